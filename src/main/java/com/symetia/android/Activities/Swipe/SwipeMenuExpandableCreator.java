package com.symetia.android.Activities.Swipe;

/**
 * Fills the swipe menu of each group row and each child row.
 */
public interface SwipeMenuExpandableCreator {
    void createGroup(SwipeMenu menu);

    void createChild(SwipeMenu menu);
}
