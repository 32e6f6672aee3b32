package com.symetia.android.Adaptors;

import android.content.Context;

import com.symetia.android.Model.WeatherNewModels;

import java.util.ArrayList;

/**
 * One row per hour: the time, the icon name and the temperature, which WeatherActivity keeps in
 * temperatureMax.
 */
public class WeatherHourlyAdaptor extends WeatherDailyAdaptor {

    public WeatherHourlyAdaptor(Context context, ArrayList<WeatherNewModels> list) {
        super(context, list);
    }

    @Override
    protected String temperature(WeatherNewModels model) {
        return degrees(model.temperatureMax);
    }
}
