/*
 * Drives MainActivity under Robolectric against a BackendServer that is reset to its seed data
 * before each test, and checks both what the screen shows and what the server's station record
 * holds after each user action. Most tests go through start, which signs in through TokenActivity,
 * builds the main screen and waits until its polling timer exists. poll then advances the main
 * looper's clock one second at a time, while settle drains background tasks so that replies land
 * in order. Assertions read the station's live JSON through controller and reach private screen
 * state through the reflective field helper.
 */
package com.symetia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.CountDownTimer;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.symetia.android.Activities.HomesActivity;
import com.symetia.android.Activities.Login.LoginActivity;
import com.symetia.android.Activities.ModesActivity;
import com.symetia.android.Activities.ProgramDays2Activity;
import com.symetia.android.Activities.SettingsActivity;
import com.symetia.android.Activities.WeatherActivity;
import com.symetia.android.Database.Database;
import com.symetia.android.Gps.GoogleService;
import com.symetia.android.Help.HelpActivity;
import com.symetia.android.Main.MainActivity;
import com.symetia.android.Reports.NewReportsActivity;
import com.symetia.android.Static.modStatic;
import com.symetia.backend.BackendServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;

/** The main screen's jobs against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * Returned by Backend.fresh in setUp, and reads and writes act on its live data, so a change
     * made before start is what the app first loads.
     */
    private BackendServer server;
    /**
     * Set by start and by resumedWithoutConnectionLetsModesAndLeavingWork, so a test can later
     * pause, resume or stop the same activity.
     */
    private ActivityController<MainActivity> screen;

    @Before
    public void setUp() throws Exception {
        // Runs before each test, so every test begins from the same station data whatever the
        // previous one changed.
        server = Backend.fresh();
    }

    @Test
    public void showsStationFromInitialBundle() {
        MainActivity main = start("ayse@example.com", "ayse1234");
        // The reading is split across two views: the whole degrees go to txtProgress, and the
        // decimal part with the degree sign goes to txtOndalik.
        assertEquals("21", text(main, R.id.txtProgress));
        assertEquals(".4 °", text(main, R.id.txtOndalik));
        assertEquals("22.0°", text(main, R.id.txtSetDegree));
        assertEquals("Home mode", title(main));
        assertEquals(main.getColor(R.color.evmodu), ((TextView) main.findViewById(R.id.txtHomeImg)).getCurrentTextColor());
        // The bottom list's rows, in order, are the location, the outside weather with its icon
        // name, the account name and the connection state.
        assertEquals("Kadikoy, Istanbul", row(main, 0));
        assertEquals("7.5° partly-cloudy-day", row(main, 1));
        assertEquals("Ayse Demir", row(main, 2));
        assertEquals("Connected", row(main, 3));
        // The drawer header repeats the account name and the location.
        View header = ((NavigationView) main.findViewById(R.id.nav_view)).getHeaderView(0);
        assertEquals("Ayse Demir", ((TextView) header.findViewById(R.id.txtNavHeader)).getText().toString());
        assertEquals("Kadikoy, Istanbul", ((TextView) header.findViewById(R.id.txtNavHeaderMail)).getText().toString());
        ProgressBar dial = main.findViewById(R.id.pbMain);
        // The dial reaches its value only after start returns, so the test waits for it instead of
        // reading it once.
        Backend.waitFor(() -> dial.getProgress() == 63);
        // The station image, fetched off the UI thread, becomes the drawer header's background.
        View headerMain = header.findViewById(R.id.navHeaderMain);
        Backend.waitFor(() -> headerMain.getBackground() instanceof BitmapDrawable);
        // Picasso brings the profile photo from the server (80 px) in place of the placeholder.
        ImageView photo = header.findViewById(R.id.imgProfilPhoto);
        Backend.waitFor(() -> {
            // Picasso hands its results over after a short delay on the system clock.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return photo.getDrawable() instanceof BitmapDrawable
                    && ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth() == 80;
        });
    }

    @Test
    public void pollFollowsModeSetByAnotherClient() throws Exception {
        MainActivity main = start("ayse@example.com", "ayse1234");
        // Signs in as the second seed account through the login API. The reply's response member
        // is itself a JSON string, so it is parsed twice to reach the token.
        String token = new JSONObject(new JSONObject(modStatic.makeRequest(modStatic.urlLoginApi,
                "{\"email\":\"mehmet@example.com\",\"password\":\"mehmet1234\"}")).getString("response")).getString("token");
        // Writes outside mode with temperature -1 under that account's token, and the main screen
        // can only learn of this change by polling.
        modStatic.makeRequest(modStatic.urlPostUpdateControllerApi, new JSONObject().put("token", token)
                .put("stationID", "ST-1001").put("mode", "outside").put("temperature", -1).put("coordinates", "{}").toString());
        poll();
        // Row 2 changes to the name of the account that made the change.
        Backend.waitFor(() -> "Mehmet Demir".equals(row(main, 2)));
        assertEquals("Outside mode", title(main));
        // The shown set point is 16.0, not the -1 that was sent.
        assertEquals("16.0°", text(main, R.id.txtSetDegree));
        assertEquals(main.getColor(R.color.violetsquare), ((TextView) main.findViewById(R.id.txtHomeImg)).getCurrentTextColor());
        // The swapped ring keeps the dial's level, so the ring still shows.
        ProgressBar dial = main.findViewById(R.id.pbMain);
        Drawable ring = ((LayerDrawable) dial.getProgressDrawable()).findDrawableByLayerId(android.R.id.progress);
        assertTrue(dial.getProgress() > 0);
        // The expected level is the progress times 100, which is the scale ProgressBar uses for
        // levels from 0 to 10000 with a maximum of 100. A ring left at level 0 would draw empty.
        assertEquals(dial.getProgress() * 100, ring.getLevel());
    }

    @Test
    public void modePanelSendsEachMode() throws Exception {
        MainActivity main = start("ayse@example.com", "ayse1234");
        poll();
        main.findViewById(R.id.fab).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.viewbottom).getVisibility());
        // buttons, modes and setPoints are parallel by index: pressing buttons[i] must leave
        // modes[i] on the server and setPoints[i] on screen, so the first button gives outside at
        // 16.0°.
        int[] buttons = {R.id.btnDisari, R.id.btnUyku, R.id.btnProgram, R.id.btnManuel, R.id.btnEv};
        String[] modes = {"outside", "night", "calendar", "manual", "home"};
        String[] setPoints = {"16.0°", "18.0°", "21.0°", "21.0°", "22.0°"};
        // Each press starts from the mode the previous one left. Home comes last, so the title
        // check below expects Home mode.
        for (int i = 0; i < buttons.length; i++) {
            press(main.findViewById(buttons[i]));
            assertEquals(modes[i], controller().getString("mode"));
            assertEquals(setPoints[i], text(main, R.id.txtSetDegree));
        }
        assertEquals("Home mode", title(main));
        // Closing the panel hides it as INVISIBLE, not GONE.
        main.findViewById(R.id.btnModesDown).performClick();
        assertEquals(View.INVISIBLE, main.findViewById(R.id.viewbottom).getVisibility());
    }

    @Test
    public void stationWithConnectionProblemShowsDialogInsteadOfPanel() throws Exception {
        // This seed account's station has a connection problem, so the floating button opens a
        // dialog and the mode panel stays hidden.
        MainActivity main = start("can@example.com", "can1234");
        main.findViewById(R.id.fab).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog's content view holds the message TextView as its first child.
        TextView message = (TextView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(main.getString(R.string.msgNoConnection), message.getText().toString());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.viewbottom).getVisibility());
        assertEquals("No connection", row(main, 3));
    }

    @Test
    public void manualSetPointGoesOutOneSecondAfterLastPress() throws Exception {
        MainActivity main = start("ayse@example.com", "ayse1234");
        poll();
        main.findViewById(R.id.fab).performClick();
        press(main.findViewById(R.id.btnManuel));
        // Manual mode is what makes the up button visible.
        assertEquals(View.VISIBLE, main.findViewById(R.id.btnUp).getVisibility());
        // Two touches move the set point from the home value of 22.0 to 23.0 on screen straight
        // away, before anything is sent.
        touch(main.findViewById(R.id.btnUp));
        touch(main.findViewById(R.id.btnUp));
        assertEquals("23.0°", text(main, R.id.txtSetDegree));
        // 900 ms after the last touch the server still holds 22.0. Another 200 ms, 1100 ms in all,
        // passes the one-second mark and the new value goes out. The settle after each idle lets
        // the send's background work finish before the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        Backend.settle();
        assertEquals(22.0, controller().getDouble("temperature"), 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Backend.settle();
        assertEquals(23.0, controller().getDouble("temperature"), 0);
        // The delayed send also leaves the mode as manual.
        assertEquals("manual", controller().getString("mode"));
    }

    @Test
    public void setPointStepsBySensitivityWithin5To30() throws Exception {
        // Changes the seed station before start, so the first load already has a step of 1.0 and
        // manual mode at 6.0.
        JSONObject station = server.station("ST-1001");
        station.getJSONObject("settings").put("sensitivity", 1.0);
        station.getJSONObject("controller").put("mode", "manual").put("temperature", 6.0);
        MainActivity main = start("ayse@example.com", "ayse1234");
        // No panel or poll is needed, because the station already starts in manual mode.
        View down = main.findViewById(R.id.btndown);
        // One step down from 6.0 gives 5.0, and a second step stays at 5.0, the lower bound.
        touch(down);
        assertEquals("5.0°", text(main, R.id.txtSetDegree));
        touch(down);
        assertEquals("5.0°", text(main, R.id.txtSetDegree));
        View up = main.findViewById(R.id.btnUp);
        touch(up);
        assertEquals("6.0°", text(main, R.id.txtSetDegree));
        // Up from 5.0 gave 6.0, and these 25 more steps would reach 31.0 but stop at 30.0, the
        // upper bound.
        for (int i = 0; i < 25; i++) {
            touch(up);
        }
        assertEquals("30.0°", text(main, R.id.txtSetDegree));
    }

    @Test
    public void locationModeSendsPhonePosition() throws Exception {
        // Both location permissions are granted before start, so the location button can send the
        // mode without asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        MainActivity main = start("ayse@example.com", "ayse1234");
        poll();
        main.findViewById(R.id.fab).performClick();
        press(main.findViewById(R.id.btnKonum));
        assertEquals("location", controller().getString("mode"));
        assertEquals("Location mode", title(main));
        // Robolectric records a started service without running it, so the test reads the Intent
        // and creates the service from it.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(GoogleService.class.getName(), service.getComponent().getClassName());
        // The system starts the service; its positions reach the main screen's receiver.
        Robolectric.buildService(GoogleService.class, service).create();
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(41.02);
        here.setLongitude(28.97);
        // The fix carries both a wall-clock time and an elapsed-realtime time taken now.
        here.setTime(System.currentTimeMillis());
        here.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        LocationManager locations = (LocationManager) main.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).simulateLocation(here);
        // Idling delivers the simulated position to the screen before the second press.
        shadowOf(Looper.getMainLooper()).idle();
        // The second press sends the position received since the first press as the coordinates
        // object.
        press(main.findViewById(R.id.btnKonum));
        JSONObject sent = controller().getJSONObject("coordinates");
        assertEquals(41.02, sent.getDouble("latitude"), 1e-9);
        assertEquals(28.97, sent.getDouble("longitude"), 1e-9);
        // Logging out in location mode unregisters the receiver, and leaving does not do it again.
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.Logout, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // The test passes only if pausing and stopping after logout throw nothing.
        screen.pause().stop();
    }

    @Test
    public void locationModeWithoutPermissionOrProviderShowsDialogs() throws Exception {
        MainActivity main = start("ayse@example.com", "ayse1234");
        poll();
        main.findViewById(R.id.fab).performClick();
        // No permission is granted yet, so the click shows a dialog whose positive button offers
        // the settings screen.
        main.findViewById(R.id.btnKonum).performClick();
        AlertDialog noPermission = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.msgGotoSettings), noPermission.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        Backend.settle();
        // Without permission, the server keeps home mode.
        assertEquals("home", controller().getString("mode"));

        // With coarse location alone, fine location is asked for too, since the service needs both.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        main.findViewById(R.id.btnKonum).performClick();
        // getLastRequestedPermission holds the latest permission request the activity made.
        assertTrue(Arrays.asList(shadowOf(main).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.ACCESS_FINE_LOCATION));
        Backend.settle();

        // Coarse location stays granted from before, so both permissions are now held. With both
        // providers turned off, the click shows the providers dialog instead.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) main.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        main.findViewById(R.id.btnKonum).performClick();
        AlertDialog providersOff = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.locationDialogTitleDetails), shadowOf(providersOff).getMessage());
        // Two settles are needed, and location mode is sent even while the dialog is up, as the
        // server check shows.
        Backend.settle();
        Backend.settle();
        assertEquals("location", controller().getString("mode"));
        // Cancelling it puts the station in home mode.
        providersOff.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling runs the button's handler before its request is drained.
        shadowOf(Looper.getMainLooper()).idle();
        Backend.settle();
        assertEquals("home", controller().getString("mode"));
    }

    @Test
    public void turnOffSwitchesStationOffAndOn() throws Exception {
        MainActivity main = start("ayse@example.com", "ayse1234");
        NavigationView drawer = main.findViewById(R.id.nav_view);
        // TurnOff is a single menu item that toggles: its title flips to TurnOn after switching
        // off and back again after switching on.
        drawer.getMenu().performIdentifierAction(R.id.TurnOff, 0);
        // The 300 ms lets delayed work from the menu action run before the request is drained.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Backend.settle();
        assertFalse(server.station("ST-1001").getBoolean("status"));
        assertEquals(main.getString(R.string.TurnOn), drawer.getMenu().findItem(R.id.TurnOff).getTitle().toString());
        // The menu title has already changed, but the toolbar shows stationOff only after a poll.
        poll();
        assertEquals(main.getString(R.string.stationOff), title(main));
        drawer.getMenu().performIdentifierAction(R.id.TurnOff, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Backend.settle();
        assertTrue(server.station("ST-1001").getBoolean("status"));
        assertEquals(main.getString(R.string.TurnOff), drawer.getMenu().findItem(R.id.TurnOff).getTitle().toString());
    }

    @Test
    public void logoutForgetsAccountAndOpensSignIn() {
        MainActivity main = start("ayse@example.com", "ayse1234");
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.Logout, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // Logging out removes every stored account.
        assertTrue(new Database(main).ListClient().isEmpty());
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void resumedWithoutConnectionLetsModesAndLeavingWork() throws Exception {
        Intent next = Backend.startWith("ayse@example.com", "ayse1234");
        // The active network is kept in online, so it can be restored after the screen has been
        // created without one.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        // Builds the screen directly instead of through start, because start waits for dataTimer,
        // which is never set without a connection.
        screen = Robolectric.buildActivity(MainActivity.class, next).setup();
        MainActivity main = screen.get();
        // Without a connection onResume makes no polling timer.
        Backend.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        shadowOf(cm).setActiveNetworkInfo(online);
        main.findViewById(R.id.fab).performClick();
        // Once the network is back, the mode press reaches the server even though no poll has run.
        press(main.findViewById(R.id.btnDisari));
        assertEquals("outside", controller().getString("mode"));
        // Pausing and stopping with no polling timer must not throw.
        screen.pause().stop();
    }

    @Test
    public void pauseAndResumeKeepOnePoll() throws Exception {
        MainActivity main = start("ayse@example.com", "ayse1234");
        // The private dataTimer holds the current polling timer. getDeclaredField only sees fields
        // declared on MainActivity itself.
        Object first = field(main, "dataTimer");
        screen.pause().resume();
        // The new timer is made on a later turn of the looper, so the test waits for the reference
        // to change.
        Backend.waitFor(() -> field(main, "dataTimer") != first);
        // mCancelled is CountDownTimer's own private flag, set by cancel. Checking it proves that
        // pause cancelled the old timer, so only one poll keeps running.
        Field cancelled = CountDownTimer.class.getDeclaredField("mCancelled");
        cancelled.setAccessible(true);
        assertTrue(cancelled.getBoolean(first));
    }

    @Test
    public void drawerItemsOpenTheirScreens() {
        MainActivity main = start("ayse@example.com", "ayse1234");
        // items and screens are parallel by index, so R.id.Homes must open HomesActivity.
        int[] items = {R.id.Homes, R.id.Modes, R.id.ProgramMode, R.id.Reports, R.id.Weather, R.id.Settings, R.id.Help};
        Class<?>[] screens = {HomesActivity.class, ModesActivity.class, ProgramDays2Activity.class, NewReportsActivity.class,
                WeatherActivity.class, SettingsActivity.class, HelpActivity.class};
        for (int i = 0; i < items.length; i++) {
            ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(items[i], 0);
            // The 300 ms lets delayed work from the menu action run before the started Intent is
            // read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            // Each opens as its own screen with its title.
            android.app.Activity screen = Robolectric.buildActivity(screens[i].asSubclass(android.app.Activity.class), next).setup().get();
            // The screen's title must match the label the manifest gives its activity, read
            // through the package manager.
            assertEquals(main.getPackageManager().resolveActivity(next, 0).activityInfo.loadLabel(main.getPackageManager()), screen.getTitle());
        }
    }

    @Test
    public void backAsksBeforeLeaving() {
        MainActivity main = start("ayse@example.com", "ayse1234");
        // Back only shows a dialog, and the activity keeps running until its positive button is
        // pressed.
        main.onBackPressed();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.msgExit), shadowOf(ask).getMessage());
        assertFalse(main.isFinishing());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());
    }

    @Test
    public void setDataRendersDeviceRecords() {
        MainActivity main = start("ayse@example.com", "ayse1234");
        // Calls SetData directly with one device record, bypassing the server.
        main.SetData("[{\"LocationName\":\"Cankaya\",\"ClientName\":\"ST-1001\",\"ESP_ID\":\"E1\",\"Mode\":\"C\","
                + "\"Temperature\":19.6,\"InsertTime\":\"08:00\",\"Icon\":\"snow\",\"MaxTemp\":\"2,5\"}]");
        assertEquals("Cankaya", row(main, 0));
        // MaxTemp arrives with a decimal comma, 2,5, and is shown as 2.5° before the icon name.
        assertEquals("2.5° snow", row(main, 1));
        // This record gives Connecting in row 3, while the seed station showed Connected.
        assertEquals("Connecting", row(main, 3));
        // Temperature 19.6 is split into 19 and .6 °.
        assertEquals("19", text(main, R.id.txtProgress));
        assertEquals(".6 °", text(main, R.id.txtOndalik));
        assertEquals(main.getString(R.string.TurnOn),
                ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(R.id.TurnOff).getTitle().toString());
    }

    @Test
    public void stationThatIsOffIsShownOff() throws Exception {
        // The server record is switched off before start, so the first poll brings status false.
        server.station("ST-1001").put("status", false);
        MainActivity main = start("ayse@example.com", "ayse1234");
        poll();
        assertEquals(main.getString(R.string.stationOff), title(main));
        // An off station colours the mode label with colorAccent.
        assertEquals(main.getColor(R.color.colorAccent), ((TextView) main.findViewById(R.id.txtHomeImg)).getCurrentTextColor());
        assertEquals(main.getString(R.string.TurnOn),
                ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(R.id.TurnOff).getTitle().toString());
    }

    /** Clicks, then lets the request and the requests its reply starts finish. */
    private static void press(View button) {
        button.performClick();
        Backend.settle();
        Backend.settle();
    }

    private static void touch(View button) {
        // Sends a down event and then an up event at (1, 1) through dispatchTouchEvent, so a
        // listener on touch events sees the press, which performClick would skip. Nothing is
        // drained, so any delayed work stays queued.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    private JSONObject controller() {
        try {
            // Reads the live station record on every call. The checked exception becomes an
            // AssertionError, so callers can use the result inline.
            return server.station("ST-1001").getJSONObject("controller");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Starts as the launcher does and opens the main screen that the start screen asks for. */
    private MainActivity start(String email, String password) {
        Intent next = Backend.startWith(email, password);
        // Keeps the controller in screen for later lifecycle calls.
        screen = Robolectric.buildActivity(MainActivity.class, next).setup();
        MainActivity main = screen.get();
        // onResume makes the polling timers on another thread's turn of the main looper.
        Backend.waitFor(() -> field(main, "dataTimer") != null);
        return main;
    }

    /** Lets the first polling cycle run: the initial bundle at 4 s, the station bundle at 6 s. */
    private static void poll() {
        // Seven one-second steps cover the 6 s mark with room to spare. The settle after each step
        // finishes any request that step started before time moves on.
        for (int second = 0; second < 7; second++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Backend.settle();
        }
    }

    /**
     * Failures become an AssertionError, so lambdas passed to Backend.waitFor can call this
     * without handling checked exceptions.
     */
    private static Object field(Object owner, String name) {
        try {
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private static String title(MainActivity main) {
        // String.valueOf turns a null title into the text null instead of throwing.
        return String.valueOf(((Toolbar) main.findViewById(R.id.toolbar)).getTitle());
    }

    private static String row(MainActivity main, int position) {
        ListView rows = main.findViewById(R.id.lstbottom);
        // Asks the adapter for a new row view with no recycled view, so the value comes from the
        // adapter's data whether or not the row is laid out on screen.
        View view = rows.getAdapter().getView(position, null, rows);
        return ((TextView) view.findViewById(R.id.txtRowValue)).getText().toString();
    }
}
