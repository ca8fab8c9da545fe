/*
 * Builds and fills the local-weather header view. The constructor inflates the layout, looks up
 * its views and makes the add-city text open SelectCityActivity with the category id. bindWeather
 * then writes the icon, temperature, weather-and-wind and date text produced by WeatherManager and
 * marks the header as bound. It also makes the weather area open the data's detail URL through the
 * browser scheme. The Context passed in is cast to Activity whenever these clicks start an
 * activity.
 */
package com.sina.app.weiboheadline.weather.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.log.ActionUtils;
import com.sina.app.weiboheadline.log.action.WeatherDetailVisitAction;
import com.sina.app.weiboheadline.push.SchemeUtils;
import com.sina.app.weiboheadline.response.WeatherResult;
import com.sina.app.weiboheadline.selectcity.activity.SelectCityActivity;
import com.sina.app.weiboheadline.utils.ActivityUtils;
import com.sina.app.weiboheadline.utils.CommonUtils2;
import com.sina.app.weiboheadline.weather.WeatherManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class WeatherHeaderView {

    WeatherManager weatherManager = WeatherManager.getInstance();
    private final Context context;
    private boolean dataBound = false;
    private View rootView;
    private TextView addCityView;
    ImageView weatherIcon;
    TextView temperatureView;
    TextView windView;
    TextView dateView;
    View weatherContainer;

    /**
     * context must be an Activity, because both click handlers cast it; cateId is passed to the
     * city picker as current_cate_id.
     */
    public WeatherHeaderView(final Context context, final String cateId) {
        this.context = context;

        //初始化视图
        rootView = View.inflate(this.context, R.layout.header_local_weather, null);
        rootView.setVisibility(View.VISIBLE);
        addCityView = (TextView) rootView.findViewById(R.id.tv_add_city);
        addCityView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils2.showShortToast("跳转到城市选择页面");
                Intent intent = new Intent(context, SelectCityActivity.class);
                intent.putExtra("current_cate_id", cateId);
                ActivityUtils.startWithFadeAnimation((Activity) context, intent);
            }
        });

        weatherIcon = (ImageView) rootView.findViewById(R.id.iv_weather_icon);
        temperatureView = (TextView) rootView.findViewById(R.id.tv_temperature);
        windView = (TextView) rootView.findViewById(R.id.tv_weather_wind);
        dateView = (TextView) rootView.findViewById(R.id.tv_date_week);
        dateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        weatherContainer = rootView.findViewById(R.id.ll_weather_parent);
    }

    public View getView() {
        return rootView;
    }

    /**
     * Can be called again with new data: each call overwrites the views and replaces the
     * container's click listener, which captures this call's data.
     */
    public void bindWeather(final WeatherResult.WeatherData data) {
        //天气图标
        weatherIcon.setImageResource(weatherManager.getIconRes(data.currentWeatherCode));

        //温度
        temperatureView.setText(weatherManager.buildTemperatureText(data));

        //天气和风力
        windView.setText(weatherManager.buildWindText(data));

        //日期星期
        dateView.setText(weatherManager.getDateText());

        // Set only after all four views are filled, so it reports whether any bindWeather call has
        // run through.
        dataBound = true;

        weatherContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 打开天气详情页面
                if (!TextUtils.isEmpty(data.url)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    try {
                        Map<String, String> params = new HashMap<>();
                        // The detail URL is percent-encoded as UTF-8 so that it survives as the
                        // value of the url parameter in the URI built by SchemeUtils; with an
                        // empty URL the click does nothing.
                        params.put("url", URLEncoder.encode(data.url, "utf-8"));
                        intent.setData(SchemeUtils.buildUri("browser", params));
                        // The visit is recorded only after the activity start call returns without
                        // throwing.
                        ActivityUtils.startWithFadeAnimation((Activity) context, intent);

                        //保存天气详情页面进入埋点
                        ActionUtils.saveAction(new WeatherDetailVisitAction());
                    } catch (UnsupportedEncodingException e) {
                        // Every Java platform must support UTF-8, so this catch is there to
                        // satisfy the checked exception.
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * False until bindWeather first runs; nothing in this class resets it.
     */
    public boolean isDataBound() {
        return dataBound;
    }
}
