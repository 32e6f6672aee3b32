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
        SwipeMenuLayout row = convertView instanceof SwipeMenuLayout ? (SwipeMenuLayout) convertView : null;
        ContentViewWrapper content = getGroupViewAndReUsable(groupPosition, isExpanded, row == null ? convertView : row.getContentView(), parent);
        if (!isGroupSwipable(groupPosition)) {
            return content.getView();
        }
        SwipeMenu menu = new SwipeMenu();
        SwipeMenuExpandableListView list = (SwipeMenuExpandableListView) parent;
        list.getMenuCreator().createGroup(menu);
        return withMenu(row, content, menu, list);
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        SwipeMenuLayout row = convertView instanceof SwipeMenuLayout ? (SwipeMenuLayout) convertView : null;
        ContentViewWrapper content = getChildViewAndReUsable(groupPosition, childPosition, isLastChild, row == null ? convertView : row.getContentView(), parent);
        if (!isChildSwipable(groupPosition, childPosition)) {
            return content.getView();
        }
        SwipeMenu menu = new SwipeMenu();
        SwipeMenuExpandableListView list = (SwipeMenuExpandableListView) parent;
        list.getMenuCreator().createChild(menu);
        return withMenu(row, content, menu, list);
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    private View withMenu(SwipeMenuLayout row, ContentViewWrapper content, SwipeMenu menu, SwipeMenuExpandableListView list) {
        // A recycled row is kept only when the subclass reused the content view it holds.
        if (row == null || !content.isReUsable() || row.getContentView() != content.getView()) {
            row = new SwipeMenuLayout(content.getView());
        }
        row.setMenu(menu, list.getMenuStickTo());
        return row;
    }
}
