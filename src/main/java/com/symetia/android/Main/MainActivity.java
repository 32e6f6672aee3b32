/*
 * Drives the main control screen for one station. It shows the room temperature on a progress
 * ring, shows and edits a target temperature, and switches the station between modes picked from a
 * slide-up panel. onCreate wires the views and, when modStatic.initialData already holds a
 * successful reply, renders it through setInitialBundle before any request runs. onResume starts
 * dataTimer, whose ticks launch PostgetInitialBundle and PostgetStationBundle; their onPostExecute
 * callbacks pass the reply text to setInitialBundle or setStationBundle, which refill the model
 * lists and then call SetProgressBar and SetModeSettings to redraw. A mode button or a manual
 * up/down change sets newModeSection and runs PostUpdateController, whose reply goes to
 * setupdateController, which redraws and fetches both bundles again; all request tasks share the
 * serverResult field, and location mode adds a broadcastReceiver fed by GoogleService.
 */
package com.symetia.android.Main;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.location.Geocoder;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.symetia.android.Activities.HomesActivity;
import com.symetia.android.Activities.Login.LoginActivity;
import com.symetia.android.Activities.ModesActivity;
import com.symetia.android.Activities.ProgramDays2Activity;
import com.symetia.android.Activities.SettingsActivity;
import com.symetia.android.Activities.WeatherActivity;
import com.symetia.android.Adaptors.MainPageAdaptor;
import com.symetia.android.Database.Database;
import com.symetia.android.Gps.GoogleService;
import com.symetia.android.Help.HelpActivity;
import com.symetia.android.Model.Datas;
import com.symetia.android.Model.MainPageModel;
import com.symetia.android.Model.ModelInitialBundle;
import com.symetia.android.Model.ModelStationBundle;
import com.symetia.android.Model.SetDegreeModel;
import com.symetia.android.R;
import com.symetia.android.Reports.NewReportsActivity;
import com.symetia.android.Static.modStatic;
import com.squareup.picasso.Picasso;

import java.io.BufferedInputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {

    BottomSheetDialog bottomSheetDialogFragment;
    BottomSheetDialog bottomSheetDialogFragmentMan;
    /**
     * fab slides the mode panel in and binds the panel buttons, and btnModesDown slides the panel
     * out. btnUp and btnDown change the manual target and are shown or hidden together through
     * UpDownVisible and UpDownInVisible.
     */
    Button fab, btnModesDown, btnDown, btnUp;
    ImageView imgFire;
    private ImageView imgProfilPhoto;
    private Menu mMenu;
    /**
     * scanTimer exists only after MqttTimerStart has run. manualTimer is built stopped in onResume
     * and is started only by btnUp and btnDown; one second after the last touch its onFinish runs
     * PostUpdateController and restarts itself, and setupdateController cancels it when the reply
     * is handled.
     */
    private CountDownTimer scanTimer, manualTimer;
    /**
     * The polling timer built in onResume. It is cancelled in onStop, before another screen opens
     * from the drawer and on logout, and the mode buttons cancel and restart it so that its next
     * fetch from onFinish comes a full 8 seconds after the tap.
     */
    private CountDownTimer dataTimer;
    TextView txtProgress, txtOndalik, txtHomeImg, txtTimerRemaing, txtUserName;
    String sendValue, havaIcon, maxTemp;
    Object controlMain;
    /**
     * progressStatus is the value the ring currently shows, kept within 0..100 by doSomeWork; the
     * worker thread in SetProgressBar writes it and posts each value to the UI thread.
     */
    int progressStatus = 0;
    int progress = 0;
    /**
     * prg is the ring target for the newest reading, three units per whole degree capped at 100.
     * diff is that reading minus the previous one, and its sign picks the step direction in
     * doSomeWork.
     */
    int prg = 0;
    int diff = 0;
    Geocoder geocoder;
    ArrayList<Datas> lstData = new ArrayList<Datas>();
    MainPageModel mainpagemodel = new MainPageModel();
    ArrayList<MainPageModel> lst_main = null;
    ProgressBar pbMain;
    ListView listmainpage;
    private ConstraintLayout content_main;
    SharedPreferences mPref;
    SharedPreferences.Editor medit;
    MainPageAdaptor mainPageAdaptor;
    private Handler handler = new Handler();
    protected LocationManager locationManager;
    Toolbar toolbar;
    NavigationView navigationView;
    private MenuItem nav_power = null;
    /**
     * The whole-degree reading the ring last moved toward; SetProgressBar subtracts it from the
     * new reading to get diff, and doSomeWork updates it.
     */
    private int tTemp = 0;
    /**
     * The target temperature as text, formatted with the default locale, so 21.5 can come out as
     * "21,5"; each place that shows it swaps ',' for '.' before adding the degree sign.
     */
    String set = "00";
    SetDegreeModel setdegree = new SetDegreeModel();
    boolean GpsStatus = false;
    /**
     * The last phone position delivered to broadcastReceiver. OpenLocation reads 0.0 in either one
     * as no position yet, and PostUpdateController sends both only in location mode.
     */
    Double lat = 0.0, longitute = 0.0;
    /**
     * 1 while location mode has broadcastReceiver registered and GoogleService started. Each other
     * mode button checks it to unregister the receiver and stop the service once, then sets it
     * back to 0.
     */
    int receiver = 0;
    /**
     * The target in degrees that manual mode sends. Bundles and update replies overwrite it with
     * the controller temperature, and btnUp and btnDown step it by modStatic.sensitivity within
     * the 5 to 30 range they enforce.
     */
    private double degree = 5;
    int subControl = 0;
    /**
     * "1" after MqttTimerStop and "0" after onResume or when scanTimer finishes; DeviceState turns
     * it into the flag that decides whether fab opens the mode panel.
     */
    private String deviceResponse = "0";
    Boolean openLoc = false;

    private broadcastReceiver broreceive;

    private Dialog progCustomDialogEdit;
    private LinearLayout parentView;
    /**
     * Set by SetData to the opposite power letter of the last record: a mode of "C" leaves "E",
     * any other mode leaves "C".
     */
    private String deviceOnOff = "0";
    /**
     * Runs the picked drawer action 250 ms after the tap while closeDrawer is called at once. Its
     * queue is cleared before each post, so of several quick picks only the last one runs.
     */
    private final Handler mDrawerHandler = new Handler();
    /**
     * Shared by every request task: each doInBackground stores its reply here and the matching
     * onPostExecute reads it back, so it holds the reply written last.
     */
    private String serverResult = "";
    /**
     * Taken from the station's connectionProblem flag in each bundle. While true, the mode
     * buttons, the up/down buttons and SetModeSettings can show the no-connection dialog instead
     * of acting; it starts true, so they stay blocked until a bundle reports false.
     */
    private boolean connectionProblem = true;
    /**
     * "1" while the no-connection dialog in progCustomDialogEdit is showing, "0" otherwise.
     */
    private String dialogCheck = "0";
    private TextView txtSetDegree, txtNavHeaderMail;
    /**
     * The mode name PostUpdateController sends, set by each mode button, by OpenLocation and by
     * the up/down buttons. "manualA" is sent as mode "manual" with temperature -1 and then becomes
     * "manual", so later sends carry degree.
     */
    private String newModeSection = "home";

    /****************Object Declaration**************************/

    private ArrayList<ModelInitialBundle.outsideTemperature> lstOutSideTemp = new ArrayList<>();
    /**
     * Lists filled by setInitialBundle: it clears all of them and adds at most one element to
     * each, so index 0 is the only entry read. lstController and lstResponseTag are read with
     * get(0) by SetModeSettings, setStationBundle and setupdateController, which therefore depend
     * on an initial bundle having been parsed first.
     */
    private ArrayList<ModelInitialBundle.controller> lstController = new ArrayList<>();
    private ArrayList<ModelInitialBundle.ResponseTag> lstResponseTag = new ArrayList<>();
    private ArrayList<ModelInitialBundle.SettingsTag> lstSettingsTag = new ArrayList<>();
    private ArrayList<ModelInitialBundle.StationCoordinatesTag> lstStationCoordinatesTag = new ArrayList<>();
    private ArrayList<ModelInitialBundle.StationTag> lstStationTag = new ArrayList<>();

    /**
     * Lists filled by setStationBundle with the same clear-then-add-one pattern. When non-empty
     * their values win in SetModeSettings, whose station section runs after the initial-data
     * section.
     */
    private ArrayList<ModelStationBundle.outsideTemperature> lstOutSideTempStation = new ArrayList<>();
    private ArrayList<ModelStationBundle.controller> lstControllerStation = new ArrayList<>();
    private ArrayList<ModelStationBundle.ResponseTag> lstResponseTagStation = new ArrayList<>();
    private ArrayList<ModelStationBundle.SettingsTag> lstSettingsTagStation = new ArrayList<>();
    private ArrayList<ModelStationBundle.StationCoordinatesTag> lstStationCoordinatesTagStation = new ArrayList<>();
    private ArrayList<ModelStationBundle.StationTag> lstStationTagStation = new ArrayList<>();

    /****************Object Declaration**************************/
    AlertDialog.Builder msg = null;
    AlertDialog alert = null;
    ArrayList<HashMap<String, String>> user;
    /**
     * Mirrors the station status from the last parsed bundle. When false, each parser forces the
     * controller mode to "C" and titles the power item TurnOn; the drawer's power item sends
     * PostPowerOff when it is true and PostPowerOn when it is false.
     */
    private boolean isRunning = false;


    /**
     * Builds the screen in this order: views and fonts, the stored user, the drawer and menu
     * references, the cached initial bundle, then every listener. The cached bundle is parsed only
     * after nav_power, navigationView, txtUserName and txtNavHeaderMail are found, because
     * setInitialBundle writes to all of them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);


        Intent intent = getIntent();
        content_main = findViewById(R.id.maincontent);
        mPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        medit = mPref.edit();
        geocoder = new Geocoder(this, Locale.getDefault());
        // Only the first stored client row is read; an empty table or an empty userID leaves
        // modStatic.user_id as it was.
        user = new Database(getApplicationContext()).ListClient();
        if (user.size() > 0) {
            String userID = user.get(0).get("userID");
            if (!userID.equals("")) {

                modStatic.user_id = userID;
            }
        }
        msg = new AlertDialog.Builder(this, R.style.my_dialog);
        imgFire = findViewById(R.id.imageFire);
        listmainpage = findViewById(R.id.lstbottom);
        txtSetDegree = findViewById(R.id.txtSetDegree);
        lst_main = new ArrayList<>();
        txtHomeImg = findViewById(R.id.txtHomeImg);
        // The font supplies icon glyphs for views that show symbols instead of words.
        txtHomeImg.setTypeface(modStatic.getTypeface(this, "fontawesomewebfont.ttf"));
        btnDown = findViewById(R.id.btndown);
        btnUp = findViewById(R.id.btnUp);
        txtTimerRemaing = findViewById(R.id.txtTimerRemaing);
        txtTimerRemaing.setText("");
        txtTimerRemaing.setVisibility(View.INVISIBLE);
        // Up and down start hidden; manual mode and some SetModeSettings branches show them.
        UpDownInVisible();
        bottomSheetDialogFragment = new BottomSheetDialog(this, R.style.AppTheme_PopupOverlay);
        bottomSheetDialogFragment.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        parentView = findViewById(R.id.viewbottom);
        // The mode panel starts hidden; fab later slides it in from one panel-height below.
        parentView.setVisibility(View.INVISIBLE);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Created here so onStart, which runs right after onCreate, registers an existing receiver
        // object.
        broreceive = new broadcastReceiver();

        final DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // This toggle syncs the drawer icon; a second toggle, slideToggle, is added further down
        // for the content animation.
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        navigationView = findViewById(R.id.nav_view);
        mMenu = navigationView.getMenu();
        // Kept so the parsers and the drawer can retitle it between TurnOn and TurnOff.
        nav_power = mMenu.findItem(R.id.TurnOff);
        View navHeaderView = navigationView.getHeaderView(0);
        txtUserName = navHeaderView.findViewById(R.id.txtNavHeader);
        txtNavHeaderMail = navHeaderView.findViewById(R.id.txtNavHeaderMail);
        txtNavHeaderMail.setText(modStatic.username);
        // The panel's close button, looked up inside the panel view rather than the activity root.
        btnModesDown = parentView.findViewById(R.id.btnModesDown);
        btnModesDown.setTypeface(modStatic.getTypeface(getApplicationContext(), "fontawesomewebfont.ttf"));
        txtProgress = findViewById(R.id.txtProgress);
        txtOndalik = findViewById(R.id.txtOndalik);
        pbMain = findViewById(R.id.pbMain);
        fab = findViewById(R.id.fab);
        pbMain.setVisibility(View.VISIBLE);
        toolbar.setTitle(R.string.Homes);
        controlMain = intent.getStringExtra("resultData");
        // contains("success") is only a substring test; setInitialBundle itself requires the
        // result field to equal "success". The cached reply lets the screen show data before
        // dataTimer's first fetch, about 4 seconds after onResume.
        if (modStatic.initialData.contains("success")) {
            setInitialBundle(String.valueOf(modStatic.initialData));
        }
        fab.setTypeface(modStatic.getTypeface(this, "fontawesomewebfont.ttf"));
        fab.setTextColor(getResources().getColor(R.color.colorPrimaryDark));


        // Each fab tap binds fresh listeners to every panel button, replacing the ones from the
        // previous tap, so the panel buttons act only after fab has been tapped once. The binding
        // runs even when the panel is not opened.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The panel opens only while DeviceState returns "0"; deviceResponse is reset to
                // "0" in every onResume.
                if (DeviceState().equals("0")) {
                    // dialogCheck is cleared just before the test, so with connectionProblem true
                    // the dialog is built and shown and the click ends here. The same guard opens
                    // every handler below.
                    dialogCheck = "0";
                    if (connectionProblem == true && dialogCheck.equals("0")) {
                        dialogCheck = "1";
                        progCustomDialogEdit = new Dialog(view.getContext(), R.style.alert_dialog);
                        progCustomDialogEdit.setContentView(R.layout.custom_noconnection);
                        // Sized to 60 percent of screen width and 20 percent of height; on a 1080
                        // x 1920 screen that is 648 x 384 pixels.
                        progCustomDialogEdit.getWindow().setLayout((int) (getResources().getDisplayMetrics().widthPixels * 0.60), (int) (getResources().getDisplayMetrics().heightPixels * 0.20));
                        progCustomDialogEdit.show();
                        return;
                    } else if (connectionProblem == false && dialogCheck.equals("1")) {
                        dialogCheck = "0";
                        progCustomDialogEdit.dismiss();
                        progCustomDialogEdit.cancel();
                    }

                    parentView.setVisibility(View.VISIBLE);
                    // Starts the panel one panel-height below its place and slides it up over 400
                    // ms; setFillAfter keeps it at the end position after the animation.
                    TranslateAnimation slide = new TranslateAnimation(0, 0, parentView.getHeight(), 0);
                    slide.setDuration(400);
                    slide.setFillAfter(true);
                    parentView.startAnimation(slide);
                    // fab is hidden while the panel is up and shown again by btnModesDown.
                    fab.setVisibility(View.INVISIBLE);
                }
                // Reverse of opening: hides the panel, slides it down by its height and shows fab
                // again.
                btnModesDown.setOnClickListener(new View.OnClickListener() {
                    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
                    @Override
                    public void onClick(View view) {
                        dialogCheck = "0";
                        if (connectionProblem == true && dialogCheck.equals("0")) {
                            dialogCheck = "1";
                            progCustomDialogEdit = new Dialog(view.getContext(), R.style.alert_dialog);
                            progCustomDialogEdit.setContentView(R.layout.custom_noconnection);
                            progCustomDialogEdit.getWindow().setLayout((int) (getResources().getDisplayMetrics().widthPixels * 0.60), (int) (getResources().getDisplayMetrics().heightPixels * 0.20));
                            progCustomDialogEdit.show();
                            return;
                        } else if (connectionProblem == false && dialogCheck.equals("1")) {
                            dialogCheck = "0";
                            progCustomDialogEdit.dismiss();
                            progCustomDialogEdit.cancel();
                        }
                        parentView.setVisibility(View.INVISIBLE);
                        TranslateAnimation slide = new TranslateAnimation(0, 0, 0, parentView.getHeight());
                        slide.setDuration(400);
                        slide.setFillAfter(true);
                        parentView.startAnimation(slide);
                        fab.setVisibility(View.VISIBLE);
                    }
                });
                // Manual mode: restyles to the manual look, shows up/down, leaves location mode if
                // active, and sends "manualA", which the server gets as mode manual with
                // temperature -1. Later up/down changes then send the real degree. Without
                // internet only a warning shows.
                Button btnManuel = parentView.findViewById(R.id.btnManuel);
                btnManuel.setOnClickListener(new View.OnClickListener() {
                    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
                    @Override
                    public void onClick(final View view) {

                        dialogCheck = "0";

                        if (modStatic.isInternetAvailable(MainActivity.this)) {
                            //Manuel Mod seçildi
                            if (connectionProblem == true && dialogCheck.equals("0")) {
                                dialogCheck = "1";
                                progCustomDialogEdit = new Dialog(view.getContext(), R.style.alert_dialog);
                                progCustomDialogEdit.setContentView(R.layout.custom_noconnection);
                                progCustomDialogEdit.getWindow().setLayout((int) (getResources().getDisplayMetrics().widthPixels * 0.60), (int) (getResources().getDisplayMetrics().heightPixels * 0.20));
                                progCustomDialogEdit.show();
                                return;
                            } else if (connectionProblem == false && dialogCheck.equals("1")) {
                                dialogCheck = "0";
                                progCustomDialogEdit.dismiss();
                                progCustomDialogEdit.cancel();
                            }
                            // The home icon colour marks the current mode; each mode button sets
                            // its own colour.
                            txtHomeImg.setTextColor(getResources().getColor(R.color.gray));
                            btnModesDown.setBackground(getResources().getDrawable(R.drawable.btnbottommanuel));
                            UpDownVisible();
                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                                //  Manuel Mod için Alt buton renk değişti.
                                fab.setBackground(getResources().getDrawable(R.drawable.btnbottommanuel));
                            }
                            // Cancel then start restarts the countdown, so the next station fetch
                            // from onFinish lands 8 seconds after this tap.
                            if (dataTimer != null) {
                                dataTimer.cancel();
                                dataTimer.start();
                            }


                            //  Manuel mod durumunda progress bar ın rengini ve background ını değiştirdik.
                            pbMain.setProgressDrawable(getResources().getDrawable(R.drawable.barmanuel));
                            toolbar.setTitle(R.string.msgManual);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                //  Manuel Mod için Alt buton renk değişti.
                                fab.setBackground(getResources().getDrawable(R.drawable.btnbottommanuel));
                            }

                            // Leaving location mode: the receiver is unregistered and dropped,
                            // GoogleService is stopped, and receiver goes back to 0 so this runs
                            // once per session.
                            if (receiver == 1) {
                                if (broreceive != null) {
                                    unregisterReceiver(broreceive);
                                    broreceive = null;
                                }
                                stopService(new Intent(MainActivity.this, GoogleService.class));
                                receiver = 0;
                            }

                            newModeSection = "manualA";
                            new PostUpdateController().execute();
                        } else {
                            modStatic.ShowInfo(getResources().getString(R.string.Warning), getResources().getString(R.string.checkConnection), MainActivity.this);

                        }
                    }
                });
                // Home mode: restyles, hides up/down, shows the controller temperature as the
                // target and sends mode "home" with temperature -1. Only this handler is wrapped
                // in try, so a failure here is just logged.
                Button btnEv = parentView.findViewById(R.id.btnEv);
                btnEv.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(final View view) {
                        try {

                            dialogCheck = "0";
                            if (connectionProblem == true && dialogCheck.equals("0")) {
                                dialogCheck = "1";
                                progCustomDialogEdit = new Dialog(view.getContext(), R.style.alert_dialog);
                                progCustomDialogEdit.setContentView(R.layout.custom_noconnection);
                                progCustomDialogEdit.getWindow().setLayout((int) (getResources().getDisplayMetrics().widthPixels * 0.60), (int) (getResources().getDisplayMetrics().heightPixels * 0.20));
                                progCustomDialogEdit.show();
                                return;
                            } else if (connectionProblem == false && dialogCheck.equals("1")) {
                                dialogCheck = "0";
                                progCustomDialogEdit.dismiss();
                                progCustomDialogEdit.cancel();
                            }
                            //  Ev Modu seçildi
                            if (dataTimer != null) {
                                dataTimer.cancel();
                                dataTimer.start();
                            }
                            txtHomeImg.setTextColor(getResources().getColor(R.color.evmodu));
                            // lstController.get(0) throws when no initial bundle has filled the
                            // list; here the catch below logs it and nothing further changes.
                            set = String.format("%.1f", lstController.get(0).temperature);
                            // Connectivity is checked after the icon colour and set were updated,
                            // so offline those two changes remain and a warning shows.
                            if (modStatic.isInternetAvailable(MainActivity.this)) {
                                UpDownInVisible();
                                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                                    //      Ev Modu seçildi ve Alt buton renk değişti
                                    fab.setBackground(getResources().getDrawable(R.drawable.btnbottomhome));
                                    btnModesDown.setBackground(getResources().getDrawable(R.drawable.btnbottomhome));
                                }

                                if (receiver == 1) {
                                    if (broreceive != null) {
                                        unregisterReceiver(broreceive);
                                        broreceive = null;
                                    }
                                    stopService(new Intent(MainActivity.this, GoogleService.class));
                                    receiver = 0;
                                }
                                toolbar.setTitle(R.string.msgHome);
                                pbMain.setProgressDrawable(getResources().getDrawable(R.drawable.barhome));
                                txtSetDegree.setText(set.replace(',', '.') + "\u00B0");


                                newModeSection = "home";
                                new PostUpdateController().execute();

                            } else {
                                modStatic.ShowInfo(getResources().getString(R.string.Warning), getResources().getString(R.string.checkConnection), MainActivity.this);
                            }
                        } catch (Exception ex) {
                            Log.e("Error==>", ex.getMessage());
                        }
                    }
                });
                // Outside mode: the same steps as home with the outside colours and mode
                // "outside".
                Button btnDisari = parentView.findViewById(R.id.btnDisari);
                btnDisari.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        dialogCheck = "0";
                        if (connectionProblem == true && dialogCheck.equals("0")) {
                            dialogCheck = "1";
                            progCustomDialogEdit = new Dialog(view.getContext(), R.style.alert_dialog);
                            progCustomDialogEdit.setContentView(R.layout.custom_noconnection);
                            progCustomDialogEdit.getWindow().setLayout((int) (getResources().getDisplayMetrics().widthPixels * 0.60), (int) (getResources().getDisplayMetrics().heightPixels * 0.20));
                            progCustomDialogEdit.show();
                            return;
                        } else if (connectionProblem == false && dialogCheck.equals("1")) {
                            dialogCheck = "0";
                            progCustomDialogEdit.dismiss();
                            progCustomDialogEdit.cancel();
                        }
                        // Read from the initial controller; throws when that list is empty, and
                        // this handler has no catch of its own.
                        set = String.format("%.1f", lstController.get(0).temperature);
                        if (dataTimer != null) {
                            dataTimer.cancel();
                            dataTimer.start();
                        }
                        txtHomeImg.setTextColor(getResources().getColor(R.color.disarimodu));
                        if (modStatic.isInternetAvailable(MainActivity.this)) {
                            UpDownInVisible();
                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                                //      Dışarı modu seçildi ve alt butonun rengi değişti
                                fab.setBackground(getResources().getDrawable(R.drawable.btnbottomoutside));
                                btnModesDown.setBackground(getResources().getDrawable(R.drawable.btnbottomoutside));
                            }

                            if (receiver == 1) {
                                if (broreceive != null) {
                                    unregisterReceiver(broreceive);
                                    broreceive = null;
                                }
                                stopService(new Intent(MainActivity.this, GoogleService.class));
                                receiver = 0;
                            }

                            toolbar.setTitle(R.string.msgOutside);
                            pbMain.setProgressDrawable(getResources().getDrawable(R.drawable.bardisari));
                            txtSetDegree.setText(set.replace(',', '.') + "\u00B0");
                            newModeSection = "outside";
                            new PostUpdateController().execute();
                        } else {
                            modStatic.ShowInfo(getResources().getString(R.string.Warning), getResources().getString(R.string.checkConnection), MainActivity.this);
                        }
                    }
                });
                // Sleep mode: restyles the buttons before the internet check, then, when online,
                // leaves location mode and sends mode "night".
                Button btnUyku = parentView.findViewById(R.id.btnUyku);
                btnUyku.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        dialogCheck = "0";
                        if (connectionProblem == true && dialogCheck.equals("0")) {
                            dialogCheck = "1";
                            progCustomDialogEdit = new Dialog(view.getContext(), R.style.alert_dialog);
                            progCustomDialogEdit.setContentView(R.layout.custom_noconnection);
                            progCustomDialogEdit.getWindow().setLayout((int) (getResources().getDisplayMetrics().widthPixels * 0.60), (int) (getResources().getDisplayMetrics().heightPixels * 0.20));
                            progCustomDialogEdit.show();
                            return;
                        } else if (connectionProblem == false && dialogCheck.equals("1")) {
                            dialogCheck = "0";
                            progCustomDialogEdit.dismiss();
                            progCustomDialogEdit.cancel();
                        }
                        set = String.format("%.1f", lstController.get(0).temperature);
                        if (dataTimer != null) {
                            dataTimer.cancel();
                            dataTimer.start();
                        }
                        txtHomeImg.setTextColor(getResources().getColor(R.color.uykumodu));
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                            //        Uyku Modu Seçildi ve alt butonun background ı değişti
                            fab.setBackground(getResources().getDrawable(R.drawable.btnbottomsleep));
                            btnModesDown.setBackground(getResources().getDrawable(R.drawable.btnbottomsleep));
                        }
                        if (modStatic.isInternetAvailable(MainActivity.this)) {
                            UpDownInVisible();

                            if (receiver == 1) {
                                if (broreceive != null) {
                                    unregisterReceiver(broreceive);
                                    broreceive = null;
                                }
                                stopService(new Intent(MainActivity.this, GoogleService.class));
                                receiver = 0;
                            }
                            sendValue = "SET$0$0$U";

                            toolbar.setTitle(R.string.msgSleep);

                            pbMain.setProgressDrawable(getResources().getDrawable(R.drawable.barsleep));
                            txtSetDegree.setText(set.replace(',', '.') + "\u00B0");
                            newModeSection = "night";
                            new PostUpdateController().execute();
                        } else {
                            modStatic.ShowInfo(getResources().getString(R.string.Warning), getResources().getString(R.string.checkConnection), MainActivity.this);
                        }
                    }
                });
                // Program mode: sends mode "calendar". The target text is shown from whatever set
                // already holds, since this handler does not reformat it.
                Button btnProgram = parentView.findViewById(R.id.btnProgram);
                btnProgram.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        dialogCheck = "0";
                        if (connectionProblem == true && dialogCheck.equals("0")) {
                            dialogCheck = "1";
                            progCustomDialogEdit = new Dialog(view.getContext(), R.style.alert_dialog);
                            progCustomDialogEdit.setContentView(R.layout.custom_noconnection);
                            progCustomDialogEdit.getWindow().setLayout((int) (getResources().getDisplayMetrics().widthPixels * 0.60), (int) (getResources().getDisplayMetrics().heightPixels * 0.20));
                            progCustomDialogEdit.show();
                            return;
                        } else if (connectionProblem == false && dialogCheck.equals("1")) {
                            dialogCheck = "0";
                            progCustomDialogEdit.dismiss();
                            progCustomDialogEdit.cancel();
                        }
                        // Same timer restart as the other mode buttons, so the next polled fetch
                        // comes 8 seconds after this tap.
                        if (dataTimer != null) {
                            dataTimer.cancel();
                            dataTimer.start();
                        }
                        txtHomeImg.setTextColor(getResources().getColor(R.color.programmodu));
                        if (modStatic.isInternetAvailable(MainActivity.this)) {
                            //          Progarm Modu seçildi ve alt buton background ı değişti
                            UpDownInVisible();
                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                                fab.setBackground(getResources().getDrawable(R.drawable.btnbottomprogram));
                                btnModesDown.setBackground(getResources().getDrawable(R.drawable.btnbottomprogram));
                            }


                            if (receiver == 1) {
                                if (broreceive != null) {
                                    unregisterReceiver(broreceive);
                                    broreceive = null;
                                }
                                stopService(new Intent(MainActivity.this, GoogleService.class));
                                receiver = 0;
                            }

                            toolbar.setTitle(R.string.msgProgram);
                            pbMain.setProgressDrawable(getResources().getDrawable(R.drawable.barprogram));
                            txtSetDegree.setText(set.replace(',', '.') + "\u00B0");
                            newModeSection = "calendar";
                            new PostUpdateController().execute();

                        } else {
                            modStatic.ShowInfo(getResources().getString(R.string.Warning), getResources().getString(R.string.checkConnection), MainActivity.this);
                        }
                    }
                });
                // Location mode needs at least one of fine or coarse permission. With neither
                // granted it offers a jump to this app's system settings page; otherwise it ends
                // any running location session and calls OpenLocation, which starts a fresh one.
                Button btnKonum = parentView.findViewById(R.id.btnKonum);
                btnKonum.setOnClickListener(new View.OnClickListener() {
                    @RequiresApi(api = Build.VERSION_CODES.O)
                    @Override
                    public void onClick(View view) {

                        dialogCheck = "0";
                        if (connectionProblem == true && dialogCheck.equals("0")) {
                            dialogCheck = "1";
                            progCustomDialogEdit = new Dialog(view.getContext(), R.style.alert_dialog);
                            progCustomDialogEdit.setContentView(R.layout.custom_noconnection);
                            progCustomDialogEdit.getWindow().setLayout((int) (getResources().getDisplayMetrics().widthPixels * 0.60), (int) (getResources().getDisplayMetrics().heightPixels * 0.20));
                            progCustomDialogEdit.show();
                            return;
                        } else if (connectionProblem == false && dialogCheck.equals("1")) {
                            dialogCheck = "0";
                            progCustomDialogEdit.dismiss();
                            progCustomDialogEdit.cancel();
                        }


                        // True only when both permissions are missing; one granted permission is
                        // enough to reach OpenLocation.
                        if (ActivityCompat.checkSelfPermission(MainActivity.this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                                && ActivityCompat.checkSelfPermission(MainActivity.this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                            builder.setTitle(R.string.locationDialogTitle);
                            builder.setMessage(R.string.locationDialogTitleDetails);
                            builder.setNegativeButton(R.string.btncancel, null);
                            builder.setPositiveButton(R.string.msgGotoSettings, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // A package: URI with this app's package name opens its
                                    // details page in system settings, where the user can grant
                                    // permissions.
                                    Intent intent = new Intent();
                                    intent.setAction(
                                            Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    Uri uri = Uri.fromParts("package",
                                            MainActivity.this.getPackageName(), null);
                                    intent.setData(uri);
                                    MainActivity.this.startActivity(intent);
                                }
                            });
                            builder.show();
                        } else {

                            // Restarting dataTimer puts the next station fetch 8 seconds after
                            // this tap.
                            if (dataTimer != null) {
                                dataTimer.cancel();
                                dataTimer.start();
                            }
                            // Stopping a running session first keeps a single registration, since
                            // OpenLocation registers again.
                            if (receiver == 1) {
                                if (broreceive != null) {
                                    unregisterReceiver(broreceive);
                                    broreceive = null;
                                }
                                stopService(new Intent(MainActivity.this, GoogleService.class));
                                receiver = 0;
                            }

                            OpenLocation();
                        }
                    }
                });
            }


        });
        // Acts on finger release only. Returning true for every event consumes the whole gesture,
        // which is what lets the view receive ACTION_UP after its ACTION_DOWN.
        btnUp.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Presses, moves and cancels are consumed without changing anything.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    dialogCheck = "0";
                    if (connectionProblem == true && dialogCheck.equals("0")) {
                        dialogCheck = "1";
                        progCustomDialogEdit = new Dialog(v.getContext(), R.style.alert_dialog);
                        progCustomDialogEdit.setContentView(R.layout.custom_noconnection);
                        progCustomDialogEdit.getWindow().setLayout((int) (getResources().getDisplayMetrics().widthPixels * 0.60), (int) (getResources().getDisplayMetrics().heightPixels * 0.20));
                        progCustomDialogEdit.show();
                        // With the dialog shown the event is reported as not handled and degree is
                        // left alone.
                        return false;
                    } else if (connectionProblem == false && dialogCheck.equals("1")) {
                        dialogCheck = "0";
                        progCustomDialogEdit.dismiss();
                        progCustomDialogEdit.cancel();
                    }
                    if (dataTimer != null) {
                        dataTimer.cancel();
                        dataTimer.start();
                    }
                    // Restarting manualTimer makes the update go out one second after the last
                    // release; each further tap within that second pushes it back, so quick taps
                    // end in one request carrying the final degree.
                    if (manualTimer != null) {
                        manualTimer.cancel();
                        manualTimer.start();
                    }
                    try {

                        Thread.sleep(100);

                    } catch (InterruptedException e) {

                    }
                    if (subControl == 0) {
                        subControl++;

                        //Bir kere çalışması için
                    }
                    // Values below 5 are first raised to 5. Then, below 30 one sensitivity step is
                    // added, otherwise degree is set to 30. With sensitivity 0.5: 29.5 becomes
                    // 30.0, and a press at 30.0 keeps 30.0.
                    if (degree < 5) {
                        degree = 5;
                    }
                    if (degree < 30) {

                        degree = degree + modStatic.sensitivity;
                        txtSetDegree.setText((String.format("%.1f", degree) + "°").replace(',', '.'));

                    } else {
                        degree = 30;
                        txtSetDegree.setText((String.format("%.1f", degree) + "°").replace(',', '.'));
                    }
                    // The send from manualTimer reads this, so it carries degree as the
                    // temperature.
                    newModeSection = "manual";

                }


                return true;
            }
        });
        // Mirror of btnUp for lowering the target, with the same release-only handling, dialog
        // guard and timer restarts.
        btnDown.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    dialogCheck = "0";
                    if (connectionProblem == true && dialogCheck.equals("0")) {
                        dialogCheck = "1";
                        progCustomDialogEdit = new Dialog(v.getContext(), R.style.alert_dialog);
                        progCustomDialogEdit.setContentView(R.layout.custom_noconnection);
                        progCustomDialogEdit.getWindow().setLayout((int) (getResources().getDisplayMetrics().widthPixels * 0.60), (int) (getResources().getDisplayMetrics().heightPixels * 0.20));
                        progCustomDialogEdit.show();
                        return false;
                    } else if (connectionProblem == false && dialogCheck.equals("1")) {
                        dialogCheck = "0";
                        progCustomDialogEdit.dismiss();
                        progCustomDialogEdit.cancel();
                    }
                    if (dataTimer != null) {
                        dataTimer.cancel();
                        dataTimer.start();
                    }
                    if (manualTimer != null) {
                        manualTimer.cancel();
                        manualTimer.start();
                    }
                    try {

                        Thread.sleep(100);

                    } catch (InterruptedException e) {

                    }
                    if (subControl == 0) {
                        subControl++;
                        //Bir kere çalışması için
                    }
                    // Raised to 5 if below, then one sensitivity step is taken off only while
                    // above 5. With sensitivity 0.5: 5.5 becomes 5.0, and a press at 5.0 leaves
                    // 5.0 shown.
                    if (degree < 5) {
                        degree = 5;
                    }
                    if (degree > 5) {
                        degree = degree - modStatic.sensitivity;
                        txtSetDegree.setText((String.format("%.1f", degree) + "°").replace(',', '.'));

                    } else {
                        txtSetDegree.setText((String.format("%.1f", degree) + "°").replace(',', '.'));
                    }
                    newModeSection = "manual";
                }
                return true;
            }
        });

        final CoordinatorLayout content = findViewById(R.id.mainbck);
        // A second drawer toggle that moves the main content with the drawer: it shifts right by
        // drawer width times slideOffset and shrinks by slideOffset / 8. With a 300 px drawer half
        // open (offset 0.5) the content moves 150 px and scales to 0.9375; fully open it scales to
        // 0.875.
        ActionBarDrawerToggle slideToggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
            private float scaleFactor = 8;

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);

                float slideX = drawerView.getWidth() * slideOffset;
                content.setTranslationX(slideX);
                content.setScaleX(1 - (slideOffset / scaleFactor));
                content.setScaleY(1 - (slideOffset / scaleFactor));
            }
        };
        // A transparent scrim and zero elevation leave the moved content uncovered and unshadowed
        // beside the drawer.
        drawer.setScrimColor(Color.TRANSPARENT);
        drawer.setDrawerElevation(0f);
        drawer.addDrawerListener(slideToggle);
        slideToggle.syncState();
        // Drawer picks: the action is queued on mDrawerHandler and the drawer starts closing at
        // once.
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
                // Handle navigation view item clicks here.
                final int id = menuItem.getItemId();
                mDrawerHandler.removeCallbacksAndMessages(null);
                // The item id is captured as final so the delayed Runnable can read it after the
                // listener has returned.
                mDrawerHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (id == R.id.MainPage) {
                            // Already on the main page

                        } else if (id == R.id.Homes) {
                            Intent intent = new Intent(getApplicationContext(), HomesActivity.class);
                            startActivity(intent);
                            // Opening another screen cancels dataTimer, so this screen stops
                            // polling; onResume builds a new timer on return. The same pattern
                            // repeats for each screen item below.
                            if (dataTimer != null) dataTimer.cancel();
                            finishActivity(0);

                        } else if (id == R.id.Modes) {
                            Intent intent = new Intent(getApplicationContext(), ModesActivity.class);
                            startActivity(intent);
                            if (dataTimer != null) dataTimer.cancel();
                            finishActivity(0);

                        } else if (id == R.id.ProgramMode) {
                            Intent intent = new Intent(getApplicationContext(), ProgramDays2Activity.class);
                            startActivity(intent);
                            if (dataTimer != null) dataTimer.cancel();
                            finishActivity(0);

                        } else if (id == R.id.Reports) {
                            Intent intent = new Intent(getApplicationContext(), NewReportsActivity.class);
                            startActivity(intent);
                            if (dataTimer != null) dataTimer.cancel();
                            finishActivity(0);
                        } else if (id == R.id.Weather) {
                            Intent intent = new Intent(getApplicationContext(), WeatherActivity.class);
                            startActivity(intent);
                            if (dataTimer != null) dataTimer.cancel();
                            finishActivity(0);
                        } else if (id == R.id.Settings) {
                            Intent intent = new Intent(getApplicationContext(), SettingsActivity.class);
                            startActivity(intent);
                            if (dataTimer != null) dataTimer.cancel();
                            finishActivity(0);
                        } else if (id == R.id.Help) {
                            Intent intent = new Intent(getApplicationContext(), HelpActivity.class);
                            startActivity(intent);
                            if (dataTimer != null) dataTimer.cancel();
                            finishActivity(0);
                        } else if (id == R.id.TurnOff) {
                            // The choice uses isRunning from the last bundle. The menu title flips
                            // at once; the request reply is not read, and isRunning changes only
                            // when a later bundle reports the new status.
                            if (isRunning) {


                                new PostPowerOff().execute();
                                nav_power.setTitle(getResources().getString(R.string.TurnOn));
                            } else {

                                new PostPowerOn().execute();
                                nav_power.setTitle(getResources().getString(R.string.TurnOff));

                            }
                        } else if (id == R.id.Logout) {
                            // Logout ends location tracking if active, stops polling, deletes the
                            // stored client rows, opens login and finishes this screen.
                            if (receiver == 1) {
                                unregisterReceiver(broreceive);
                                broreceive = null;
                                stopService(new Intent(MainActivity.this, GoogleService.class));
                                receiver = 0;
                            }

                            if (dataTimer != null) dataTimer.cancel();
                            new Database(getApplicationContext()).deleteClient();
                            Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    }
                }, 250);


                // The drawer closes now; the picked action runs 250 ms later from mDrawerHandler.
                drawer.closeDrawer(GravityCompat.START);
                return true;
            }
        });

    }

    /**
     * Switches to location mode. It restyles, registers broadcastReceiver and checks for an
     * enabled provider, GPS first, then network. With neither it asks the user to open location
     * settings, and Cancel falls back to home mode; with one, it starts GoogleService when both
     * permissions are granted or requests them. In every online path it ends by posting mode
     * "location" with lat and longitute, which are 0.0 until broadcastReceiver gets a position.
     * Offline only the icon colour changes and a warning shows.
     */
    public void OpenLocation() {
        try {
            txtHomeImg.setTextColor(getResources().getColor(R.color.konummodu));
            if (modStatic.isInternetAvailable(MainActivity.this)) {
                UpDownInVisible();
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                    //      Konum modu seçildi ve alt butonun rengi değişti
                    fab.setBackground(getResources().getDrawable(R.drawable.btnbottomlocation));
                    btnModesDown.setBackground(getResources().getDrawable(R.drawable.btnbottomlocation));
                }

                // Registering here and setting receiver to 1 pairs with the unregister in every
                // other mode button, which acts only when receiver is 1. That unregister drops the
                // receiver, so a new one is made here.
                if (broreceive == null) broreceive = new broadcastReceiver();
                // Listens for broadcasts whose action is GoogleService.str_receiver; receiver set
                // to 1 tells the mode buttons to undo this.
                registerReceiver(broreceive, new IntentFilter(GoogleService.str_receiver));
                receiver = 1;
                locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
                // isProviderEnabled reports whether the user switched that provider on in system
                // settings, separate from app permissions.
                GpsStatus = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                if (GpsStatus == false) {
                    GpsStatus = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
                    if (GpsStatus == false) {
                        // Neither provider is on: the dialog lets the user open location settings
                        // or fall back to home mode; the method still goes on to post location
                        // mode below.
                        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                        builder.setTitle(R.string.locationDialogTitle);
                        builder.setMessage(R.string.locationDialogTitleDetails);
                        builder.setNegativeButton(R.string.btncancel, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Declining sends home mode to the server.
                                newModeSection = "home";
                                new PostUpdateController().execute();


                            }
                        });
                        builder.setPositiveButton(R.string.btnok, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Opens the system location settings; nothing here rechecks the
                                // providers on return.
                                startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                            }
                        });
                        AlertDialog alertDialog1 = builder.create();
                        alertDialog1.show();

                    } else {
                        // A zero latitude or longitude means no position has arrived yet. The
                        // service is then started only when both coarse and fine location are
                        // granted. Otherwise both are requested with request code 1.
                        if (lat == 0 || longitute == 0) {

                            int permissionCoarse = ContextCompat.checkSelfPermission(MainActivity.this,
                                    Manifest.permission.ACCESS_COARSE_LOCATION);
                            int permissionFine = ContextCompat.checkSelfPermission(MainActivity.this,
                                    android.Manifest.permission.ACCESS_FINE_LOCATION);
                            if (permissionCoarse == PackageManager.PERMISSION_GRANTED
                                    && permissionFine == PackageManager.PERMISSION_GRANTED) {
                                // From API 26 startForegroundService is used to start the service;
                                // below it, startService.
                                if (Build.VERSION.SDK_INT < 26) {
                                    startService(new Intent(getApplicationContext(), GoogleService.class));
                                } else {
                                    MainActivity.this.startForegroundService(new Intent(MainActivity.this, GoogleService.class));
                                }
                                // lat and longitute are Double objects; this resets either one to
                                // 0.0 if it became null.
                                if (lat == null || longitute == null) {

                                    lat = 0.0;
                                    longitute = 0.0;

                                }
                            } else {
                                // Asks for both permissions with request code 1; the service is
                                // not started on this path.
                                ActivityCompat.requestPermissions(MainActivity.this, new String[]{
                                        Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, 1);

                            }


                        } else {

                            if (Build.VERSION.SDK_INT < 26) {
                                startService(new Intent(getApplicationContext(), GoogleService.class));
                            } else {
                                MainActivity.this.startForegroundService(new Intent(MainActivity.this, GoogleService.class));
                            }

                        }

                    }
                } else {
                    //Gps almayı deneyelim.
                    if (lat == 0 || longitute == 0) {

                        // Same steps as the network-provider branch above: with no position yet,
                        // permissions are checked before starting GoogleService; with one, it is
                        // started directly.
                        int permissionCoarse = ContextCompat.checkSelfPermission(MainActivity.this,
                                Manifest.permission.ACCESS_COARSE_LOCATION);
                        int permissionFine = ContextCompat.checkSelfPermission(MainActivity.this,
                                android.Manifest.permission.ACCESS_FINE_LOCATION);
                        if (permissionCoarse == PackageManager.PERMISSION_GRANTED
                                && permissionFine == PackageManager.PERMISSION_GRANTED) {
                            if (Build.VERSION.SDK_INT < 26) {
                                startService(new Intent(getApplicationContext(), GoogleService.class));
                            } else {
                                MainActivity.this.startForegroundService(new Intent(MainActivity.this, GoogleService.class));
                            }
                            if (lat == null || longitute == null) {

                                lat = 0.0;
                                longitute = 0.0;

                            }
                        } else {
                            ActivityCompat.requestPermissions(MainActivity.this, new String[]{
                                    Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, 1);

                        }


                    } else {
                        if (Build.VERSION.SDK_INT < 26) {
                            startService(new Intent(getApplicationContext(), GoogleService.class));
                        } else {
                            MainActivity.this.startForegroundService(new Intent(MainActivity.this, GoogleService.class));
                        }

                    }
                }
                // Both outcomes set the same title, ring style and target text and post mode
                // "location" with the current coordinates.
                if (deviceResponse.equals("1")) {
                    toolbar.setTitle(R.string.msgKonum);
                    pbMain.setProgressDrawable(getResources().getDrawable(R.drawable.barkonum));
                    txtSetDegree.setText(set.replace(',', '.') + "\u00B0");
                    newModeSection = "location";
                    new PostUpdateController().execute();


                } else {
                    toolbar.setTitle(R.string.msgKonum);
                    pbMain.setProgressDrawable(getResources().getDrawable(R.drawable.barkonum));
                    txtSetDegree.setText(set.replace(',', '.') + "\u00B0");
                    newModeSection = "location";
                    new PostUpdateController().execute();

                }


            } else {
                // Offline only the icon colour has changed; a warning shows.
                modStatic.ShowInfo(getResources().getString(R.string.Warning), getResources().getString(R.string.checkConnection), MainActivity.this);

            }

        } catch (Exception ex) {
            Log.e("Error==>", ex.getMessage());
        }
    }

    /**
     * Registers broreceive for the location broadcast on every start; onStop unregisters it when
     * it is not null.
     */
    @Override
    protected void onStart() {
        super.onStart();

        registerReceiver(broreceive, new IntentFilter(GoogleService.str_receiver));

    }

    /**
     * Stops polling while the screen is not visible; onResume builds and starts a new dataTimer.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (broreceive != null) {
            unregisterReceiver(broreceive);
        }
        if (dataTimer != null) dataTimer.cancel();

    }

    /**
     * Resets deviceResponse so fab can open the panel, then, if online, builds both timers. All of
     * that runs on the UI thread through runOnUiThread; the new thread only hands the work over.
     */
    @Override
    protected void onResume() {
        super.onResume();
        deviceResponse = "0";
        new Thread(new Runnable() {
            @Override
            public void run() {

                runOnUiThread(
                        new Runnable() {
                            @Override
                            public void run() {

                                if (modStatic.isInternetAvailable(getApplicationContext())) {
                                    // Putting tTemp and progressStatus back to 0 makes the first
                                    // reading after resume count as a rise from 0, so the progress
                                    // bar animates upward.
                                    tTemp=0;
                                    progressStatus=0;
                                    // Polling cycle. The timer ticks about once a second for 8
                                    // seconds. tickCount lives in this timer object and is never
                                    // reset, so the fetches at ticks 4 and 6 happen only during
                                    // the first cycle. After that the station bundle is fetched
                                    // once per cycle from onFinish, roughly every 8 seconds. A
                                    // resume without onStop still has the old timer running, so
                                    // it is cancelled before it is replaced.
                                    if (dataTimer != null) dataTimer.cancel();
                                    // Ticks arrive about once a second from start(): tickCount 4,
                                    // about 4 s in, fetches the initial bundle; tickCount 6, about
                                    // 6 s in, fetches the station bundle; onFinish at 8 s fetches
                                    // the station bundle again and restarts.
                                    dataTimer = new CountDownTimer(8000, 1000) {
                                        int tickCount = 0;

                                        @Override
                                        public void onFinish() {

                                            new PostgetStationBundle().execute((Void) null);

                                            this.start();

                                        }

                                        @Override
                                        public void onTick(long millisUntilFinished) {

                                            // Each tick compares the count before incrementing it,
                                            // so the first tick, right at start(), is tickCount 0.
                                            if (tickCount == 4) {

                                                new PostgetInitialBundle().execute((Void) null);
                                            }
                                            if (tickCount == 6) {
                                                new PostgetStationBundle().execute((Void) null);
                                            }
                                            tickCount++;
                                        }
                                    };
                                    dataTimer.start();
                                    // Counts one second; its onFinish sends PostUpdateController
                                    // and restarts itself, and keeps doing so until
                                    // setupdateController cancels it while handling a reply.
                                    manualTimer = new CountDownTimer(1000, 1000) {
                                        int tickCount = 0;

                                        @Override
                                        public void onFinish() {

                                            new PostUpdateController().execute((Void) null);

                                            this.start();

                                        }

                                        @Override
                                        public void onTick(long millisUntilFinished) {


                                        }
                                    };
                                    // Built stopped; only btnUp and btnDown start it.
                                    manualTimer.cancel();


                                } else {
                                    // Offline, lstData is emptied, a warning shows and no timer is
                                    // created, so nothing polls until a later resume with a
                                    // connection.
                                    lstData.clear();
                                    modStatic.ShowInfo(getResources().getString(R.string.Warning),
                                            getResources().getString(R.string.checkConnection), MainActivity.this);
                                }
                                System.gc();
                            }
                        });

            }
        }).start();
    }

    /**
     * Back closes an open drawer first; otherwise it asks for confirmation before finishing the
     * screen.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            new AlertDialog.Builder(this).setTitle(R.string.Warning).setMessage(R.string.msgExit)
                    .setNegativeButton(android.R.string.no, null)
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            MainActivity.this.finish();

                        }
                    }).create().show();

        }
    }

    /**
     * Shows or hides the up and down pair together; INVISIBLE keeps their space in the layout.
     */
    public void UpDownVisible() {
        btnUp.setVisibility(View.VISIBLE);
        btnDown.setVisibility(View.VISIBLE);
    }

    public void UpDownInVisible() {
        btnUp.setVisibility(View.INVISIBLE);
        btnDown.setVisibility(View.INVISIBLE);
    }

    /**
     * Returns a new ARGB bitmap the size of the input in which only source pixels inside a rounded
     * rectangle remain. The rectangle runs from (10, 10) to (height, height), so a 200 x 200 input
     * keeps a 190 px square area drawn with a 100 px corner radius; the rest of the output stays
     * transparent.
     */
    public Bitmap getRoundedCornerBitmap(Bitmap bitmap, int pixels) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
                bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final int color = 0xff424242;
        final Paint paint = new Paint();
        final Rect rect = new Rect(10, 10, bitmap.getHeight(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);
        final float roundPx = 100;

        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        // SRC_IN keeps the incoming bitmap pixels only where the rounded shape was already drawn,
        // so the shape acts as a mask.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);

        return output;
    }

    /**
     * Fills the rows from a JSON array of device records. For each element it refreshes the mode
     * styling, the row list, the power menu title and the progress bar, so the last element
     * decides what is shown. A JSONException is logged and ends parsing, keeping whatever was set
     * up to that element.
     */
    public void SetData(String data) {


        try {
            Datas datas = new Datas();
            JSONArray jsonArray = new JSONArray(data);
            // lstData is replaced, not cleared; a JSON error in the array constructor above keeps
            // the old list.
            lstData = new ArrayList<>();
            if (jsonArray.length() > 0) {

                for (int i = 0; i < jsonArray.length(); i++) {

                    JSONObject subObject = jsonArray.getJSONObject(i);

                    datas.LocationName = subObject.getString("LocationName");
                    datas.ClientName = subObject.getString("ClientName");

                    datas.ESP_ID = subObject.getString("ESP_ID");
                    datas.Mode = subObject.getString("Mode");
                    datas.Temperature = subObject.getDouble("Temperature");
                    datas.InsertTime = subObject.getString("InsertTime");
                    modStatic.EspID = datas.ClientName;
                    havaIcon = subObject.getString("Icon");
                    maxTemp = subObject.getString("MaxTemp");
                    lstData.add(datas);
                    // openLoc becomes true when a record's mode contains "G" and is not set back
                    // to false here.
                    if (datas.Mode.contains("G")) openLoc = true;


                    SetModeSettings(datas.Mode);
                    lst_main.clear();
                    // Rebuilds the four rows of the bottom list from the first record and the
                    // values just read, then sets a new adapter.
                    for (int j = 0; j < 4; j++) {
                        mainpagemodel.Location = lstData.get(0).LocationName;
                        mainpagemodel.Weather = "b";
                        mainpagemodel.User = modStatic.nameUser;
                        mainpagemodel.rssi = "connecting";
                        mainpagemodel.maxTemp = maxTemp.replace(',', '.');
                        mainpagemodel.havaIcon = havaIcon;
                        mainpagemodel.manuelModeChange = "0";
                        lst_main.add(mainpagemodel);
                    }
                    mainPageAdaptor = new MainPageAdaptor(this, lst_main);
                    listmainpage.setAdapter(mainPageAdaptor);

                    deviceOnOff = datas.Mode;
                    MenuItem item = navigationView.getMenu().findItem(R.id.TurnOff);
                    if (deviceOnOff.equals("C")) {
                        deviceOnOff = "E";
                        item.setTitle(R.string.TurnOn);


                    } else {
                        deviceOnOff = "C";
                        item.setTitle(R.string.TurnOff);
                    }

                    // The ring is driven by the first record's temperature, not the current one's.
                    SetProgressBar(lstData.get(0).Temperature);

                }


            }

        } catch (JSONException e) {
            Log.e("Error==>", e.getMessage());
        }

    }

    /**
     * Crops src to a window 1/zoom of its size centred on a focus point given in percent of width
     * and height. Out-of-range input is replaced: a zoom outside 0..10 becomes 2 and a focus
     * outside 0..100 becomes 50. A null src returns null.
     */
    private Bitmap getZoomedBitmap(float zoom, Bitmap src, float relFocusX,
                                   float relFocusY) {
        if (src != null) {
            // Density 0 is Bitmap.DENSITY_NONE, which turns off density scaling for this bitmap.
            src.setDensity(0);
            if (zoom < 0 || zoom > 10)
                zoom = 2f;
            if (relFocusX < 0 || relFocusX > 100)
                relFocusX = 50;
            if (relFocusY < 0 || relFocusY > 100)
                relFocusY = 50;
            float oldWidth = src.getWidth();
            float oldHeight = src.getHeight();
            float newWidth = oldWidth / zoom;
            float newHeight = oldHeight / zoom;
            // Margins put the window's centre on the focus point, are clamped at the left and top
            // edges, and are stepped back by 2 px until the window fits. For 400 x 300, zoom 2,
            // focus 50/50 the window is 200 x 150 at (100, 75); with focusX 90 the margin starts
            // at 260 and steps down to 200.
            float marginX = relFocusX * oldWidth / 100 - newWidth / 2;
            float marginY = relFocusY * oldHeight / 100 - newHeight / 2;
            if (marginX < 0) {
                marginX = 0;
            }
            if (marginY < 0) {
                marginY = 0;
            }
            while (marginX + newWidth > oldWidth) {
                marginX -= 2;
            }
            while (marginY + newHeight > oldHeight) {
                marginY -= 2;
            }
            return Bitmap.createBitmap(src, Math.round(marginX),
                    Math.round(marginY), Math.round(newWidth),
                    Math.round(newHeight));
        }
        return null;
    }

    /**
     * Shows the temperature as text and animates the ring toward three units per whole degree. A
     * background thread moves progressStatus one unit every 10 ms and posts each value to the UI
     * thread through handler, then makes the ring visible.
     */
    public void SetProgressBar(Double Temperature) {
        // Integer part, so 21.5 gives 21.
        final int tam = Temperature.intValue();
        // The fraction in hundredths; the label keeps only its first digit, truncated. 21.5 gives
        // 50 and ".5 °", 21.75 gives 75 and ".7 °".
        final Double ondalikSayi = (Temperature * 100) % 100;
        txtProgress.setText(String.valueOf(tam));
        txtOndalik.setText("." + String.valueOf((ondalikSayi.intValue()) / 10) + " °");
        pbMain.setRotation(-90);
        prg = 0;

        // A positive diff steps the ring up, a negative one steps it down, and zero jumps to the
        // target in one step.
        diff = tam - tTemp;

        // 21 degrees give 63; 34 degrees or more give 100.
        prg = tam * 3;
        if (prg > 100) prg = 100;

        new Thread(new Runnable() {

            @Override
            public void run() {
                // Runs until progressStatus reaches prg from below or falls to it from above; each
                // pass sleeps 10 ms, so moving from 0 to 63 takes about 63 steps, roughly 0.63 s.
                if (progressStatus < prg) {
                    while (progressStatus < prg) {

                        progressStatus = doSomeWork();

                        handler.post(new Runnable() {

                            @Override
                            public void run() {

                                pbMain.setProgress(progressStatus);

                            }
                        });
                    }
                } else if (prg < progressStatus) {
                    while (prg < progressStatus) {

                        progressStatus = doSomeWork();

                        handler.post(new Runnable() {

                            @Override
                            public void run() {

                                pbMain.setProgress(progressStatus);

                            }
                        });
                    }
                }

                // Posted after the loop, so the ring becomes visible once the animation steps are
                // queued.
                handler.post(new Runnable() {

                    @Override
                    public void run() {

                        pbMain.setVisibility(View.VISIBLE);

                    }
                });
            }

            // One step: records tam in tTemp so the next reading's diff is measured from this one,
            // then moves progressStatus by one in diff's direction within 0..100, or sets it
            // straight to tTemp * 3 when diff is 0.
            private int doSomeWork() {

                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                }
                tTemp = tam;
                if (diff > 0) // tTemp->20 20->21 [0-->1]
                {
                    progressStatus = progressStatus + 1;
                    if (progressStatus >= 100) {

                        progressStatus = 100;


                    }
                } else if (diff < 0) {

                    progressStatus = progressStatus - 1;
                    if (progressStatus <= 0) {
                        progressStatus = 0;
                    }
                } else {
                    progressStatus = tTemp * 3;
                }
                return progressStatus;
            }

        }).start();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only touches outside the window are reported as handled
        return event.getAction() == MotionEvent.ACTION_OUTSIDE;
    }

    /**
     * Styles the screen for a mode string and the parsed lists. A reported connection problem with
     * no dialog up shows the dialog and returns. With an initial controller whose name differs
     * from the user's own name, the screen turns purple and the method returns after setting a
     * per-mode title; otherwise the mode picks colours and title from initial data. Last, when
     * station data exist, the styling runs again from station values, so they win. Any exception,
     * such as get(0) on an empty list, is logged and ends styling there.
     */
    public void SetModeSettings(String mode) {
        try {

            // With the dialog already up and the problem still reported, neither branch runs and
            // styling goes on behind the dialog; once the problem clears, the dialog is dismissed
            // here.
            if (connectionProblem == true && dialogCheck.equals("0")) {
                dialogCheck = "1";
                progCustomDialogEdit = new Dialog(MainActivity.this, R.style.alert_dialog);
                progCustomDialogEdit.setContentView(R.layout.custom_noconnection);
                progCustomDialogEdit.getWindow().setLayout((int) (getResources().getDisplayMetrics().widthPixels * 0.60), (int) (getResources().getDisplayMetrics().heightPixels * 0.20));
                progCustomDialogEdit.show();
                return;
            } else if (connectionProblem == false && dialogCheck.equals("1")) {
                dialogCheck = "0";
                progCustomDialogEdit.dismiss();
                progCustomDialogEdit.cancel();
            }

            // Each call starts from a visible imgFire and a hidden timer label; the branches below
            // may change the image.
            imgFire.setVisibility(View.VISIBLE);
            txtTimerRemaing.setVisibility(View.INVISIBLE);
            if (lstController.size() > 0) {

                // Taken from the initial controller; the station section further down overwrites
                // it when station data exist.
                degree=lstController.get(0).temperature;

                // The shown name comes from the station response when there is one, else from the
                // initial controller; both else branches pick the same value.
                if (lstResponseTagStation.size() > 0)
                    modStatic.nameUser = lstResponseTagStation.get(0).name;
                else if (lstController.size() == 1)
                    modStatic.nameUser = lstController.get(0).name;
                else modStatic.nameUser = lstController.get(0).name;
                // controllername comes from the controller in the last bundle or update, name from
                // the user's own entry in the initial bundle. When they differ, the target is
                // shown in purple with up/down hidden.
                if (!modStatic.controllername.equals(modStatic.name)) {
                    UpDownInVisible();
                    set = String.format("%.1f", lstController.get(0).temperature);
                    txtSetDegree.setText(set.replace(',', '.') + "\u00B0");
                    pbMain.setProgressDrawable(getResources().getDrawable(R.drawable.barpurple));
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                        //  Alt buton purple renk değişti.
                        fab.setBackground(getResources().getDrawable(R.drawable.btnbottompurple));
                        btnModesDown.setBackground(getResources().getDrawable(R.drawable.btnbottompurple));
                        txtHomeImg.setTextColor(getResources().getColor(R.color.violetsquare));
                    }
                    // Compared with the fixed device-name literal that every request sends as
                    // deviceName; on a match the station temperature is shown and the method ends.
                    if (modStatic.nameUser.equals("HT300S SMART")) {
                        UpDownInVisible();
                        set = String.format("%.1f", lstControllerStation.get(0).temperature);
                        txtSetDegree.setText(set.replace(',', '.') + "\u00B0");
                        pbMain.setProgressDrawable(getResources().getDrawable(R.drawable.barpurple));
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                            //  Alt buton purple renk değişti.
                            fab.setBackground(getResources().getDrawable(R.drawable.btnbottompurple));
                            btnModesDown.setBackground(getResources().getDrawable(R.drawable.btnbottompurple));
                            txtHomeImg.setTextColor(getResources().getColor(R.color.violetsquare));
                        }
                        return;
                    } else {
                        // The station value overrides the initial one when both lists have data.
                        if (lstController.size() > 0)
                            set = String.format("%.1f", lstController.get(0).temperature);
                        if (lstControllerStation.size() > 0)
                            set = String.format("%.1f", lstControllerStation.get(0).temperature);
                        // status is a Boolean; true shows the active icon, false the inactive one.
                        if (lstResponseTag.get(0).status.equals(true)) {
                            imgFire.setImageResource(R.drawable.js_images_aktificon);
                        } else {
                            imgFire.setImageResource(R.drawable.js_images_pasificon);
                        }
                        // In this purple path only the title, the target text and up/down change;
                        // the purple colours set above stay.
                        switch (mode) {

                            case "manual": {


                                UpDownVisible();
                                set = String.format("%.1f", lstControllerStation.get(0).temperature);
                                txtSetDegree.setText(set.replace(',', '.') + "\u00B0");
                                toolbar.setTitle(R.string.msgManual);
                                break;
                            }
                            case "home": {
                                UpDownInVisible();
                                set = String.format("%.1f", lstControllerStation.get(0).temperature);
                                txtSetDegree.setText(set.replace(',', '.') + "\u00B0");

                                toolbar.setTitle(R.string.msgHome);

                                break;
                            }
                            case "outside": {
                                UpDownInVisible();
                                set = String.format("%.1f", lstControllerStation.get(0).temperature);
                                txtSetDegree.setText(set.replace(',', '.') + "\u00B0");

                                toolbar.setTitle(R.string.msgOutside);
                                break;
                            }
                            case "night": {
                                UpDownInVisible();
                                set = String.format("%.1f", lstControllerStation.get(0).temperature);
                                txtSetDegree.setText(set.replace(',', '.') + "\u00B0");
                                toolbar.setTitle(R.string.msgSleep);

                                break;
                            }

                            // "K" and "C" format with String.valueOf instead of "%.1f", so 21.25
                            // shows as "21.25" rather than "21.3", always with a dot.
                            case "K": {
                                imgFire.setVisibility(View.VISIBLE);
                                imgFire.setImageResource(R.drawable.js_images_pasificon);
                                UpDownInVisible();
                                set = String.valueOf(lstControllerStation.get(0).temperature);
                                txtSetDegree.setText(set.replace(',', '.') + "\u00B0");
                                toolbar.setTitle(R.string.msgClose);

                                break;
                            }
                            case "C": {
                                imgFire.setVisibility(View.VISIBLE);
                                imgFire.setImageResource(R.drawable.js_images_pasificon);
                                UpDownInVisible();
                                set = String.valueOf(lstControllerStation.get(0).temperature);
                                txtSetDegree.setText(set.replace(',', '.') + "\u00B0");
                                toolbar.setTitle(R.string.stationOff);

                                break;
                            }


                            case "calendar": {
                                UpDownInVisible();

                                set = String.format("%.1f", lstControllerStation.get(0).temperature);
                                txtSetDegree.setText(set.replace(',', '.') + "\u00B0");
                                toolbar.setTitle(R.string.msgProgram);


                                break;
                            }
                            case "location": {
                                UpDownInVisible();

                                set = String.format("%.1f", lstControllerStation.get(0).temperature);
                                txtSetDegree.setText(set.replace(',', '.') + "\u00B0");
                                toolbar.setTitle(R.string.locationMode);


                                break;
                            }
                            default: {
                                UpDownVisible();
                                // Any other mode string is judged by its second and third
                                // characters: "CL" shows "00°", anything else is stored in set and
                                // titled manual. A mode shorter than three characters throws
                                // StringIndexOutOfBoundsException, which the outer catch logs.
                                String s = mode.substring(1, 3);
                                if (s.equals("CL")) {
                                    imgFire.setVisibility(View.VISIBLE);
                                    txtSetDegree.setText("00°");
                                } else {
                                    set = s;
                                    toolbar.setTitle(R.string.msgManual);
                                }

                                break;
                            }
                        }
                        return;
                    }

            } else {
                // Reached when the controller name matches the user: the mode selects title, ring
                // drawable and button colours using the initial controller temperature, and the
                // station section below may then restyle.
                UpDownInVisible();
                if (lstController.size() > 0)
                set = String.format("%.1f", lstController.get(0).temperature);
                if (lstControllerStation.size() > 0) {
                    set = String.format("%.1f", lstControllerStation.get(0).temperature);
                }
                txtSetDegree.setText(set.replace(',', '.') + "\u00B0");
                    if (lstResponseTag.get(0).status.equals(true)) {
                        imgFire.setImageResource(R.drawable.js_images_aktificon);
                    } else {
                        imgFire.setImageResource(R.drawable.js_images_pasificon);
                    }
                // manual shows up/down; home, outside, night, calendar and location hide them; "K"
                // and "C" show the inactive icon with the plain circular ring.
                switch (mode) {

                    case "manual": {
                        UpDownVisible();
                        set = String.format("%.1f", lstController.get(0).temperature);
                        txtSetDegree.setText(set.replace(',', '.') + "\u00B0");
                        toolbar.setTitle(R.string.msgManual);
                        pbMain.setProgressDrawable(getResources().getDrawable(R.drawable.barmanuel));
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                            //  Manuel Mod için Alt buton renk değişti.
                            fab.setBackground(getResources().getDrawable(R.drawable.btnbottommanuel));
                            btnModesDown.setBackground(getResources().getDrawable(R.drawable.btnbottommanuel));
                            txtHomeImg.setTextColor(getResources().getColor(R.color.gray));
                        }
                        break;
                    }
                    case "home": {
                        UpDownInVisible();
                        set = String.format("%.1f", lstController.get(0).temperature);
                        txtSetDegree.setText(set.replace(',', '.') + "\u00B0");

                        toolbar.setTitle(R.string.msgHome);
                        pbMain.setProgressDrawable(getResources().getDrawable(R.drawable.barhome));
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                            //    Ev Modu seçildi ve Alt buton renk değişti
                            fab.setBackground(getResources().getDrawable(R.drawable.btnbottomhome));
                            btnModesDown.setBackground(getResources().getDrawable(R.drawable.btnbottomhome));
                            txtHomeImg.setTextColor(getResources().getColor(R.color.evmodu));
                        }
                        break;
                    }
                    case "outside": {
                        UpDownInVisible();
                        set = String.format("%.1f", lstController.get(0).temperature);
                        txtSetDegree.setText(set.replace(',', '.') + "\u00B0");
                        toolbar.setTitle(R.string.msgOutside);
                        pbMain.setProgressDrawable(getResources().getDrawable(R.drawable.bardisari));
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                            //      Dışarı modu seçildi ve alt butonun rengi değişti
                            fab.setBackground(getResources().getDrawable(R.drawable.btnbottomoutside));
                            btnModesDown.setBackground(getResources().getDrawable(R.drawable.btnbottomoutside));
                            txtHomeImg.setTextColor(getResources().getColor(R.color.disarimodu));
                        }
                        break;
                    }
                    case "night": {
                        UpDownInVisible();
                        set = String.format("%.1f", lstController.get(0).temperature);
                        txtSetDegree.setText(set.replace(',', '.') + "\u00B0");
                        toolbar.setTitle(R.string.msgSleep);
                        pbMain.setProgressDrawable(getResources().getDrawable(R.drawable.barsleep));
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                            //        Uyku Modu Seçildi ve alt butonun background ı değişti
                            fab.setBackground(getResources().getDrawable(R.drawable.btnbottomsleep));
                            btnModesDown.setBackground(getResources().getDrawable(R.drawable.btnbottomsleep));
                            txtHomeImg.setTextColor(getResources().getColor(R.color.uykumodu));
                        }

                        break;
                    }

                    // "K" and "C" differ only in the title; both use String.valueOf for the target
                    // text.
                    case "K": {
                        imgFire.setVisibility(View.VISIBLE);
                        imgFire.setImageResource(R.drawable.js_images_pasificon);
                        UpDownInVisible();
                        set = String.valueOf(lstController.get(0).temperature);
                        txtSetDegree.setText(set.replace(',', '.') + "\u00B0");
                        toolbar.setTitle(R.string.msgClose);
                        pbMain.setProgressDrawable(getResources().getDrawable(R.drawable.circular_progress_bar));
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                            fab.setBackground(getResources().getDrawable(R.drawable.btnbottommanuel));
                            btnModesDown.setBackground(getResources().getDrawable(R.drawable.btnbottommanuel));
                            txtHomeImg.setTextColor(getResources().getColor(R.color.colorAccent));
                        }
                        break;
                    }
                    case "C": {
                        imgFire.setVisibility(View.VISIBLE);
                        imgFire.setImageResource(R.drawable.js_images_pasificon);
                        UpDownInVisible();
                        set = String.valueOf(lstController.get(0).temperature);
                        txtSetDegree.setText(set.replace(',', '.') + "\u00B0");
                        toolbar.setTitle(R.string.stationOff);
                        pbMain.setProgressDrawable(getResources().getDrawable(R.drawable.circular_progress_bar));
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                            fab.setBackground(getResources().getDrawable(R.drawable.btnbottommanuel));
                            btnModesDown.setBackground(getResources().getDrawable(R.drawable.btnbottommanuel));
                            txtHomeImg.setTextColor(getResources().getColor(R.color.colorAccent));
                        }
                        break;
                    }
                    case "calendar": {
                        UpDownInVisible();

                        set = String.format("%.1f", lstController.get(0).temperature);
                        txtSetDegree.setText(set.replace(',', '.') + "\u00B0");
                        toolbar.setTitle(R.string.msgProgram);
                        pbMain.setProgressDrawable(getResources().getDrawable(R.drawable.barprogram));
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                            //          Progarm Modu seçildi ve alt buton background ı değişti
                            fab.setBackground(getResources().getDrawable(R.drawable.btnbottomprogram));
                            btnModesDown.setBackground(getResources().getDrawable(R.drawable.btnbottomprogram));
                            txtHomeImg.setTextColor(getResources().getColor(R.color.programmodu));
                        }

                        break;
                    }

                    case "location": {
                        UpDownInVisible();
                        set = String.format("%.1f", lstController.get(0).temperature);
                        txtSetDegree.setText(set.replace(',', '.') + "\u00B0");
                        toolbar.setTitle(R.string.locationMode);
                        pbMain.setProgressDrawable(getResources().getDrawable(R.drawable.barkonum));
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                            fab.setBackground(getResources().getDrawable(R.drawable.btnbottomlocation));
                            btnModesDown.setBackground(getResources().getDrawable(R.drawable.btnbottomlocation));
                            txtHomeImg.setTextColor(getResources().getColor(R.color.konummodu));
                        }

                        break;
                    }
                    default: {
                        UpDownVisible();
                        String s = mode.substring(1, 3);
                        if (s.equals("CL")) {
                            imgFire.setVisibility(View.VISIBLE);
                            txtSetDegree.setText("00°");
                        } else {
                            set = s;
                            toolbar.setTitle(R.string.msgManual);
                            pbMain.setProgressDrawable(getResources().getDrawable(R.drawable.barmanuel));
                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                                //  Manuel Mod için Alt buton renk değişti.
                                fab.setBackground(getResources().getDrawable(R.drawable.btnbottommanuel));
                                btnModesDown.setBackground(getResources().getDrawable(R.drawable.btnbottommanuel));
                                txtHomeImg.setTextColor(getResources().getColor(R.color.gray));
                            }
                        }

                        break;
                    }
                }
            }
            }


            // Station section: runs whenever station data exist, also after the section above, and
            // sets degree and the shown name from the station controller.
            if (lstControllerStation.size() > 0) {
                degree = lstControllerStation.get(0).temperature;
                if (lstControllerStation.size() == 1) modStatic.nameUser = lstControllerStation.get(0).name;
                else modStatic.nameUser = lstControllerStation.get(0).name;
                // Same device-name check as above; a match gives the purple look with the home
                // title and ends the method.
                if (modStatic.nameUser.equals("HT300S SMART")) {

                    UpDownInVisible();
                    set = String.format("%.1f", lstControllerStation.get(0).temperature);
                    txtSetDegree.setText(set.replace(',', '.') + "\u00B0");
                    toolbar.setTitle(R.string.msgHome);
                    pbMain.setProgressDrawable(getResources().getDrawable(R.drawable.barpurple));
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                        //  Alt buton purple renk değişti.
                        fab.setBackground(getResources().getDrawable(R.drawable.btnbottompurple));
                        btnModesDown.setBackground(getResources().getDrawable(R.drawable.btnbottompurple));
                        txtHomeImg.setTextColor(getResources().getColor(R.color.violetsquare));
                    }
                    return;
                } else {
                    // Without the name match, the target and the active or inactive icon come from
                    // the station lists before the mode switch.
                    UpDownInVisible();
                    set = String.format("%.1f", lstControllerStation.get(0).temperature);
                    txtSetDegree.setText(set.replace(',', '.') + "\u00B0");
                    if (lstResponseTagStation.get(0).status.equals(true)) {
                        imgFire.setImageResource(R.drawable.js_images_aktificon);
                    } else {
                        imgFire.setImageResource(R.drawable.js_images_pasificon);
                    }

                    }

                    // Colours match the initial-data switch, but temperatures come from the
                    // station controller.
                    switch (mode) {
                        case "manual": {
                            UpDownVisible();
                            set = String.format("%.1f", lstControllerStation.get(0).temperature);
                            txtSetDegree.setText(set.replace(',', '.') + "\u00B0");
                            toolbar.setTitle(R.string.msgManual);
                            pbMain.setProgressDrawable(getResources().getDrawable(R.drawable.barmanuel));
                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                                //  Manuel Mod için Alt buton renk değişti.
                                fab.setBackground(getResources().getDrawable(R.drawable.btnbottommanuel));
                                btnModesDown.setBackground(getResources().getDrawable(R.drawable.btnbottommanuel));
                                txtHomeImg.setTextColor(getResources().getColor(R.color.gray));
                            }

                            break;
                        }
                        case "home": {
                            UpDownInVisible();
                            set = String.format("%.1f", lstControllerStation.get(0).temperature);
                            txtSetDegree.setText(set.replace(',', '.') + "\u00B0");
                            toolbar.setTitle(R.string.msgHome);
                            pbMain.setProgressDrawable(getResources().getDrawable(R.drawable.barhome));
                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                                //    Ev Modu seçildi ve Alt buton renk değişti
                                fab.setBackground(getResources().getDrawable(R.drawable.btnbottomhome));
                                btnModesDown.setBackground(getResources().getDrawable(R.drawable.btnbottomhome));
                                txtHomeImg.setTextColor(getResources().getColor(R.color.evmodu));
                            }

                            break;
                        }
                        case "outside": {
                            UpDownInVisible();
                            set = String.format("%.1f", lstControllerStation.get(0).temperature);
                            txtSetDegree.setText(set.replace(',', '.') + "\u00B0");
                            toolbar.setTitle(R.string.msgOutside);
                            pbMain.setProgressDrawable(getResources().getDrawable(R.drawable.bardisari));
                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                                //      Dışarı modu seçildi ve alt butonun rengi değişti
                                fab.setBackground(getResources().getDrawable(R.drawable.btnbottomoutside));
                                btnModesDown.setBackground(getResources().getDrawable(R.drawable.btnbottomoutside));
                                txtHomeImg.setTextColor(getResources().getColor(R.color.disarimodu));
                            }

                            break;
                        }
                        case "night": {
                            UpDownInVisible();
                            set = String.format("%.1f", lstControllerStation.get(0).temperature);
                            txtSetDegree.setText(set.replace(',', '.') + "\u00B0");
                            toolbar.setTitle(R.string.msgSleep);
                            pbMain.setProgressDrawable(getResources().getDrawable(R.drawable.barsleep));
                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                                //        Uyku Modu Seçildi ve alt butonun background ı değişti
                                fab.setBackground(getResources().getDrawable(R.drawable.btnbottomsleep));
                                btnModesDown.setBackground(getResources().getDrawable(R.drawable.btnbottomsleep));
                                txtHomeImg.setTextColor(getResources().getColor(R.color.uykumodu));
                            }

                            break;
                        }

                        case "K": {
                            imgFire.setVisibility(View.VISIBLE);
                            imgFire.setImageResource(R.drawable.js_images_pasificon);
                            UpDownInVisible();
                            set = String.format("%.1f", lstControllerStation.get(0).temperature);
                            txtSetDegree.setText(set.replace(',', '.') + "\u00B0");
                            toolbar.setTitle(R.string.msgClose);
                            pbMain.setProgressDrawable(getResources().getDrawable(R.drawable.circular_progress_bar));
                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                                fab.setBackground(getResources().getDrawable(R.drawable.btnbottommanuel));
                                btnModesDown.setBackground(getResources().getDrawable(R.drawable.btnbottommanuel));
                                txtHomeImg.setTextColor(getResources().getColor(R.color.colorAccent));
                            }

                            break;
                        }
                        case "C": {
                            imgFire.setVisibility(View.VISIBLE);
                            imgFire.setImageResource(R.drawable.js_images_pasificon);
                            UpDownInVisible();
                            set = String.valueOf(lstControllerStation.get(0).temperature);
                            txtSetDegree.setText(set.replace(',', '.') + "\u00B0");
                            toolbar.setTitle(R.string.stationOff);
                            pbMain.setProgressDrawable(getResources().getDrawable(R.drawable.circular_progress_bar));
                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                                fab.setBackground(getResources().getDrawable(R.drawable.btnbottommanuel));
                                btnModesDown.setBackground(getResources().getDrawable(R.drawable.btnbottommanuel));
                                txtHomeImg.setTextColor(getResources().getColor(R.color.colorAccent));
                            }

                            break;
                        }
                        case "calendar": {
                            UpDownInVisible();
                            // "calendar" and "location" use String.valueOf here, unlike the
                            // initial-data switch, so the target can show more than one decimal.
                            set = String.valueOf(lstControllerStation.get(0).temperature);
                            txtSetDegree.setText(set.replace(',', '.') + "\u00B0");
                            toolbar.setTitle(R.string.msgProgram);

                            pbMain.setProgressDrawable(getResources().getDrawable(R.drawable.barprogram));
                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                                //          Progarm Modu seçildi ve alt buton background ı değişti
                                fab.setBackground(getResources().getDrawable(R.drawable.btnbottomprogram));
                                btnModesDown.setBackground(getResources().getDrawable(R.drawable.btnbottomprogram));
                                txtHomeImg.setTextColor(getResources().getColor(R.color.programmodu));
                            }

                            break;
                        }
                        case "location": {
                            UpDownInVisible();
                            set = String.valueOf(lstControllerStation.get(0).temperature);
                            txtSetDegree.setText(set.replace(',', '.') + "\u00B0");
                            toolbar.setTitle(R.string.locationMode);

                            pbMain.setProgressDrawable(getResources().getDrawable(R.drawable.barkonum));
                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                                fab.setBackground(getResources().getDrawable(R.drawable.btnbottomlocation));
                                btnModesDown.setBackground(getResources().getDrawable(R.drawable.btnbottomlocation));
                                txtHomeImg.setTextColor(getResources().getColor(R.color.konummodu));
                            }

                            break;
                        }
                        default: {
                            UpDownVisible();
                            // Same substring rule as above: a mode shorter than three characters
                            // throws and the catch logs it.
                            String s = mode.substring(1, 3);
                            if (s.equals("CL")) {
                                imgFire.setVisibility(View.VISIBLE);
                                txtSetDegree.setText("00°");

                            } else {
                                set = s;
                                toolbar.setTitle(R.string.msgManual);
                                pbMain.setProgressDrawable(getResources().getDrawable(R.drawable.barmanuel));
                                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                                    //  Manuel Mod için Alt buton renk değişti.
                                    fab.setBackground(getResources().getDrawable(R.drawable.btnbottommanuel));
                                    btnModesDown.setBackground(getResources().getDrawable(R.drawable.btnbottommanuel));
                                    txtHomeImg.setTextColor(getResources().getColor(R.color.gray));
                                }
                            }

                            break;
                    }
                }

            }



        } catch (Exception ex) {
            Log.e("error0=>", ex.getMessage());
        }
    }

    /**
     * Starts a 10-second countdown that sets deviceResponse back to "0" when it runs out.
     */
    public void MqttTimerStart() {
        scanTimer = new CountDownTimer(10000, 1000) {
            @Override
            public void onTick(long l) {


            }

            @Override
            public void onFinish() {
                deviceResponse = "0";
            }
        };
        scanTimer.start();
    }

    /**
     * Needs MqttTimerStart to have run, because scanTimer is created only there; marks the device
     * as responding with "1".
     */
    public void MqttTimerStop() {
        scanTimer.cancel();
        deviceResponse = "1";
    }

    /**
     * Returns "1" only when deviceResponse equals "1"; any other value gives "0".
     */
    public String DeviceState() {
        String sonuc = "0";
        try {
            if (deviceResponse.equals("1")) sonuc = "1";
            else sonuc = "0";
        } catch (Exception e) {

        }
        return sonuc;
    }

    /**
     * Parses the initial bundle and redraws from it. Null or empty text changes nothing, but
     * otherwise the six lists are cleared before anything is checked, so a reply that is not
     * "success" leaves them empty. Each getString, getInt or getBoolean throws on a missing key;
     * the catch logs it and what was applied up to that key stays. Along the way it updates
     * modStatic values, connectionProblem, isRunning and the drawer header.
     */
    public void setInitialBundle(String jsonData) {
        try {

            if (jsonData != null && !jsonData.equals("")) {

                lstOutSideTemp.clear();
                lstResponseTag.clear();
                lstController.clear();
                lstSettingsTag.clear();
                lstStationCoordinatesTag.clear();
                lstStationTag.clear();

                JSONObject object = new JSONObject(jsonData);
                String result = object.getString("result");
                // An exact match is required here, unlike the substring test in onCreate.
                if (result.equals("success")) {
                    String dataResponse = object.getString("response");
                    JSONObject objectResponse = new JSONObject(dataResponse);
                    ModelInitialBundle.ResponseTag ResponseTag = new ModelInitialBundle.ResponseTag();
                    ResponseTag.code = objectResponse.getInt("code");
                    ResponseTag.name = objectResponse.getString("name");


                    ResponseTag.profilePhotoURL = objectResponse.getString("profilePhotoURL");
                    ResponseTag.isUserControlling = objectResponse.getBoolean("isUserControlling");
                    ResponseTag.intervalDuration = objectResponse.getInt("intervalDuration");
                    ResponseTag.status = objectResponse.getBoolean("status");


                    String dataSettings = objectResponse.getString("settings");

                    JSONObject objectSettings = new JSONObject(dataSettings);
                    // The step btnUp and btnDown use when changing degree.
                    modStatic.sensitivity=objectSettings.getDouble("sensitivity");


                    modStatic.profileImageUrl = ResponseTag.profilePhotoURL;
                    modStatic.name = ResponseTag.name;
                    txtUserName.setText(modStatic.name);
                    String dataStation = objectResponse.getString("station");
                    ModelInitialBundle.StationTag StationTag = new ModelInitialBundle.StationTag();
                    JSONObject objectStationTag = new JSONObject(dataStation);
                    StationTag.stationID = objectStationTag.getString("stationID");
                    modStatic.EspID = StationTag.stationID;
                    StationTag.stationRFID = objectStationTag.getString("stationRFID");
                    StationTag.imageURL = objectStationTag.getString("imageURL");
                    // The header photo view is looked up here; SetPhotos, called at the end, loads
                    // into it.
                    imgProfilPhoto = navigationView.getHeaderView(0).findViewById(R.id.imgProfilPhoto);

                    StationTag.temperature = objectStationTag.getDouble("temperature");
                    StationTag.initialized = objectStationTag.getBoolean("initialized");
                    StationTag.status = objectStationTag.getBoolean("status");
                    // isRunning decides the forced "C" mode below and the power item's action.
                    isRunning = StationTag.status;
                    StationTag.locationTitle = objectStationTag.getString("locationTitle");
                    modStatic.locationTitle = StationTag.locationTitle;
                    StationTag.locationName = objectStationTag.getString("locationName");
                    StationTag.timezone = objectStationTag.getString("timezone");
                    StationTag.lastNTSTime = objectStationTag.getString("lastNTSTime");
                    StationTag.connectionProblem = objectStationTag.getBoolean("connectionProblem");
                    // Drives the no-connection dialog guard in every handler and in
                    // SetModeSettings.
                    connectionProblem = StationTag.connectionProblem;
                    lstStationTag.add(StationTag);
                    String dataStationCoordinatesTag = objectStationTag.getString("coordinates");
                    ModelInitialBundle.StationCoordinatesTag StationCoordinatesTag = new ModelInitialBundle.StationCoordinatesTag();
                    JSONObject objectStationCoordinatesTag = new JSONObject(dataStationCoordinatesTag);
                    StationCoordinatesTag.latitude = objectStationCoordinatesTag.getDouble("latitude");
                    StationCoordinatesTag.longitude = objectStationCoordinatesTag.getDouble("longitude");
                    // The station's coordinates are published through modStatic for other screens.
                    modStatic.latitude=StationCoordinatesTag.latitude;
                    modStatic.longitute=StationCoordinatesTag.longitude;
                    lstStationCoordinatesTag.add(StationCoordinatesTag);
                    JSONArray jsonUsers = objectStationTag.getJSONArray("users");
                    // users and invitedUsers are assigned only when the arrays are non-empty;
                    // otherwise those fields keep what the new model object holds.
                    if (jsonUsers.length() > 0) {
                        String[] Users = new String[jsonUsers.length()];
                        for (int i = 0; i < Users.length; i++) {
                            Users[i] = jsonUsers.getString(i);
                        }
                        ResponseTag.users = Users;
                    }
                    JSONArray jsoninvitedUsers = objectStationTag.getJSONArray("invitedUsers");
                    if (jsoninvitedUsers.length() > 0) {
                        String[] InvitedUsers = new String[jsoninvitedUsers.length()];
                        for (int i = 0; i < InvitedUsers.length; i++) {
                            InvitedUsers[i] = jsoninvitedUsers.getString(i);

                        }
                        ResponseTag.invitedUsers = InvitedUsers;
                    }
                    lstResponseTag.add(ResponseTag);
                    String dataController = objectStationTag.getString("controller");
                    JSONObject objectController = new JSONObject(dataController);
                    ModelInitialBundle.controller controller = new ModelInitialBundle.controller();
                    controller.email = objectController.getString("email");
                    controller.name = objectController.getString("name");
                    modStatic.controllername=controller.name;
                    controller.mode = objectController.getString("mode");
                    // A stopped station shows as mode "C" whatever mode the server reports, and
                    // the power item offers TurnOn.
                    if(!isRunning) {
                        controller.mode="C";
                        nav_power.setTitle(getResources().getString(R.string.TurnOn));
                    }
                    else  nav_power.setTitle(getResources().getString(R.string.TurnOff));
                    controller.temperature = objectController.getDouble("temperature");
                    txtNavHeaderMail.setText(StationTag.locationName);
                    lstController.add(controller);

                    // A reported location mode restarts the location session: any running receiver
                    // and service are stopped, then OpenLocation registers again, starts tracking
                    // and posts mode "location". This repeats on each parse of such a bundle.
                    if(controller.mode.equals("location"))
                    {
                        if (receiver == 1) {
                            if (broreceive != null) {
                                unregisterReceiver(broreceive);
                                broreceive = null;
                            }
                            stopService(new Intent(MainActivity.this, GoogleService.class));
                            receiver = 0;
                        }
                        OpenLocation();
                    }
                    String dataOutSideTemp = objectStationTag.getString("outsideTemperature");
                    ModelInitialBundle.outsideTemperature outSideTemp = new ModelInitialBundle.outsideTemperature();
                    JSONObject objectOutSideTemp = new JSONObject(dataOutSideTemp);
                    int[] Dates;
                    JSONArray jsondate = objectOutSideTemp.getJSONArray("date");
                    // Without dates the outside temperature is not added to the list, and the rows
                    // below read the fields of the freshly created object.
                    if (jsondate.length() > 0) {
                        Dates = new int[jsondate.length()];
                        for (int i = 0; i < Dates.length; i++) {
                            Dates[i] = jsondate.getInt(i);
                        }
                        outSideTemp.date=Dates;
                        outSideTemp.temperature = objectOutSideTemp.getDouble("temperature");
                        outSideTemp.icon = objectOutSideTemp.getString("icon");
                        lstOutSideTemp.add(outSideTemp);

                    }

                    // Order matters: SetModeSettings reads lstController and lstResponseTag, which
                    // are complete only at this point.
                    SetProgressBar(StationTag.temperature);
                    SetModeSettings(controller.mode);
                    lst_main.clear();
                    // Four rows built from the location name, the shown name, the connection state
                    // and the outside weather; rssi is "noconnection" when a problem is reported,
                    // else empty.
                    for (int j = 0; j < 4; j++) {
                        mainpagemodel.Location = StationTag.locationName;
                        mainpagemodel.Weather = "b";
                        mainpagemodel.User = modStatic.nameUser;
                        if (StationTag.connectionProblem)
                            mainpagemodel.rssi = "noconnection";
                        else mainpagemodel.rssi = "";
                        mainpagemodel.maxTemp = String.format("%.1f", outSideTemp.temperature).replace(',', '.');
                        mainpagemodel.havaIcon = outSideTemp.icon;
                        mainpagemodel.manuelModeChange = "0";
                        lst_main.add(mainpagemodel);
                    }
                    mainPageAdaptor = new MainPageAdaptor(this, lst_main);
                    listmainpage.setAdapter(mainPageAdaptor);
                    mainPageAdaptor.notifyDataSetChanged();
                    // Both images are fetched only with a connection.
                    if (modStatic.isInternetAvailable(getApplicationContext())) {
                        SetPhotosDevice(StationTag.imageURL);
                        SetPhotos();
                    }

                }

            }
        } catch (Exception ex) {
            Log.e("Error==>", ex.getMessage());

        }
    }

    /**
     * Loads modStatic.profileImageUrl into the header photo with Picasso, showing the placeholder
     * until it arrives; imgProfilPhoto is set by setInitialBundle.
     */
    public void SetPhotos() {

        Picasso.get().load(modStatic.profileImageUrl)
                .placeholder(R.drawable.profilarkaplan).
                into(imgProfilPhoto);
    }

    /**
     * Downloads the station image on its own thread and sets it as the drawer header background
     * on the UI thread. Connecting and reading each time out after 3 seconds. Any exception is
     * swallowed, and the header keeps its current background.
     */
    public void SetPhotosDevice(final String imageUrl) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bmp;
                try {
                    URL url = new URL(imageUrl);
                    // The URL comes from the station's imageURL in the initial bundle.
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    connection.setReadTimeout(3000);
                    connection.setConnectTimeout(3000);
                    connection.setRequestMethod("GET");
                    connection.setDoInput(true);
                    connection.connect();

                    // getResponseCode completes the request; the bitmap is then decoded from a
                    // stream opened on the same URL.
                    connection.getResponseCode();
                    bmp = BitmapFactory.decodeStream(new BufferedInputStream(connection.getURL().openStream()));
                    final BitmapDrawable stationImage = new BitmapDrawable(bmp);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The views are looked up again on the UI thread, where they may be
                            // changed.
                            NavigationView navigationView = findViewById(R.id.nav_view);

                            View headerLayout = navigationView.getHeaderView(0);

                            LinearLayout navHeaderMain = headerLayout.findViewById(R.id.navHeaderMain);
                            navHeaderMain.setBackground(stationImage);
                        }
                    });

                } catch (Exception ex) {

                }
            }
        }).start();

    }

    /**
     * Parses the periodic station bundle into the station lists and redraws. Like setInitialBundle
     * it clears its lists first and stops at the first missing key. It also writes into
     * lstResponseTag and lstController at index 0, so an initial bundle must have been parsed
     * earlier; without one get(0) throws, the catch logs it and the rest of the reply is skipped.
     */
    public void setStationBundle(String jsonData) {
        try {
            if (jsonData != null && !jsonData.equals("")) {

                lstOutSideTempStation.clear();
                lstResponseTagStation.clear();
                lstControllerStation.clear();
                lstSettingsTagStation.clear();
                lstStationCoordinatesTagStation.clear();
                lstStationTagStation.clear();

                JSONObject object = new JSONObject(jsonData);
                String result = object.getString("result");
                if (result.equals("success")) {
                    String dataResponse = object.getString("response");
                    JSONObject objectResponse = new JSONObject(dataResponse);
                    ModelStationBundle.ResponseTag ResponseTag = new ModelStationBundle.ResponseTag();
                    ResponseTag.code = objectResponse.getInt("code");
                    ResponseTag.name = objectResponse.getString("name");
                    ResponseTag.isUserControlling = objectResponse.getBoolean("isUserControlling");
                    ResponseTag.status = objectResponse.getBoolean("status");
                    // Copies the station status into the initial response tag, which
                    // SetModeSettings reads to pick the icon.
                    lstResponseTag.get(0).status=ResponseTag.status;
                    String dataStation = objectResponse.getString("station");
                    ModelStationBundle.StationTag StationTag = new ModelStationBundle.StationTag();
                    JSONObject objectStationTag = new JSONObject(dataStation);
                    StationTag.stationID = objectStationTag.getString("stationID");
                    modStatic.EspID = StationTag.stationID;
                    StationTag.stationRFID = objectStationTag.getString("stationRFID");
                    StationTag.imageURL = objectStationTag.getString("imageURL");
                    StationTag.temperature = objectStationTag.getDouble("temperature");
                    StationTag.initialized = objectStationTag.getBoolean("initialized");
                    StationTag.status = objectStationTag.getBoolean("status");
                    isRunning = StationTag.status;
                    StationTag.locationTitle = objectStationTag.getString("locationTitle");
                    StationTag.locationName = objectStationTag.getString("locationName");
                    modStatic.locationTitle = StationTag.locationTitle;
                    StationTag.lastNTSTime = objectStationTag.getString("lastNTSTime");
                    StationTag.connectionProblem = objectStationTag.getBoolean("connectionProblem");
                    connectionProblem = StationTag.connectionProblem;
                    lstStationTagStation.add(StationTag);
                    String dataStationCoordinatesTag = objectStationTag.getString("coordinates");
                    ModelStationBundle.StationCoordinatesTag StationCoordinatesTag = new ModelStationBundle.StationCoordinatesTag();
                    JSONObject objectStationCoordinatesTag = new JSONObject(dataStationCoordinatesTag);
                    StationCoordinatesTag.latitude = objectStationCoordinatesTag.getDouble("latitude");
                    StationCoordinatesTag.longitude = objectStationCoordinatesTag.getDouble("longitude");
                    lstStationCoordinatesTagStation.add(StationCoordinatesTag);
                    JSONArray jsonUsers = objectStationTag.getJSONArray("users");
                    if (jsonUsers.length() > 0) {
                        String[] Users = new String[jsonUsers.length()];
                        for (int i = 0; i < Users.length; i++) {
                            Users[i] = jsonUsers.getString(i);
                        }
                        ResponseTag.users = Users;
                    }

                    lstResponseTagStation.add(ResponseTag);
                    String dataController = objectStationTag.getString("controller");
                    JSONObject objectController = new JSONObject(dataController);
                    ModelStationBundle.controller controller = new ModelStationBundle.controller();
                    controller.email = objectController.getString("email");
                    controller.name = objectController.getString("name");
                    // controllername is refreshed on every station fetch, so the purple check in
                    // SetModeSettings follows the server.
                    modStatic.controllername=controller.name;
                    controller.mode = objectController.getString("mode");
                    if(!isRunning) {
                        controller.mode="C";
                        nav_power.setTitle(getResources().getString(R.string.TurnOn));
                    }else nav_power.setTitle(getResources().getString(R.string.TurnOff));
                    controller.temperature = objectController.getDouble("temperature");
                    // The controller temperature becomes the new degree and is copied into the
                    // initial controller, so manual changes continue from the server's value.
                    degree=controller.temperature;
                    lstController.get(0).temperature=degree;

                    lstControllerStation.add(controller);
                    String dataOutSideTemp = objectStationTag.getString("outsideTemperature");
                    ModelStationBundle.outsideTemperature outSideTemp = new ModelStationBundle.outsideTemperature();
                    JSONObject objectOutSideTemp = new JSONObject(dataOutSideTemp);
                    int[] Dates;
                    JSONArray jsondate = objectOutSideTemp.getJSONArray("date");
                    if (jsondate.length() > 0) {
                        Dates = new int[jsondate.length()];
                        for (int i = 0; i < Dates.length; i++) {
                            Dates[i] = jsondate.getInt(i);
                        }
                        outSideTemp.date=Dates;
                        outSideTemp.temperature = objectOutSideTemp.getDouble("temperature");
                        // set is formatted from the outside temperature here; SetModeSettings
                        // below reassigns it from the controller temperature in most of its
                        // branches.
                        set=String.format("%.1f", outSideTemp.temperature);
                        outSideTemp.icon = objectOutSideTemp.getString("icon");
                        lstOutSideTempStation.add(outSideTemp);

                    }

                    // Same order as setInitialBundle: ring, then mode styling, then the bottom
                    // rows, which here show controllername as the user.
                    SetProgressBar(StationTag.temperature);
                    SetModeSettings(controller.mode);
                    lst_main.clear();
                    for (int j = 0; j < 4; j++) {
                        mainpagemodel.Location = StationTag.locationName;
                        mainpagemodel.Weather = "b";
                        mainpagemodel.User = modStatic.controllername;
                        if (StationTag.connectionProblem)
                            mainpagemodel.rssi = "noconnection";
                        else mainpagemodel.rssi = "";
                        mainpagemodel.maxTemp = String.format("%.1f", outSideTemp.temperature).replace(',', '.');
                        mainpagemodel.havaIcon = outSideTemp.icon;
                        mainpagemodel.manuelModeChange = "0";
                        lst_main.add(mainpagemodel);
                    }
                    mainPageAdaptor = new MainPageAdaptor(this, lst_main);
                    listmainpage.setAdapter(mainPageAdaptor);
                }

            }
        } catch (Exception ex) {
            Log.e("Error==>", ex.getMessage());

        }
    }

    /**
     * Handles the reply to PostUpdateController: applies the controller's mode and temperature,
     * recomputes the icon and rows, then starts one station-bundle fetch and one initial-bundle
     * refresh. The result field is read but not compared. Both controller lists,
     * lstStationTagStation and lstOutSideTempStation must be filled; otherwise get(0) throws and
     * the catch logs it.
     */
    public void setupdateController(String jsonData) {
        try {
            // Cancelled before anything else, so any reply, even an empty one, stops the
            // one-second resend loop.
            if (manualTimer != null) manualTimer.cancel();
            if (jsonData != null && !jsonData.equals("")) {
                JSONObject object = new JSONObject(jsonData);
                String result = object.getString("result");

                // A missing response or controller key throws JSONException here, and the catch
                // logs it.
                String dataResponse = object.getString("response");
                JSONObject objectResponse = new JSONObject(dataResponse);
                String code = objectResponse.getString("code");

                String dataController = objectResponse.getString("controller");
                String status = objectResponse.getString("status");

                JSONObject objectController = new JSONObject(dataController);
                String email = objectController.getString("email");
                String name = objectController.getString("name");
                String mode = objectController.getString("mode");
                modStatic.controllername=name;

                // A stopped station shows mode "C" whatever the reply reports.
                if(!isRunning) {
                    mode = "C";
                    nav_power.setTitle(getResources().getString(R.string.TurnOn));
                }else  nav_power.setTitle(getResources().getString(R.string.TurnOff));

                double temperature = objectController.getDouble("temperature");
                degree=temperature;
                // Both controller copies get the new temperature so the next SetModeSettings call
                // shows it whichever list it reads.
                lstControllerStation.get(0).temperature=temperature;
                lstController.get(0).temperature=temperature;
                set=String.format("%.1f", temperature);
                txtSetDegree.setText(set.replace(',', '.') + "\u00B0");

                SetProgressBar(lstStationTagStation.get(0).temperature);
                SetModeSettings(mode);

                // The icon compares target with room temperature: a target of 22.0 against 21.4
                // shows active, 21.0 against 21.4 or an equal value shows inactive. Both response
                // tags get the same status.
                if(degree<=lstStationTagStation.get(0).temperature){
                    lstResponseTag.get(0).status=false;
                    lstResponseTagStation.get(0).status=false;
                    imgFire.setImageResource(R.drawable.js_images_pasificon);
                }else {
                    lstResponseTag.get(0).status=true;
                    lstResponseTagStation.get(0).status=true;
                    imgFire.setImageResource(R.drawable.js_images_aktificon);
                }
                lst_main.clear();
                for (int j = 0; j < 4; j++) {
                    mainpagemodel.Location = lstStationTagStation.get(0).locationName;
                    mainpagemodel.Weather = "b";
                    modStatic.nameUser=name;
                    mainpagemodel.User = modStatic.nameUser;
                    if (connectionProblem)
                        mainpagemodel.rssi = "noconnection";
                    else mainpagemodel.rssi = "";
                    mainpagemodel.maxTemp = String.format("%.1f", lstOutSideTempStation.get(0).temperature).replace(',', '.');
                    mainpagemodel.havaIcon = lstOutSideTempStation.get(0).icon;
                    mainpagemodel.manuelModeChange = "0";
                    lst_main.add(mainpagemodel);
                }
                mainPageAdaptor = new MainPageAdaptor(this, lst_main);
                listmainpage.setAdapter(mainPageAdaptor);
                mainPageAdaptor.notifyDataSetChanged();
                // The initial refresh only stores its reply in modStatic.initialData; it is not
                // parsed here.
                new PostgetStationBundle().execute((Void) null);
                new PostgetInitialBundleUpdate().execute((Void) null);


            }
        } catch (Exception ex) {
            Log.e("Error==>", ex.getMessage());

        }
    }

    /**
     * Sends the mode change on a background thread and passes the reply to setupdateController on
     * the UI thread. The body carries token, station ID, the fixed device name, coordinates,
     * temperature and mode. On an exception the error is logged and serverResult keeps the value
     * it had.
     */
    public class PostUpdateController extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("token", modStatic.access_token);
                jsonObject.put("stationID", modStatic.EspID);
                jsonObject.put("deviceName", "HT300S SMART");
                JSONObject jsonCoordinates = new JSONObject();
                if (newModeSection.equals("location")) {
                    // The phone's last position, as broadcastReceiver received it.
                    jsonCoordinates.put("latitude", lat);
                    jsonCoordinates.put("longitude", longitute);
                }
                // coordinates goes out as a JSON string, not as a nested object. It holds "{}"
                // in every mode but location.
                jsonObject.put("coordinates", jsonCoordinates.toString());
                // "manual" sends degree as text with one decimal and a dot, such as "21.5"; every
                // other mode sends the number -1.
                if (newModeSection.equals("manual")) {
                    jsonObject.put("temperature", String.format("%.1f", degree).replace(',', '.'));
                } else if (newModeSection.equals("manualA")) {
                    newModeSection = "manual";
                    jsonObject.put("temperature", -1);
                } else jsonObject.put("temperature", -1);
                // Read after the manualA check, so a "manualA" request goes out as mode "manual".
                jsonObject.put("mode", newModeSection);
                // The URL and JSON text go to modStatic.makeRequest, and its returned string is
                // kept in serverResult for onPostExecute.
                serverResult = modStatic.makeRequest(modStatic.urlPostUpdateControllerApi, jsonObject.toString());

            } catch (Exception ex) {
                Log.e("Error==>", ex.getMessage());
            }

            return null;
        }

        /**
         * Runs on the UI thread, so setupdateController can touch views directly.
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            setupdateController(serverResult);
        }
    }

    /**
     * Fetches the station bundle with token, station ID and the fixed device name; onPostExecute
     * hands the reply text to setStationBundle.
     */
    public class PostgetStationBundle extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            JSONObject jsonObject = new JSONObject();
            try {

                jsonObject.put("token", modStatic.access_token);
                jsonObject.put("stationID", modStatic.EspID);
                jsonObject.put("deviceName", "HT300S SMART");
                serverResult = modStatic.makeRequest(modStatic.urlPostStationApi, jsonObject.toString());
            } catch (Exception ex) {
                Log.e("Error==>", ex.getMessage());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            setStationBundle(serverResult);
        }
    }

    /**
     * Fetches the initial bundle with token and device name only; no station ID is sent.
     */
    public class PostgetInitialBundle extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("token", modStatic.access_token);
                jsonObject.put("deviceName", "HT300S SMART");
                serverResult = modStatic.makeRequest(modStatic.urlGetDeviceApi, jsonObject.toString());
            } catch (Exception ex) {
                Log.e("Error==>", ex.getMessage());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // The reply is cached before parsing, so the next onCreate can show it at once.
            modStatic.initialData = serverResult;
            setInitialBundle(serverResult);

        }
    }

    /**
     * Same request as PostgetInitialBundle, but the reply is only cached in modStatic.initialData,
     * not parsed.
     */
    public class PostgetInitialBundleUpdate extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("token", modStatic.access_token);
                jsonObject.put("deviceName", "HT300S SMART");
                serverResult = modStatic.makeRequest(modStatic.urlGetDeviceApi, jsonObject.toString());
            } catch (Exception ex) {
                Log.e("Error==>", ex.getMessage());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            modStatic.initialData = serverResult;

        }
    }

    /**
     * Power on with token and station ID; onPostExecute ignores the reply, so the screen changes
     * only through later bundles.
     */
    public class PostPowerOn extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("token", modStatic.access_token);
                jsonObject.put("stationID", modStatic.EspID);
                serverResult = modStatic.makeRequest(modStatic.urlPostPowerOnApi, jsonObject.toString());

            } catch (Exception ex) {
                Log.e("Error==>", ex.getMessage());
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

        }
    }

    /**
     * Power off with token and station ID; as with power on, the reply is not read and later
     * bundles update the screen.
     */
    public class PostPowerOff extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("token", modStatic.access_token);
                jsonObject.put("stationID", modStatic.EspID);
                serverResult = modStatic.makeRequest(modStatic.urlPostPowerOffApi, jsonObject.toString());

            } catch (Exception ex) {
                Log.e("Error==>", ex.getMessage());
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

        }
    }


    /**
     * Receives positions from GoogleService broadcasts. Both extras arrive as strings; the
     * latitude key is read as "latutide", which has to match the key the sender writes. A missing
     * or non-numeric extra makes Double.valueOf throw.
     */
    public class broadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Marks a location session as active, which tells the mode buttons to stop it when
            // another mode is chosen.
            receiver = 1;
            // The stored values are sent by PostUpdateController the next time location mode is
            // posted.
            lat = Double.valueOf(intent.getStringExtra("latutide"));
            longitute = Double.valueOf(intent.getStringExtra("longitude"));
        }
    }



}
