package com.symetia.android.Activities.Swipe;

import android.view.View;

/**
 * A row's content view, and whether it is the recycled view that was handed in (reusable) or a
 * newly inflated one.
 */
public class ContentViewWrapper {
    private final View mView;
    private final boolean mReUsable;

    public ContentViewWrapper(View view, boolean reUsable) {
        mView = view;
        mReUsable = reUsable;
    }

    View getView() {
        return mView;
    }

    boolean isReUsable() {
        return mReUsable;
    }
}
