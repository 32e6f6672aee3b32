package com.symetia.android.Activities.Swipe;

import java.util.ArrayList;
import java.util.List;

/**
 * The items that a swipe on one row shows.
 */
public class SwipeMenu {
    private final List<SwipeMenuItem> mItems = new ArrayList<>();

    public void addMenuItem(SwipeMenuItem item) {
        mItems.add(item);
    }

    List<SwipeMenuItem> getMenuItems() {
        return mItems;
    }
}
