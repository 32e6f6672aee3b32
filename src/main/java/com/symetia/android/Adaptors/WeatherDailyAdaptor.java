/*
 * Binds each WeatherNewModels item into a recycled weather row. The temperature text comes from
 * the overridable temperature method. WeatherHourlyAdaptor reuses getView and changes only that
 * method, and degrees formats single values for both adaptors.
 */
package com.symetia.android.Adaptors;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.symetia.android.Model.WeatherNewModels;
import com.symetia.android.R;

import java.util.ArrayList;

/**
 * One row per day: the weekday, the icon name and the highest and lowest temperatures.
 */
public class WeatherDailyAdaptor extends ArrayAdapter<WeatherNewModels> {

    public WeatherDailyAdaptor(Context context, ArrayList<WeatherNewModels> list) {
        super(context, R.layout.row_weather, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.row_weather, parent, false);
        }
        WeatherNewModels model = getItem(position);
        ((TextView) convertView.findViewById(R.id.txtWeatherDate)).setText(model.date);
        ((TextView) convertView.findViewById(R.id.txtWeatherIcon)).setText(model.icon);
        ((TextView) convertView.findViewById(R.id.txtWeatherTemp)).setText(temperature(model));
        return convertView;
    }

    /**
     * Maximum before minimum, e.g. "24.0° / 13.5°".
     */
    protected String temperature(WeatherNewModels model) {
        return degrees(model.temperatureMax) + " / " + degrees(model.temperatureMin);
    }

    protected static String degrees(double value) {
        // Formats with one decimal in the default locale, then turns a comma separator into a dot.
        // In a comma locale, 12.46 becomes "12,5" and then "12.5°".
        return String.format("%.1f", value).replace(',', '.') + "°";
    }
}
