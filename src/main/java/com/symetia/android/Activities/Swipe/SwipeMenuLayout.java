package com.symetia.android.Activities.Swipe;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * A row of SwipeMenuExpandableListView: the adapter's content view with its menu at the end,
 * hidden until the row is swiped open.
 */
class SwipeMenuLayout extends FrameLayout {
    private final View mContentView;
    private final LinearLayout mMenuView;
    private int mStickTo;

    SwipeMenuLayout(View contentView) {
        super(contentView.getContext());
        mContentView = contentView;
        mMenuView = new LinearLayout(getContext());
        addView(contentView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(mMenuView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.END));
    }

    View getContentView() {
        return mContentView;
    }

    /**
     * Puts the menu's items in the row, closed. With stickTo 0 the content slides aside when the
     * menu opens; with 1 the menu covers the end of the content.
     */
    void setMenu(SwipeMenu menu, int stickTo) {
        mStickTo = stickTo;
        mMenuView.removeAllViews();
        for (SwipeMenuItem item : menu.getMenuItems()) {
            ImageView view = new ImageView(getContext());
            view.setBackground(item.getBackground());
            view.setImageDrawable(item.getIcon());
            view.setScaleType(ImageView.ScaleType.CENTER);
            mMenuView.addView(view, new LinearLayout.LayoutParams(item.getWidth(), ViewGroup.LayoutParams.MATCH_PARENT));
        }
        close();
    }

    void open() {
        if (mMenuView.getChildCount() == 0) {
            return;
        }
        mMenuView.setVisibility(VISIBLE);
        if (mStickTo == 0) {
            int width = 0;
            for (int i = 0; i < mMenuView.getChildCount(); i++) {
                width += mMenuView.getChildAt(i).getLayoutParams().width;
            }
            mContentView.setTranslationX(-width);
        }
    }

    void close() {
        mMenuView.setVisibility(GONE);
        mContentView.setTranslationX(0);
    }
}
