/*
 * Drives the app's start flow under Robolectric against a local backend server: each test prepares
 * the server's data or the app's local client database, builds TokenActivity or LoginActivity, and
 * checks which activity is started next, what got stored and which dialog appears. The tests
 * expect these routes: no stored account or a refused login leads to LoginActivity, an unverified
 * account to EmailConfirmActivity, an uninitialized station to WifiScreenActivity, and otherwise
 * MainActivity once the initial bundle has loaded. Network results arrive later than the
 * activity's setup, so such checks poll through Backend.waitFor or Backend.nextStarted.
 */
package com.symetia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;

import com.symetia.android.Activities.Login.EmailConfirmActivity;
import com.symetia.android.Activities.Login.LoginActivity;
import com.symetia.android.Database.Database;
import com.symetia.android.Main.MainActivity;
import com.symetia.android.Main.TokenActivity;
import com.symetia.android.Static.modStatic;
import com.symetia.android.WifiProcess.WifiScreenActivity;
import com.symetia.backend.BackendServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.HashMap;

/** The start screen's routes and signing in. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        // Each test gets its own server, which the tests read and change directly through
        // station() and account().
        server = Backend.fresh();
    }

    @Test
    public void withoutStoredAccountStartOpensSignIn() {
        assertEquals(LoginActivity.class.getName(), Backend.startWith(null, null).getComponent().getClassName());
    }

    @Test
    public void readyAccountLoadsInitialBundleAndOpensMainScreen() throws Exception {
        Intent next = Backend.startWith("ayse@example.com", "ayse1234");
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The initial bundle comes from the server's "device" call, and reply() wraps it as
        // {"result", "response"}, so the station id sits under response.station.stationID.
        assertEquals("ST-1001", modStatic.EspID);
        assertEquals("ST-1001", new JSONObject(modStatic.initialData).getJSONObject("response")
                .getJSONObject("station").getString("stationID"));
        // The push token of this install reaches the server with the session token.
        Backend.waitFor(() -> server.account("ayse@example.com").has("pushToken"));
    }

    @Test
    public void unverifiedAccountOpensEmailConfirmation() {
        assertEquals(EmailConfirmActivity.class.getName(),
                Backend.startWith("ali@example.com", "ali1234").getComponent().getClassName());
    }

    @Test
    public void stationNotInitializedOpensWifiSetup() {
        Intent next = Backend.startWith("zeynep@example.com", "zeynep1234");
        assertEquals(WifiScreenActivity.class.getName(), next.getComponent().getClassName());
        // The wifi route tells the next screen to pair the station again through the Rematch
        // extra, set to "1".
        assertEquals("1", next.getStringExtra("Rematch"));
    }

    @Test
    public void storedAccountThatServerRefusesOpensSignIn() {
        // The stored password no longer matches, so the server's login answers 401 and the stored
        // account is not used.
        assertEquals(LoginActivity.class.getName(),
                Backend.startWith("ayse@example.com", "changed").getComponent().getClassName());
    }

    @Test
    public void withoutConnectionStartWarnsAndStays() {
        new Database(RuntimeEnvironment.getApplication()).addClient("ayse@example.com", "ayse1234", "Admin", "", "1");
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes ConnectivityManager report no connection, so start must warn
        // before any server call.
        shadowOf(cm).setActiveNetworkInfo(null);
        TokenActivity token = Robolectric.buildActivity(TokenActivity.class).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(token.getString(R.string.checkConnection), shadowOf(dialog).getMessage());
        // A null next activity means the app stayed on the start screen.
        assertNull(shadowOf(token).getNextStartedActivity());
    }

    @Test
    public void failedInitialBundleWarnsAndStays() throws Exception {
        // bundle() copies outsideTemperature with station.get, which throws JSONException when the
        // key is missing. handle() then answers 400 with "Bad request", so the initial bundle call
        // fails.
        server.station("ST-1001").remove("outsideTemperature");
        new Database(RuntimeEnvironment.getApplication()).addClient("ayse@example.com", "ayse1234", "Admin", "", "1");
        TokenActivity token = Robolectric.buildActivity(TokenActivity.class).setup().get();
        Backend.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(token.getString(R.string.checkConnection), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertNull(shadowOf(token).getNextStartedActivity());
    }

    @Test
    public void severalStoredAccountsSignInOnce() {
        Database db = new Database(RuntimeEnvironment.getApplication());
        db.addClient("ayse@example.com", "ayse1234", "Admin", "", "1");
        db.addClient("mehmet@example.com", "mehmet1234", "User", "", "2");
        TokenActivity token = Robolectric.buildActivity(TokenActivity.class).setup().get();
        // Two stored accounts must still give one route: after pending work has run twice, no
        // second activity has been started.
        assertEquals(MainActivity.class.getName(), Backend.nextStarted(token).getComponent().getClassName());
        Backend.settle();
        Backend.settle();
        assertNull(shadowOf(token).getNextStartedActivity());
    }

    @Test
    public void signingInStoresAccountAndStartsOver() {
        LoginActivity login = signIn("ayse@example.com", "ayse1234");
        Intent next = Backend.nextStarted(login);
        assertEquals(TokenActivity.class.getName(), next.getComponent().getClassName());
        // name and userID are not typed in. They come from the login answer, which copies them
        // from the server's account record.
        HashMap<String, String> stored = new Database(login).ListClient().get(0);
        assertEquals("ayse@example.com", stored.get("user"));
        assertEquals("Ayse Demir", stored.get("name"));
        assertEquals("1", stored.get("userID"));
        // The next start signs in with the stored account.
        TokenActivity token = Robolectric.buildActivity(TokenActivity.class, next).setup().get();
        assertEquals(MainActivity.class.getName(), Backend.nextStarted(token).getComponent().getClassName());
    }

    @Test
    public void wrongPasswordShowsRefusalAndStays() {
        LoginActivity login = signIn("ayse@example.com", "wrong");
        Backend.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // The message shown is the Refusal text from the server's login check, passed through
        // unchanged.
        assertEquals("Wrong e-mail or password", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());
        // A refused sign-in must leave the client database empty, so the next start still opens
        // sign-in.
        assertTrue(new Database(login).ListClient().isEmpty());
    }

    /**
     * Fills the form and clicks without waiting; the caller waits for the result itself.
     */
    private static LoginActivity signIn(String email, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edtEmail)).setText(email);
        ((EditText) login.findViewById(R.id.edtPassword)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
        return login;
    }
}
