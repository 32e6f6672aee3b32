/*
 * Decides from the touch stream whether a gesture is a horizontal swipe on a menu row. ACTION_DOWN
 * records the start point and the SwipeMenuLayout under it, and each move is tested by isSwipe.
 * Once a swipe is seen, interception takes the gesture from the children and onTouchEvent swallows
 * the moves. On lift the row opens or closes by direction, and the list itself gets a cancel. The
 * menu creator and the stick mode are only stored here, for the adapter to read when it builds
 * rows.
 */
package com.symetia.android.Activities.Swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

/**
 * An expandable list whose rows show their swipe menu when swiped towards the start, and hide it
 * when swiped back.
 */
public class SwipeMenuExpandableListView extends ExpandableListView {
    private SwipeMenuExpandableCreator mMenuCreator;
    /**
     * Passed to each row's setMenu; 0 unless set.
     */
    private int mMenuStickTo = 0;
    /**
     * Minimum finger travel in pixels before a move can count as a swipe.
     */
    private final int mTouchSlop;
    private float mDownX, mDownY;
    private SwipeMenuLayout mTouchRow;
    private boolean mSwiping;

    public SwipeMenuExpandableListView(Context context) {
        this(context, null);
    }

    public SwipeMenuExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuExpandableCreator menuCreator) {
        mMenuCreator = menuCreator;
    }

    SwipeMenuExpandableCreator getMenuCreator() {
        return mMenuCreator;
    }

    /** 0: the row's content slides aside for its menu; 1: the menu covers the row's end. */
    public void setmMenuStickTo(int menuStickTo) {
        mMenuStickTo = menuStickTo;
    }

    int getMenuStickTo() {
        return mMenuStickTo;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
            mDownY = ev.getY();
            mSwiping = false;
            // pointToPosition gives a flat list position, and subtracting the first visible one
            // gives the child index. A touch outside any row yields -1, so the index is negative
            // and getChildAt returns null.
            View row = getChildAt(pointToPosition((int) mDownX, (int) mDownY) - getFirstVisiblePosition());
            // Rows that are not swipable are plain views and never start a swipe.
            mTouchRow = row instanceof SwipeMenuLayout ? (SwipeMenuLayout) row : null;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && isSwipe(ev)) {
            // Returning true sends the rest of the gesture to this view's onTouchEvent.
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && isSwipe(ev)) {
            return true;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_UP && mSwiping) {
            // Only the lift point against the down point decides. Lifting left of the down point
            // opens the row; anything else closes it.
            if (ev.getX() < mDownX) {
                mTouchRow.open();
            } else {
                mTouchRow.close();
            }
            mSwiping = false;
            // The list forgets the press, so the swipe is not taken for a click.
            ev.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(ev);
            return true;
        }
        return super.onTouchEvent(ev);
    }

    private boolean isSwipe(MotionEvent ev) {
        float dx = Math.abs(ev.getX() - mDownX);
        // The swipe latches once horizontal travel passes the slop and exceeds vertical travel.
        // With a slop of 16, a move of 20 across and 12 down starts a swipe; 20 across and 25 down
        // leaves it to scrolling.
        if (!mSwiping && mTouchRow != null && dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY)) {
            mSwiping = true;
        }
        return mSwiping;
    }
}
