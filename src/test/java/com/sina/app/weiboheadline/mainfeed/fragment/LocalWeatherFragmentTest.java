package com.sina.app.weiboheadline.mainfeed.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.ScreenTest;
import com.sina.app.weiboheadline.mainfeed.activity.MainTabActivity;
import com.sina.app.weiboheadline.response.WeatherResult;
import com.sina.app.weiboheadline.selectcity.model.City;
import com.sina.app.weiboheadline.subscribe.cache.CateCacheManager;
import com.sina.app.weiboheadline.weather.WeatherManager;

import org.junit.Test;

/** A city added to the channels (as the channel manager adds it) opens as a local channel with its weather on top. */
public class LocalWeatherFragmentTest extends ScreenTest {

    /** Beijing, added to the channels, opened once its weather is shown. */
    private static MainTabActivity beijingChannel() throws Exception {
        City beijing = new City();
        beijing.city_id = "101010100";
        beijing.city_name = "北京";
        CateCacheManager.getInstance().addCity(beijing);

        MainTabActivity main = open("weiboheadlines://channel?cateId=101010100", MainTabActivity.class);
        assertTrue(waitFor(() -> shownText(main, R.id.tv_temperature) != null));
        return main;
    }

    @Test
    public void theCityChannelShowsTheCitysWeather() throws Exception {
        MainTabActivity main = beijingChannel();
        // now/low~high and the day's weather and wind, as the server keeps them for the city
        assertEquals("27°/19°~31°", shownText(main, R.id.tv_temperature));
        assertEquals("多云转晴 南风3级", shownText(main, R.id.tv_weather_wind));
    }

    /** When the city's weather turns to floating dust (code 29), its icon is the sand-dust one that blowing sand also shows. */
    @Test
    public void floatingDustShowsTheSandDustIcon() throws Exception {
        MainTabActivity main = beijingChannel();
        // the next answer for the city, as the server sends it, with floating dust now
        Gson gson = new Gson();
        WeatherResult dust = gson.fromJson(gson.toJson(WeatherManager.getInstance().getCachedWeather("101010100")), WeatherResult.class);
        dust.data.currentWeatherCode = 29;
        dust.data.weatherFrom = "浮尘";
        localWeather(main.getSupportFragmentManager()).updateWeather(dust);

        ImageView icon = (ImageView) main.findViewById(R.id.iv_weather_icon);
        assertEquals(R.drawable.weather_shachenbao, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    private static LocalWeatherFragment localWeather(FragmentManager fragments) {
        for (Fragment fragment : fragments.getFragments()) {
            if (fragment instanceof LocalWeatherFragment) return (LocalWeatherFragment) fragment;
            LocalWeatherFragment inner = fragment == null ? null : localWeather(fragment.getChildFragmentManager());
            if (inner != null) return inner;
        }
        return null;
    }

    private static String shownText(MainTabActivity main, int id) {
        View view = main.findViewById(id);
        return view != null && view.isShown() && ((TextView) view).length() > 0 ? ((TextView) view).getText().toString() : null;
    }
}
