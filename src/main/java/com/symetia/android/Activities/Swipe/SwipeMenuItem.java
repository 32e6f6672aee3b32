/*
 * Holds one menu item's look as SwipeMenuLayout.setMenu reads it: the background and icon
 * drawables, and the width in pixels. That width becomes the item view's layout width, and open
 * sums it to slide the content.
 */
package com.symetia.android.Activities.Swipe;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

/**
 * One item of a row's swipe menu: its background, width in pixels and icon.
 */
public class SwipeMenuItem {
    /**
     * Used only to resolve the icon's resource id in setIcon.
     */
    private final Context mContext;
    private Drawable mBackground;
    private Drawable mIcon;
    /**
     * Stays 0 until setWidth is called, which gives the item's view zero width.
     */
    private int mWidth;

    public SwipeMenuItem(Context context) {
        mContext = context;
    }

    public void setBackground(Drawable background) {
        mBackground = background;
    }

    public void setWidth(int width) {
        mWidth = width;
    }

    /**
     * The drawable is loaded right away from the resource id.
     */
    public void setIcon(int resId) {
        mIcon = ContextCompat.getDrawable(mContext, resId);
    }

    Drawable getBackground() {
        return mBackground;
    }

    Drawable getIcon() {
        return mIcon;
    }

    int getWidth() {
        return mWidth;
    }
}
