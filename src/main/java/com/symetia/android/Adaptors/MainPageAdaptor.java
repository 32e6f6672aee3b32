/*
 * Fills each row of the main-page list from one MainPageModel. The row's title and the field shown
 * are chosen by the row's position modulo 4. The list is therefore expected to hold one model per
 * row, in the fixed order location, outside, user, connection. Row views are inflated once and
 * then recycled.
 */
package com.symetia.android.Adaptors;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.symetia.android.Model.MainPageModel;
import com.symetia.android.R;

import java.util.ArrayList;

/**
 * The four rows under the main dial: the location, the outside temperature with its icon name,
 * the controlling user and the station's connection state.
 */
public class MainPageAdaptor extends ArrayAdapter<MainPageModel> {

    public MainPageAdaptor(Context context, ArrayList<MainPageModel> list) {
        super(context, R.layout.row_mainpage, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates only when no recycled view is given. The parent supplies layout params, but the
        // view is not attached to it.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.row_mainpage, parent, false);
        }
        MainPageModel model = getItem(position);
        int title;
        String value;
        // For example, position 5 gives 5 % 4 = 1, the outside row; positions past 3 repeat the
        // cycle.
        switch (position % 4) {
            case 0:
                title = R.string.rowLocation;
                value = model.Location;
                break;
            case 1:
                title = R.string.rowOutside;
                // The temperature with a degree sign, then the icon name as text.
                value = model.maxTemp + "° " + model.havaIcon;
                break;
            case 2:
                title = R.string.rowUser;
                value = model.User;
                break;
            default:
                title = R.string.rowConnection;
                // Only the exact strings "noconnection" and "connecting" select their texts. Any
                // other rssi value, null included, reads as connected.
                value = getContext().getString("noconnection".equals(model.rssi) ? R.string.noconnection
                        : "connecting".equals(model.rssi) ? R.string.connecting : R.string.connected);
        }
        ((TextView) convertView.findViewById(R.id.txtRowTitle)).setText(title);
        ((TextView) convertView.findViewById(R.id.txtRowValue)).setText(value);
        return convertView;
    }
}
