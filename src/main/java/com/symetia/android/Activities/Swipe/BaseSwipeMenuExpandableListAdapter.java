/*
 * Builds each row view an expandable list asks for. The subclass builds or reuses the plain
 * content view and reports through ContentViewWrapper whether it reused the one passed in.
 * withMenu then returns that content as is, or places it in a SwipeMenuLayout with a newly built
 * menu. Recycled swipable rows arrive as the SwipeMenuLayout, so the subclass gets the content
 * view inside it, not the wrapper. The adapter needs a SwipeMenuExpandableListView parent with a
 * menu creator set, since withMenu casts the parent and calls the creator.
 */
package com.symetia.android.Activities.Swipe;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import java.util.ArrayList;

/**
 * An expandable adapter whose swipable rows carry the swipe menu that the list's creator gives
 * them. Subclasses supply the content views.
 */
public abstract class BaseSwipeMenuExpandableListAdapter extends BaseExpandableListAdapter {

    public abstract ContentViewWrapper getGroupViewAndReUsable(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent);

    public abstract ContentViewWrapper getChildViewAndReUsable(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent);

    public abstract boolean isGroupSwipable(int groupPosition);

    public abstract boolean isChildSwipable(int groupPosition, int childPosition);

    public abstract ArrayList<Integer> getCurrentEditTextContent();

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A null or plain recycled view is handed to the subclass unchanged.
        SwipeMenuLayout row = convertView instanceof SwipeMenuLayout ? (SwipeMenuLayout) convertView : null;
        ContentViewWrapper content = getGroupViewAndReUsable(groupPosition, isExpanded, row == null ? convertView : row.getContentView(), parent);
        return withMenu(row, content, isGroupSwipable(groupPosition), true, parent);
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        SwipeMenuLayout row = convertView instanceof SwipeMenuLayout ? (SwipeMenuLayout) convertView : null;
        ContentViewWrapper content = getChildViewAndReUsable(groupPosition, childPosition, isLastChild, row == null ? convertView : row.getContentView(), parent);
        return withMenu(row, content, isChildSwipable(groupPosition, childPosition), false, parent);
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /** The content in a row with the creator's group or child menu, if the row is swipable. */
    private View withMenu(SwipeMenuLayout row, ContentViewWrapper content, boolean swipable, boolean group, ViewGroup parent) {
        // Rows that are not swipable get the bare content, with no wrapper and no menu.
        if (!swipable) {
            return content.getView();
        }
        SwipeMenuExpandableListView list = (SwipeMenuExpandableListView) parent;
        // A new menu is built on every call, so the creator runs each time the list asks for a
        // swipable row view.
        SwipeMenu menu = new SwipeMenu();
        if (group) {
            list.getMenuCreator().createGroup(menu);
        } else {
            list.getMenuCreator().createChild(menu);
        }
        // A recycled row is kept only when the subclass reused the content view it holds.
        if (row == null || !content.isReUsable() || row.getContentView() != content.getView()) {
            // For example, a subclass that inflated a new view reports reUsable false, so the old
            // row is dropped and the new content gets its own wrapper.
            row = new SwipeMenuLayout(content.getView());
        }
        // setMenu rebuilds the item views and closes the row, so a recycled row never shows a menu
        // left open by the item it showed before.
        row.setMenu(menu, list.getMenuStickTo());
        return row;
    }
}
