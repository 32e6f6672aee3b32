/*
 * Loads a user list from the server and shows it as a swipeable expandable list with one group per
 * user and that user's role as its only child. onCreate starts GetData only when modStatic reports
 * a connection. GetData sends a GET request on a background thread and stores the response text in
 * resultData. On the UI thread, SetData parses that text into lstUser, list_parent and list_child,
 * then attaches the swipe-menu creator and an AppAdapter. AppAdapter reads those two shared
 * structures directly, so it is only created after SetData has filled them.
 */
package com.symetia.android.Activities;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.symetia.android.Activities.Swipe.BaseSwipeMenuExpandableListAdapter;
import com.symetia.android.Activities.Swipe.ContentViewWrapper;
import com.symetia.android.Activities.Swipe.SwipeMenu;
import com.symetia.android.Activities.Swipe.SwipeMenuExpandableCreator;
import com.symetia.android.Activities.Swipe.SwipeMenuExpandableListView;
import com.symetia.android.Activities.Swipe.SwipeMenuItem;
import com.symetia.android.Model.UserModel;
import com.symetia.android.R;
import com.symetia.android.Static.modStatic;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserActivity extends AppCompatActivity {

    /**
     * Written by GetData on the background thread and read in onPostExecute on the UI thread; if
     * the request fails it is left unchanged.
     */
    private String resultData = "";

    ArrayList<UserModel> lstUser = new ArrayList<>();

    /**
     * Keyed by user name; if two users share a name, put keeps only the later role, while
     * list_parent holds the name twice, so both groups show that role.
     */
    public HashMap<String, List<String>> list_child;
    public List<String> list_parent;
    SwipeMenuExpandableListView expandlist_view;
    AppAdapter mAppAdapter;
    private List<ApplicationInfo> mAppList;
    public LayoutInflater inflater;
    TextView txt_Child;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user);

        getActionBar();

        // With no connection nothing is requested, so no adapter is ever attached and the list
        // stays empty.
        if (modStatic.isInternetAvailable(this)) {
            new GetData("", "").execute();
        }
    }

    /**
     * Runs on the UI thread from onPostExecute because it touches views. Example:
     * [{"Name":"A","RoleName":"Admin"}] gives list_parent ["A"] and list_child {"A":["Admin"]}.
     * Fresh parent and child collections are built on every call, so nothing from an earlier
     * response remains.
     */
    public void SetData(String result) {
        try {
            lstUser.clear();
            list_parent = new ArrayList<>();
            list_child = new HashMap<>();

            JSONArray jsonArray = new JSONArray(result);

            // For an empty array the list view gets no creator and no adapter.
            if (jsonArray.length() > 0) {

                for (int j = 0; j < jsonArray.length(); j++) {

                    JSONObject jsonObject = jsonArray.getJSONObject(j);

                    UserModel userModel = new UserModel();
                    // getString throws if either key is missing; the catch below then ends
                    // parsing, and no adapter is attached even though earlier entries stay in the
                    // lists.
                    userModel.NameSurname = jsonObject.getString("Name");
                    userModel.UserRoles = jsonObject.getString("RoleName");
                    lstUser.add(userModel);
                    // A group per user name, its child the user's role.
                    list_parent.add(userModel.NameSurname);
                    // singletonList makes every group have exactly one child and cannot be added
                    // to later.
                    list_child.put(userModel.NameSurname, Collections.singletonList(userModel.UserRoles));
                }

                // Group rows get no menu items because createGroup is empty; only child rows get
                // the edit and delete items, added in that order.
                SwipeMenuExpandableCreator creator = new SwipeMenuExpandableCreator() {
                    @Override
                    public void createGroup(SwipeMenu menu) {
                    }


                    @Override
                    public void createChild(SwipeMenu menu) {
                        createMenu(menu);
                    }

                    private void createMenu(SwipeMenu menu) {
                        // create "edit" item
                        SwipeMenuItem editItem = new SwipeMenuItem(
                                getApplicationContext());
                        // set item background
                        editItem.setBackground(new ColorDrawable(Color.GREEN));
                        // set item width
                        editItem.setWidth(150);
                        // set a icon
                        editItem.setIcon(R.drawable.listedit);
                        // add to menu
                        menu.addMenuItem(editItem);


                        SwipeMenuItem deleteItem = new SwipeMenuItem(
                                getApplicationContext());
                        // set item background
                        deleteItem.setBackground(new ColorDrawable(
                                Color.RED));
                        // set item width
                        deleteItem.setWidth(150);
                        // set a icon
                        deleteItem.setIcon(R.drawable.listdelete);
                        // add to menu
                        menu.addMenuItem(deleteItem);
                    }
                };

                // set creator
                expandlist_view = this.findViewById(R.id.userExpandlist);
                expandlist_view.setMenuCreator(creator);

                // stick_mode is read from the launching intent and defaults to false when the
                // extra is absent.
                if (getIntent().getBooleanExtra("stick_mode", false)) {
                    expandlist_view.setmMenuStickTo(1);
                }

                mAppAdapter = new AppAdapter();
                expandlist_view.setAdapter(mAppAdapter);
                expandlist_view.setClickable(true);
                expandlist_view.setGroupIndicator(null);
            }

        } catch (Exception ac) {
            Log.e("Error", ac.getMessage());
        }
    }

    /**
     * Group i maps to list_parent.get(i), and its children are list_child for that name. Both
     * structures must be filled before any of these methods run.
     */
    class AppAdapter extends BaseSwipeMenuExpandableListAdapter {

        @Override
        public int getGroupCount() {
            return list_parent.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Always 1 here, because each value in list_child is a singletonList.
            return list_child.get(list_parent.get(groupPosition)).size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return list_parent.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return list_child.get(list_parent.get(groupPosition)).get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Ids are plain positions, which agrees with hasStableIds returning false.
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public boolean isGroupSwipable(int groupPosition) {
            return true;
        }

        @Override
        public boolean isChildSwipable(int groupPosition, int childPosition) {
            return true;
        }


        @Override
        public int getGroupType(int groupPosition) {
            // Cycles through types 0, 1 and 2, so group 4 gets type 1. Every value must stay below
            // getGroupTypeCount, which is 3. All types use the same layout.
            return groupPosition % 3;
        }

        @Override
        public int getGroupTypeCount() {
            return 3;
        }

        @Override
        public int getChildType(int groupPosition, int childPosition) {
            // Same scheme as groups, bounded by getChildTypeCount; child 5 gets type 2.
            return childPosition % 3;
        }

        @Override
        public int getChildTypeCount() {
            return 3;
        }

        @Override
        public ContentViewWrapper getChildViewAndReUsable(
                int groupPosition,
                int childPosition,
                boolean isLastChild,
                View convertView,
                ViewGroup parent) {

            // needReuse is true only when a recycled view was passed in; a freshly inflated view
            // reports false to ContentViewWrapper.
            boolean needReuse = true;
            if (convertView == null) {
                convertView = View.inflate(getApplicationContext(), R.layout.listview_child, null);
                needReuse = false;
            }

            String child = (String) getChild(groupPosition, childPosition);
            // The field is overwritten on every bind, so it holds the TextView of the child row
            // bound most recently.
            txt_Child = convertView.findViewById(R.id.txtChild);
            txt_Child.setText(child);


            if (convertView == null) {

                inflater = (LayoutInflater) getSystemService
                        (Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.listview_child, null);
            }

            return new ContentViewWrapper(convertView, needReuse);
        }

        @Override
        public ContentViewWrapper getGroupViewAndReUsable(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

            boolean needReuse = true;
            // A new group view is tagged with a ViewHolder; a recycled view keeps the tag it
            // already has.
            if (convertView == null) {
                convertView = View.inflate(getApplicationContext(), R.layout.lst_usersparent, null);
                convertView.setTag(new ViewHolder(convertView));
                needReuse = false;
            }

            String userName = (String) getGroup(groupPosition);


            if (convertView == null) {

                inflater = (LayoutInflater) getSystemService
                        (Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.listview_child, null);

            }


            TextView txtUser = convertView.findViewById(R.id.txtuser);
            txtUser.setText(userName);


            return new ContentViewWrapper(convertView, needReuse);
        }

        public ArrayList<Integer> days = new ArrayList<Integer>();

        /**
         * Returns the same days list instance each time.
         */
        @Override
        public ArrayList<Integer> getCurrentEditTextContent() {
            return days;
        }

        /**
         * The constructor sets the holder as its view's tag.
         */
        class ViewHolder {
            TextView tv_name;
            ImageView iv_icon;

            public ViewHolder(View view) {
                view.setTag(this);
            }
        }
    }

    /**
     * Fetches the user list on a background thread and hands the raw response text to SetData on
     * the UI thread.
     */
    public class GetData extends AsyncTask<Void, Void, Void> {

        private final String mC_CODE;
        private final String mH_CODE;


        GetData(String C_CODE, String H_CODE) {
            mC_CODE = C_CODE;
            mH_CODE = H_CODE;

        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // The query is appended directly, so urlGetUserList must end where a parameter can
                // follow.
                URL url = new URL(modStatic.urlGetUserList + "ClientName=" + modStatic.EspID);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("GET");
                conn.setRequestProperty("Authorization", "Bearer " + modStatic.access_token);
                // HttpURLConnection takes both timeouts in milliseconds.
                conn.setConnectTimeout(modStatic.timeout);
                conn.setReadTimeout(modStatic.timeout);
                try {
                    // For error statuses such as 404, getInputStream throws; finally still
                    // disconnects, and the outer catch only logs, so resultData keeps its previous
                    // value.
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    StringBuilder stringBuilder = new StringBuilder();
                    String line = "";
                    // readLine drops line terminators, so the lines are joined without newlines.
                    while ((line = br.readLine()) != null) {
                        stringBuilder.append(line);
                    }
                    br.close();
                    resultData = stringBuilder.toString();
                } finally {
                    conn.disconnect();
                }
            } catch (Exception e) {
                Log.e("ERROR", e.getMessage(), e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(final Void success) {
            // onPostExecute runs on the UI thread, so SetData may update views.
            SetData(resultData);

        }

    }
}
