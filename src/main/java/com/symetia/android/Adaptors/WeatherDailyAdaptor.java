package com.symetia.android.Adaptors;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.symetia.android.Model.WeatherNewModels;
import com.symetia.android.R;

import java.util.ArrayList;

/**
 * One row per day: the weekday, the icon name and the highest and lowest temperatures.
 */
public class WeatherDailyAdaptor extends BaseAdapter {
    private final Context context;
    private final ArrayList<WeatherNewModels> list;

    public WeatherDailyAdaptor(Context context, ArrayList<WeatherNewModels> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.row_weather, parent, false);
        }
        WeatherNewModels model = list.get(position);
        ((TextView) convertView.findViewById(R.id.txtWeatherDate)).setText(model.date);
        ((TextView) convertView.findViewById(R.id.txtWeatherIcon)).setText(model.icon);
        ((TextView) convertView.findViewById(R.id.txtWeatherTemp)).setText(temperature(model));
        return convertView;
    }

    protected String temperature(WeatherNewModels model) {
        return degrees(model.temperatureMax) + " / " + degrees(model.temperatureMin);
    }

    protected static String degrees(double value) {
        return String.format("%.1f", value).replace(',', '.') + "°";
    }
}
