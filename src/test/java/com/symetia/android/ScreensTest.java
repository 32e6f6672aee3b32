/*
 * Opens the app's other screens under Robolectric, after setUp resets the BackendServer and stores
 * a signed-in account through TokenActivity, then checks what each screen shows and what it writes
 * back to the station record. Backend.settle drains a screen's background requests before each
 * check. settings reads the live station record, so both a screen's writes and the test's own
 * changes made before a screen opens show up directly. Tests that change the JVM's default locale
 * rely on tearDown to restore it.
 */
package com.symetia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.symetia.android.Activities.ProfileSettingsActivity;
import com.symetia.android.Activities.SettingsActivity;
import com.symetia.android.Activities.UserActivity;
import com.symetia.android.Activities.WarrantyActivity;
import com.symetia.android.Activities.WarrantyNewActivity;
import com.symetia.android.Activities.WeatherActivity;
import com.symetia.android.Activities.WifiActivity;
import com.symetia.android.Main.ConnectionErrorActivity;
import com.symetia.backend.BackendServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

/** Settings, weather, users and the other screens, signed in as the start screen does. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    private BackendServer server;
    /**
     * JUnit makes a new instance for each test, so this captures the default locale before that
     * test changes it.
     */
    private final Locale locale = Locale.getDefault();

    @Before
    public void setUp() throws Exception {
        server = Backend.fresh();
        // The returned Intent is not needed: the call leaves a stored account in the database for
        // the screens below.
        Backend.startWith("ayse@example.com", "ayse1234");
    }

    @After
    public void tearDown() {
        // The default locale is shared by the whole JVM, so without this a later test would run in
        // whatever locale was left behind.
        Locale.setDefault(locale);
    }

    @Test
    public void settingsLoadSaveAndComeBack() throws Exception {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Loading is a background request, so values are checked only after settle.
        Backend.settle();
        SeekBar calibration = settings.findViewById(R.id.seekCalib);
        assertEquals(5, ((SeekBar) settings.findViewById(R.id.seekTemp)).getProgress());
        assertEquals(16, calibration.getProgress());
        ImageView backLight = settings.findViewById(R.id.imgBackLightState);
        assertEquals(R.drawable.onicon, shadowOf(backLight.getDrawable()).getCreatedFromResId());

        // The user drags the calibration bar to +2.0 °C and lets go.
        calibration.setProgress(20);
        assertEquals("2.0°C", ((TextView) settings.findViewById(R.id.txtCalib)).getText().toString());
        // setProgress alone does not call onStopTrackingTouch, so the test calls the listener
        // itself, as lifting a finger would.
        shadowOf(calibration).getOnSeekBarChangeListener().onStopTrackingTouch(calibration);
        Backend.settle();
        assertEquals(2.0, settings().getDouble("calibration"), 0);
        // The back light starts on, and one click turns it off on the server and swaps the icon.
        backLight.performClick();
        Backend.settle();
        assertEquals(false, settings().getBoolean("backLight"));
        assertEquals(R.drawable.officon, shadowOf(backLight.getDrawable()).getCreatedFromResId());

        // A fresh screen loads from the server, so progress 20 and the off icon prove that both
        // changes were saved.
        SettingsActivity again = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        Backend.settle();
        assertEquals(20, ((SeekBar) again.findViewById(R.id.seekCalib)).getProgress());
        assertEquals(R.drawable.officon, shadowOf(((ImageView) again.findViewById(R.id.imgBackLightState)).getDrawable()).getCreatedFromResId());

        // Tapping txtReportDate opens ProfileSettingsActivity.
        again.findViewById(R.id.txtReportDate).performClick();
        assertEquals(ProfileSettingsActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());

        // A step of 0.1 °C puts +3.0 °C at 110, past the bar's first maximum of 100.
        settings().put("sensitivity", 0.1).put("calibration", 3.0);
        SettingsActivity small = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        Backend.settle();
        assertEquals(110, ((SeekBar) small.findViewById(R.id.seekCalib)).getProgress());
        assertEquals("3.0°C", ((TextView) small.findViewById(R.id.txtCalib)).getText().toString());
    }

    @Test
    public void weatherListsDaysAndHours() {
        // Locale.US makes the day names come out in English.
        Locale.setDefault(Locale.US);
        WeatherActivity weather = Robolectric.buildActivity(WeatherActivity.class).setup().get();
        Backend.settle();
        ListView daily = weather.findViewById(R.id.list_daily);
        // The daily list and the hourly list each have three entries.
        assertEquals(3, daily.getAdapter().getCount());
        View day = daily.getAdapter().getView(0, null, daily);
        assertEquals("Wednesday", text(day, R.id.txtWeatherDate));
        assertEquals("rain", text(day, R.id.txtWeatherIcon));
        assertEquals("9.0° / 4.0°", text(day, R.id.txtWeatherTemp));
        ListView hourly = weather.findViewById(R.id.list_hourly);
        assertEquals(3, hourly.getAdapter().getCount());
        View hour = hourly.getAdapter().getView(1, null, hourly);
        assertEquals("15:00", text(hour, R.id.txtWeatherDate));
        assertEquals("8.0°", text(hour, R.id.txtWeatherTemp));
    }

    @Test
    public void usersListedAndSwipeShowsAndHidesMenu() {
        UserActivity users = Robolectric.buildActivity(UserActivity.class).setup().get();
        Backend.settle();
        ExpandableListView list = users.findViewById(R.id.userExpandlist);
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());
        list.expandGroup(0);
        // Idling lets the list lay out the expanded rows before getChildAt is read. Child 0 is
        // then the group row and child 1 is its first user row.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Ayse Demir", ((TextView) list.getChildAt(0).findViewById(R.id.txtuser)).getText().toString());
        ViewGroup child = (ViewGroup) list.getChildAt(1);
        assertEquals("Admin", ((TextView) child.findViewById(R.id.txtChild)).getText().toString());
        // The row's second child is its hidden menu, which has two entries.
        View menu = child.getChildAt(1);
        assertEquals(View.GONE, menu.getVisibility());
        assertEquals(2, ((ViewGroup) menu).getChildCount());

        // The swipe runs through the middle of that row, so the list delivers it to that row.
        float y = child.getTop() + child.getHeight() / 2f;
        // A right-to-left swipe from x 250 to 100 opens the menu, and the reverse swipe closes it.
        swipe(list, 250, 100, y);
        assertEquals(View.VISIBLE, menu.getVisibility());
        swipe(list, 100, 250, y);
        assertEquals(View.GONE, menu.getVisibility());
    }

    @Test
    public void warrantyDocumentFollowsLanguage() {
        Locale.setDefault(new Locale("tr", "TR"));
        // With a Turkish locale both warranty screens load a page name without the -en suffix, and
        // with the UK locale both add that suffix.
        WebView turkish = Robolectric.buildActivity(WarrantyActivity.class).setup().get().findViewById(R.id.webwarranty);
        assertTrue(shadowOf(turkish).getLastLoadedUrl().endsWith("name=ht300s-garanti-sartlari"));
        WebView turkishNew = Robolectric.buildActivity(WarrantyNewActivity.class).setup().get().findViewById(R.id.warrantynew);
        assertTrue(shadowOf(turkishNew).getLastLoadedUrl().endsWith("name=ht300s-garanti-sartlari"));
        Locale.setDefault(Locale.UK);
        WebView english = Robolectric.buildActivity(WarrantyActivity.class).setup().get().findViewById(R.id.webwarranty);
        assertTrue(shadowOf(english).getLastLoadedUrl().endsWith("name=ht300s-garanti-sartlari-en"));
        WebView englishNew = Robolectric.buildActivity(WarrantyNewActivity.class).setup().get().findViewById(R.id.warrantynew);
        assertTrue(shadowOf(englishNew).getLastLoadedUrl().endsWith("name=ht300s-garanti-sartlari-en"));
    }

    @Test
    public void wifiWarnsOfflineAndConnectionErrorShowsMessage() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the active network makes the device appear offline to WifiActivity, which
        // answers with a toast.
        shadowOf(cm).setActiveNetworkInfo(null);
        WifiActivity wifi = Robolectric.buildActivity(WifiActivity.class).setup().get();
        assertEquals(wifi.getString(R.string.checkConnection), ShadowToast.getTextOfLatestToast());
        ConnectionErrorActivity error = Robolectric.buildActivity(ConnectionErrorActivity.class).setup().get();
        // ConnectionErrorActivity shows its message as the first child of its content view.
        TextView message = (TextView) ((ViewGroup) error.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(error.getString(R.string.msgConnectionError), message.getText().toString());
    }

    private JSONObject settings() throws Exception {
        // Each call reads the station's live settings object, so a put on it changes what the next
        // screen loads.
        return server.station("ST-1001").getJSONObject("settings");
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void swipe(View list, float fromX, float toX, float y) {
        // Sends a down event, two moves and an up event at 10 ms steps, including a midpoint move,
        // so the list sees a drag instead of a tap. Idling afterwards runs any change the swipe
        // posted.
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, toX, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 30, MotionEvent.ACTION_UP, toX, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
