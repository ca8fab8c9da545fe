package com.sina.app.weiboheadline.mainfeed.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.ScreenTest;
import com.sina.app.weiboheadline.mainfeed.activity.MainTabActivity;
import com.sina.app.weiboheadline.selectcity.model.City;
import com.sina.app.weiboheadline.subscribe.cache.CateCacheManager;

import org.junit.Test;

/** A city added to the channels (as the channel manager adds it) opens as a local channel with its weather on top. */
public class LocalWeatherFragmentTest extends ScreenTest {

    @Test
    public void theCityChannelShowsTheCitysWeather() throws Exception {
        City beijing = new City();
        beijing.city_id = "101010100";
        beijing.city_name = "北京";
        CateCacheManager.getInstance().addCity(beijing);

        MainTabActivity main = open("weiboheadlines://channel?cateId=101010100", MainTabActivity.class);
        assertTrue(waitFor(() -> shownText(main, R.id.tv_temperature) != null));
        // now/low~high and the day's weather and wind, as the server keeps them for the city
        assertEquals("27°/19°~31°", shownText(main, R.id.tv_temperature));
        assertEquals("多云转晴 南风3级", shownText(main, R.id.tv_weather_wind));
    }

    private static String shownText(MainTabActivity main, int id) {
        View view = main.findViewById(id);
        return view != null && view.isShown() && ((TextView) view).length() > 0 ? ((TextView) view).getText().toString() : null;
    }
}
