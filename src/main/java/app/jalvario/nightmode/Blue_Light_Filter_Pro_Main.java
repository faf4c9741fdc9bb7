/*
 * Runs the main night-mode screen. It offers a filter on/off switch, a tint color picker, an
 * opacity bar with a live preview, a system brightness bar with an automatic-mode switch, and a
 * drawer whose items open a daily auto-start dialog, a settings screen, sharing and reporting.
 * User choices go into the private "data" preferences and reach the Filter service as action
 * intents, while the brightness controls write straight into system settings. A handler-driven
 * tick runs from onStart until onStop and, every 500 ms, rereads those preferences and system
 * settings and pushes them back into the switches, bars, color buttons and preview background. The
 * opacity field is shared by the bar listener, the tick and updateBG, and the preview is drawn
 * from it and the stored color.
 */
package app.jalvario.nightmode;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Implements the drawer item listener itself, so every drawer click arrives in
 * onNavigationItemSelected below.
 */
public class Blue_Light_Filter_Pro_Main extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    private static final int REQUEST_CODE = 0;
    /**
     * Request code sent with the overlay permission screen; onActivityResult matches on it to
     * report whether overlay access was granted.
     */
    static int OVERLAY_PERMISSION_REQ_CODE = 1234;
    /**
     * Mirrors the system brightness mode: its listener writes the mode, and every sync tick sets
     * it again from the current setting.
     */
    SwitchCompat automatic_brightness_switch;

    /**
     * Last SCREEN_BRIGHTNESS value read from system settings, written by both the brightness setup
     * and the sync tick.
     */
    int curBrightnessValue = 0;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Created on the main thread in onCreate, so the reposted sync Runnable always runs there;
     * onStop clears every pending post on it.
     */
    private Handler mHandler;
    /**
     * Alpha for the preview background, up to the bar's maximum of 242; the opacity bar listener
     * sets it, and the tick reloads it from the saved "opacity" when the bar is above 25 and not
     * pressed.
     */
    int opacity = 0;
    DrawerLayout drawerLayout;
    ActionBarDrawerToggle toggle;
    NavigationView navigationView;

    /**
     * The auto-start dialog last built; the change-time button dismisses it before the time picker
     * opens.
     */
    AlertDialog dialog;
    /**
     * The private "data" preferences holding color, opacity, status and the auto-start keys that
     * this class reads and writes.
     */
    private SharedPreferences preferences;
    private TextView opacityLevel;
    private SeekBar opacity_controller;
    /**
     * Stays null until write-settings access is allowed; onResume checks for that null to wire the
     * bar later.
     */
    private SeekBar brightness_controller;
    private TextView brightnessLevel;
    /**
     * Preview area whose background shows the stored color at the current opacity.
     */
    RelativeLayout layout;

    ScrollView scrollView;
    /**
     * Shown at startup; Starter hides it and reveals scrollView after about 1.5 seconds.
     */
    ImageView startup_image_imageview;

    /**
     * Filter on/off switch, set from the saved "status" on every tick; setChecked fires its
     * listener only when the state actually changes, and the listener then sends the matching
     * action to Filter again.
     */
    SwitchCompat switchCompat;

    String TAG = "Night Mode";


    /**
     * Builds the screen in a fixed order: drawer, ads, preferences, the two switches, the
     * permission checks, then the opacity bar. The preferences must be loaded before
     * setupAndControlOpacity, which reads the saved opacity from them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_blue__light__filter__pro__main);

        //Side Nav Drawer
        drawerLayout = findViewById(R.id.drawer_layout);
        // The toggle opens and closes the drawer from the action bar's home button; syncState
        // matches its icon to the drawer, and onOptionsItemSelected passes menu clicks to it
        // first.
        toggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.open, R.string.close);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Setup Nav ItemSelectedListener
        navigationView = findViewById(R.id.navigationView);
        navigationView.setNavigationItemSelectedListener(this);

        //Firebase Analytics Init
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // Handler for the periodic UI sync started in onStart and stopped in onStop
        mHandler = new Handler();

        //ScrollView
        scrollView = findViewById(R.id.main_screen);

        //Imageview
        startup_image_imageview = findViewById(R.id.startup_image_imageview);

        //Show the startup image for a short while before the main screen
        new Starter().execute("");

        //Ads
        final NativeExpressAdView adView = findViewById(R.id.native_ad);
        // The native ad starts hidden, and only the listener's onAdLoaded makes it visible, so a
        // load that never succeeds leaves it gone.
        adView.setVisibility(View.GONE);
        AdListener listener = new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adView.setVisibility(View.VISIBLE);
            }
        };

        adView.setAdListener(listener);
        adView.loadAd(new AdRequest.Builder().build());

        //Ads
        MobileAds.initialize(getApplicationContext(), "ca-app-pub-0000000000000000/0000000000");
        AdView mAdView = findViewById(R.id.adView);
        mAdView.loadAd(new AdRequest.Builder().build());


        layout = findViewById(R.id.relativeLayout);
        // Opened once here; the sync tick and updateBG open the same "data" file again by name to
        // read the color.
        preferences = getSharedPreferences("data", MODE_PRIVATE);
        //init ui
        switchCompat = findViewById(R.id.Switch);
        switchCompat.setSwitchPadding(40);

        //Switch Checked Listener
        switchCompat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                Log.d("TAG", "onCheckedChanged: " + b);

                // Both states go through startService with an action string, and Filter handles
                // the start and stop actions; this also runs when the sync tick changes the switch
                // with setChecked.
                Intent serviceIntent = new Intent(Blue_Light_Filter_Pro_Main.this, Filter.class);
                if (b) {
                    serviceIntent.setAction("app.jalvario.nightmode.action.start");
                } else {
                    serviceIntent.setAction("app.jalvario.nightmode.action.stop");
                }
                startService(serviceIntent);
            }
        });

        automatic_brightness_switch = findViewById(R.id.automatic_brightness_switch);

        //Automatic Brightness Mode Toggle
        automatic_brightness_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Writing SCREEN_BRIGHTNESS_MODE needs write-settings access; without it putInt
                // throws SecurityException, which is caught below.
                try {
                    if (b) {
                        android.provider.Settings.System.putInt(getContentResolver(), android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE, android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
                    } else {
                        android.provider.Settings.System.putInt(getContentResolver(), android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE, android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
                    }
                } catch (SecurityException e) {
                    // Thrown while write settings is not allowed; the next sync tick resets the switch.
                    Toast.makeText(Blue_Light_Filter_Pro_Main.this, "Write not allowed :(", Toast.LENGTH_SHORT).show();
                }
            }
        });

        //Brightness Controller Permission Section
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Settings.System.canWrite exists only from API 23, so on older versions the
            // brightness bar is wired without a check.
            boolean retVal = android.provider.Settings.System.canWrite(this);
            Log.d(TAG, "Can Write Settings: " + retVal);
            if (retVal) {
                setupAndControlSystemBrightness();
            } else {
                Toast.makeText(this, "Write not allowed :(", Toast.LENGTH_LONG).show();
                // Opens the system screen for this package's write-settings access; the bar stays
                // unwired here and onResume wires it once access is granted.
                Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS);
                intent.setData(Uri.parse("package:" + getPackageName()));
                startActivity(intent);
            }
            // Overlay access is checked separately, and its result comes back through
            // onActivityResult with OVERLAY_PERMISSION_REQ_CODE.
            if (!android.provider.Settings.canDrawOverlays(this)) {
                // ask for setting
                Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                startActivityForResult(intent, OVERLAY_PERMISSION_REQ_CODE);
            }

        } else {
            setupAndControlSystemBrightness();
        }


        //Function for Opacity Controller
        setupAndControlOpacity();


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Wires the brightness bar, if onCreate could not, once write settings is granted, e.g. on
        // return from the screen that onCreate opened.
        if (brightness_controller == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && android.provider.Settings.System.canWrite(this)) {
            setupAndControlSystemBrightness();
        }
    }

    /**
     * Only reports the overlay result with a toast; other request codes are ignored, and nothing
     * is stored or retried.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == OVERLAY_PERMISSION_REQ_CODE) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!android.provider.Settings.canDrawOverlays(this)) {
                    // SYSTEM_ALERT_WINDOW permission not granted...
                    Toast.makeText(this, "onRequestPermissionsResult: Permission Not Granted", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, "onRequestPermissionsResult: Permission  Granted", Toast.LENGTH_SHORT).show();

                }
            }

        }
    }

    /**
     * runOnUiThread called on the main thread runs the Runnable straight away, so the first sync
     * happens during onStart and each later one comes from the Runnable posting itself.
     */
    @Override
    protected void onStart() {
        super.onStart();
        //UI sync on activity start, repeated every 500 ms
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                //Background Color sync
                String mCurrentSelectedColor = getSharedPreferences("data", MODE_PRIVATE).getString("color", "#80000000");
                //Color Controller sync
                if (ib_red == null) {
                    // The color buttons are looked up on the first tick only, using ib_red as the
                    // marker; setSelected, resetall and colorButtonController all need these six
                    // fields set.
                    ib_black = findViewById(R.id.ib_black);
                    ib_red = findViewById(R.id.ib_red);
                    ib_blue = findViewById(R.id.ib_blue);
                    ib_green = findViewById(R.id.ib_green);
                    ib_sky_blue = findViewById(R.id.ib_sky_blue);
                    ib_pink = findViewById(R.id.ib_pink);
                    setSelected();
                } else {
                    setSelected();
                }

                // Automatic Brightness switch status sync
                try {
                    // Any failure to read the mode is swallowed and leaves the switch as it was.
                    if (android.provider.Settings.System.getInt(getContentResolver(), android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE) == android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
                        automatic_brightness_switch.setChecked(true);
                    } else {
                        automatic_brightness_switch.setChecked(false);
                    }
                } catch (Exception e) {

                }

                //filter Switch Sync based on current status
                if(preferences.getString("status","app.jalvario.nightmode.action.stop").equals("app.jalvario.nightmode.action.start")){
                    switchCompat.setChecked(true);
                }else{
                    switchCompat.setChecked(false);
                }

                // brightness Controller sync
                try {
                    // While the brightness bar is still null, setText throws here and the catch
                    // keeps the tick going; setProgress fires the bar's listener when the value
                    // differs, and that listener writes the value back to system settings.
                    curBrightnessValue = android.provider.Settings.System.getInt(getContentResolver(), android.provider.Settings.System.SCREEN_BRIGHTNESS);
                    brightnessLevel.setText(Constants.getPercentage(curBrightnessValue));
                    brightness_controller.setProgress(curBrightnessValue);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // At 25 or below, only the label follows the bar. Above 25 and while the bar is not
                // being dragged, the bar and label are reset to the saved "opacity" on each tick,
                // and the opacity field used for the background is refreshed.
                if (opacity_controller.getProgress() <= 25) {
                    opacityLevel.setText(Constants.getPercentage(opacity_controller.getProgress()));
                } else if (!opacity_controller.isPressed()) {
                    opacity = preferences.getInt("opacity", 0);
                    opacityLevel.setText(Constants.getPercentage(opacity));
                    opacity_controller.setProgress(opacity);

                }

                String sub = mCurrentSelectedColor.substring(mCurrentSelectedColor.length() - 6);
                // Builds an ARGB string from two hex alpha digits and the last six characters of
                // the stored color. For example, opacity 200 is "C8", so "#fa0729" gives
                // "#C8FA0729", and the default "#80000000" gives "#C8000000". Opacity values from
                // 0 to 15 are padded to two digits, 5 giving "05".
                String finalColor = "#" + String.format("%02X", opacity) + sub.toUpperCase();
                try {
                    Log.d(TAG, "showNotification:no error occured with " + finalColor);
                    // Color.parseColor throws IllegalArgumentException on a malformed string, and
                    // the catch falls back to the default tint.
                    layout.setBackgroundColor(Color.parseColor(finalColor));
                } catch (Exception e) {
                    Log.d(TAG, "showNotification: error occured with " + finalColor);
                    layout.setBackgroundColor(Color.parseColor("#80000000"));
                }
                // Posts this same Runnable again, so the sync keeps repeating every 500 ms after
                // the first run, until onStop removes it.
                mHandler.postDelayed(this, 500);
            }
        });

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Passing null removes every pending callback and message, which ends the reposting sync
        // loop; the next onStart begins a fresh one.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Loads the saved opacity into the field and the bar, then installs the listener that updates
     * the label and preview, saves the value and notifies Filter. It must run after preferences is
     * set.
     */
    private void setupAndControlOpacity() {
        // The field is loaded here so the first sync tick and updateBG already use the saved
        // value.
        opacity = preferences.getInt("opacity", 0);

        opacity_controller = findViewById(R.id.opacity_controller);
        opacityLevel = findViewById(R.id.opacity_level);
        opacity_controller.setProgress(opacity);
        // The bar tops out at 242, which formats as the alpha digits "F2", so the preview is never
        // fully opaque.
        opacity_controller.setMax(242);
        opacityLevel.setText(Constants.getPercentage(opacity));

        //Seekbar value changing listener
        opacity_controller.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Last value of 25 or more seen by onProgressChanged. onStopTrackingTouch saves it, so
            // a drag that ends below 25 keeps the last value from 25 up.
            int progress = 0;
            // Counts changes at 25 or more, and every 15th one saves the value. For example,
            // dragging from 30 to 44 one step at a time makes 15 changes and saves 44.
            int count = 0;

            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Below 25 only the label moves; the opacity field, the preview, the saved value
                // and Filter are left as they were.
                if (i < 25) {
                    opacityLevel.setText(Constants.getPercentage(i));
                } else {

                    opacityLevel.setText(Constants.getPercentage(i));
                    progress = i;

                    // Updating Sharedpreference every 15 progress changes
                    count++;
                    if (count == 15) {
                        preferences.edit().putInt("opacity", progress).apply();
                        count = 0;
                    }

                    // updateBG reads the opacity field, so the preview follows the bar.
                    opacity = i;
                    updateBG();

                    // sending opacity changed action based on condtions
                    if (preferences.getString("status", "app.jalvario.nightmode.action.stop").equals("app.jalvario.nightmode.action.start")) {
                        // While the saved status is start, every change at 25 or more is saved
                        // first and then sent as opacity_changed.
                        preferences.edit().putInt("opacity", progress).apply();
                        Intent serviceIntent = new Intent(Blue_Light_Filter_Pro_Main.this, Filter.class);
                        serviceIntent.setAction("app.jalvario.nightmode.action.opacity_changed");
                        startService(serviceIntent);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Ending a drag saves and sends again while the filter runs; while it is stopped,
                // only a last value above 25 is saved, so a drag ending at exactly 25 is not
                // stored here.
                if (preferences.getString("status", "app.jalvario.nightmode.action.stop").equals("app.jalvario.nightmode.action.start")) {
                    preferences.edit().putInt("opacity", progress).apply();
                    Intent serviceIntent = new Intent(Blue_Light_Filter_Pro_Main.this, Filter.class);
                    serviceIntent.setAction("app.jalvario.nightmode.action.opacity_changed");
                    startService(serviceIntent);
                } else {
                    if (progress > 25)
                        preferences.edit().putInt("opacity", progress).apply();
                }
            }
        });
    }

    /**
     * Reads the current system brightness into the bar and label, then writes every bar change
     * back to SCREEN_BRIGHTNESS. Callers check write-settings access first, as onCreate and
     * onResume do.
     */
    private void setupAndControlSystemBrightness() {
        brightness_controller = findViewById(R.id.brightness_controller);
        brightnessLevel = findViewById(R.id.brightness_level);
        //setup current values
        try {
            curBrightnessValue = android.provider.Settings.System.getInt(getContentResolver(), android.provider.Settings.System.SCREEN_BRIGHTNESS);
            brightnessLevel.setText(Constants.getPercentage(curBrightnessValue));
            brightness_controller.setProgress(curBrightnessValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A maximum of 255 matches the SCREEN_BRIGHTNESS range, so bar progress and the system
        // value are the same number.
        brightness_controller.setMax(255);
        brightness_controller.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Writes on every change, whether from the user or from setProgress, since the
                // fromUser flag is not checked.
                android.provider.Settings.System.putInt(getContentResolver(), android.provider.Settings.System.SCREEN_BRIGHTNESS, i);


                // Values of 3 or less leave the label showing its previous text; for example,
                // dragging down to 2 keeps the text last set at 4 or above.
                if (i > 3) {
                    brightnessLevel.setText(Constants.getPercentage(i));
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

    }

//Options Menu Fucntionality
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The drawer toggle consumes the home button. For any other item, action_report_us is
        // consumed with no further action and the rest go to the default handling.
        if(!toggle.onOptionsItemSelected(item)) {

            // Handle item selection
            switch (item.getItemId()) {
                case R.id.action_report_us:
                    return true;
                default:
                    return super.onOptionsItemSelected(item);
            }
        }
return true;
    }


 //Button Controller Functionality
    ImageButton ib_black, ib_red, ib_blue, ib_green, ib_sky_blue, ib_pink;

    /**
     * Picks the tint from the clicked button's id, stores it as "color", and lets resetall clear
     * the other buttons and notify Filter. Each case first sets the clicked button to its plain
     * image if that color was already stored, otherwise to its ticked image. The next sync tick
     * then redraws all six from the stored color through setSelected.
     */
    public void colorButtonController(View view) {

        // Read before the new color is stored, so it holds the previous choice.
        String COLOR = preferences.getString("color", "#80000000");

        // Views with any other id match no case and change nothing.
        switch (view.getId()) {
            case R.id.ib_black:
                //checking box transition logic
                if (COLOR.equals("#80000000")) {
                    ib_black.setImageResource(R.drawable.default_image);
                } else {
                    ib_black.setImageResource(R.drawable.default_ticked);
                }
                //changing sharedpref value
                preferences.edit().putString("color", "#80000000").apply();
                //send changed color action
                resetall();
                break;
            case R.id.ib_red:
                //checking box transition logic
                if (COLOR.equals("#fa0729")) {
                    ib_red.setImageResource(R.drawable.red);
                } else {
                    ib_red.setImageResource(R.drawable.red_ticked);
                }
                //changing sharedpref value
                preferences.edit().putString("color", "#fa0729").apply();
                //send changed color action
                resetall();
                break;
            case R.id.ib_blue:
                //checking box transition logic
                if (COLOR.equals("#4420fc")) {
                    ib_blue.setImageResource(R.drawable.blue);
                } else {
                    ib_blue.setImageResource(R.drawable.blue_ticked);
                }
                //changing sharedpref value
                preferences.edit().putString("color", "#4420fc").apply();
                //send changed color action
                resetall();
                break;
            case R.id.ib_green:
                //checking box transition logic
                if (COLOR.equals("#6fbe44")) {
                    ib_green.setImageResource(R.drawable.green);
                } else {
                    ib_green.setImageResource(R.drawable.green_ticked);
                }
                //changing sharedpref value
                preferences.edit().putString("color", "#6fbe44").apply();
                //send changed color action
                resetall();
                break;
            case R.id.ib_sky_blue:
                //checking box transition logic
                if (COLOR.equals("#06d7f6")) {
                    ib_sky_blue.setImageResource(R.drawable.sky_blue);
                } else {
                    ib_sky_blue.setImageResource(R.drawable.sky_blue_ticked);
                }
                //changing sharedpref value
                preferences.edit().putString("color", "#06d7f6").apply();
                //send changed color action
                resetall();
                break;
            case R.id.ib_pink:
                //checking box transition logic
                if (COLOR.equals("#fe8c03")) {
                    ib_pink.setImageResource(R.drawable.pink);
                } else {
                    ib_pink.setImageResource(R.drawable.pink_ticked);
                }
                //changing sharedpref value
                preferences.edit().putString("color", "#fe8c03").apply();
                //send changed color action
                resetall();
                break;
        }
    }

    //Transition of Buttons
    private void resetall() {
        // Sets the five buttons other than the stored color to their plain images and leaves the
        // chosen one as colorButtonController drew it. A stored value matching none of the six
        // colors changes no image.
        String COLOR = preferences.getString("color", "#80000000");
        Log.d(TAG, "resetall: called - Color " + COLOR);
        //if red
        if (COLOR.equals("#fa0729")) {
            ib_black.setImageResource(R.drawable.default_image);
            ib_blue.setImageResource(R.drawable.blue);
            ib_green.setImageResource(R.drawable.green);
            ib_sky_blue.setImageResource(R.drawable.sky_blue);
            ib_pink.setImageResource(R.drawable.pink);


        }
        //if blue
        if (COLOR.equals("#4420fc")) {
            ib_black.setImageResource(R.drawable.default_image);
            ib_red.setImageResource(R.drawable.red);
            ib_green.setImageResource(R.drawable.green);
            ib_sky_blue.setImageResource(R.drawable.sky_blue);
            ib_pink.setImageResource(R.drawable.pink);
        }
        //if green
        if (COLOR.equals("#6fbe44")) {
            ib_black.setImageResource(R.drawable.default_image);
            ib_red.setImageResource(R.drawable.red);
            ib_blue.setImageResource(R.drawable.blue);
            ib_sky_blue.setImageResource(R.drawable.sky_blue);
            ib_pink.setImageResource(R.drawable.pink);
        }
        //if sky_blue
        if (COLOR.equals("#06d7f6")) {
            ib_black.setImageResource(R.drawable.default_image);
            ib_red.setImageResource(R.drawable.red);
            ib_blue.setImageResource(R.drawable.blue);
            ib_green.setImageResource(R.drawable.green);
            ib_pink.setImageResource(R.drawable.pink);
        }
        //if Pink
        if (COLOR.equals("#fe8c03")) {
            ib_black.setImageResource(R.drawable.default_image);
            ib_red.setImageResource(R.drawable.red);
            ib_blue.setImageResource(R.drawable.blue);
            ib_green.setImageResource(R.drawable.green);
            ib_sky_blue.setImageResource(R.drawable.sky_blue);
        }
        //if Nothing Selected
        if (COLOR.equals("#80000000")) {
            ib_red.setImageResource(R.drawable.red);
            ib_blue.setImageResource(R.drawable.blue);
            ib_green.setImageResource(R.drawable.green);
            ib_sky_blue.setImageResource(R.drawable.sky_blue);
            ib_pink.setImageResource(R.drawable.pink);
        }

        //sending color changed action
        if (preferences.getString("status", "app.jalvario.nightmode.action.stop").equals("app.jalvario.nightmode.action.start")) {
            // The color is sent to Filter only while the saved status is start; the preview picks
            // up the new color on the next sync tick or opacity change.
            Intent serviceIntent = new Intent(Blue_Light_Filter_Pro_Main.this, Filter.class);
            serviceIntent.setAction("app.jalvario.nightmode.action.changecolor");
            startService(serviceIntent);
        }
    }

    private void setSelected() {
        // Unlike resetall, this draws all six buttons and ticks the one for the stored color. At
        // most one block matches, since the six strings differ.
        String COLOR = preferences.getString("color", "#80000000");
        Log.d(TAG, "set selected: called - Color " + COLOR);
        //set red if red selected
        if (COLOR.equals("#fa0729")) {
            ib_black.setImageResource(R.drawable.default_image);
            ib_red.setImageResource(R.drawable.red_ticked);
            ib_blue.setImageResource(R.drawable.blue);
            ib_green.setImageResource(R.drawable.green);
            ib_sky_blue.setImageResource(R.drawable.sky_blue);
            ib_pink.setImageResource(R.drawable.pink);
        }
        //set blue if blue selected
        if (COLOR.equals("#4420fc")) {
            ib_black.setImageResource(R.drawable.default_image);
            ib_blue.setImageResource(R.drawable.blue_ticked);
            ib_red.setImageResource(R.drawable.red);
            ib_green.setImageResource(R.drawable.green);
            ib_sky_blue.setImageResource(R.drawable.sky_blue);
            ib_pink.setImageResource(R.drawable.pink);
        }
        //set green if green selected
        if (COLOR.equals("#6fbe44")) {
            ib_black.setImageResource(R.drawable.default_image);
            ib_green.setImageResource(R.drawable.green_ticked);
            ib_red.setImageResource(R.drawable.red);
            ib_blue.setImageResource(R.drawable.blue);
            ib_sky_blue.setImageResource(R.drawable.sky_blue);
            ib_pink.setImageResource(R.drawable.pink);
        }
        //set Sky blue if sky blue selected
        if (COLOR.equals("#06d7f6")) {
            ib_black.setImageResource(R.drawable.default_image);
            ib_sky_blue.setImageResource(R.drawable.sky_blue_ticked);
            ib_red.setImageResource(R.drawable.red);
            ib_blue.setImageResource(R.drawable.blue);
            ib_green.setImageResource(R.drawable.green);
            ib_pink.setImageResource(R.drawable.pink);
        }
        //set pink if pink selected
        if (COLOR.equals("#fe8c03")) {
            ib_black.setImageResource(R.drawable.default_image);
            ib_pink.setImageResource(R.drawable.pink_ticked);
            ib_red.setImageResource(R.drawable.red);
            ib_blue.setImageResource(R.drawable.blue);
            ib_green.setImageResource(R.drawable.green);
            ib_sky_blue.setImageResource(R.drawable.sky_blue);
        }
        if (COLOR.equals("#80000000")) {
            ib_black.setImageResource(R.drawable.default_ticked);
            ib_red.setImageResource(R.drawable.red);
            ib_blue.setImageResource(R.drawable.blue);
            ib_green.setImageResource(R.drawable.green);
            ib_sky_blue.setImageResource(R.drawable.sky_blue);
            ib_pink.setImageResource(R.drawable.pink);
        }
    }

    /**
     * Handles the drawer item, then closes the drawer if it is open; every item, known or not, is
     * reported as handled.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case R.id.auto_start_action:
                // Start Filter Automatically
                showAutoStartDialog();
                break;
            case R.id.settings_action:
                // Call settings screen
                startActivity(new Intent(this,Settings.class));
                break;
            case R.id.share_action:
                // Share and report both go through a chooser, so the user picks the app that sends
                // the text.
                Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                intent.setType("text/plain");

                intent.putExtra(Intent.EXTRA_TEXT, "Protect Your Eyes Using Blue Light Filter Download. " + "https://play.google.com/store/apps/details?id=app.jalvario.nightmode" + "   . Protect your eyes from BlueLight that coming from phone or tablet....");
                startActivity(Intent.createChooser(intent, "Share App"));
                break;
            case R.id.report_action:
                Intent emailIntent = new Intent(Intent.ACTION_SEND);

                emailIntent.setType("text/plain");
                emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"reports@example.com"});
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Night Mode - Report");
                emailIntent.putExtra(Intent.EXTRA_TEXT, "Thanks For Reporting!.");
                startActivity(Intent.createChooser(emailIntent, "Send Email"));
                break;

        }

        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        }
        return true;
    }

    private void showAutoStartDialog() {
        // Stored as strings, with defaults "00" meaning midnight. The time picker saves hours and
        // minutes without padding, e.g. "7" and "5", which Integer.parseInt and get12HRTime both
        // accept.
        final String hh = preferences.getString("auto_start_time_hour", "00");
        final String mm = preferences.getString("auto_start_time_minute", "00");
        LayoutInflater inflater = LayoutInflater.from(this);
        View v = inflater.inflate(R.layout.auto_start_dialog, findViewById(R.id.auto_start_dialog_root));

        //Switch
        final SwitchCompat autoStart = v.findViewById(R.id.dialog_auto_start_switch);

        // switch Checked Status sync
        if (preferences.getString("auto_start_state", "app.jalvario.nightmode.action.stop").equals("app.jalvario.nightmode.action.start")) {
            // The switch shows the saved "auto_start_state", which defaults to stop.
            autoStart.setChecked(true);
        } else {
            autoStart.setChecked(false);
        }

        // Turning the switch on stores start and schedules the daily alarm at the stored time;
        // turning it off only stores stop.
        autoStart.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    //Saving to shared preference
                    preferences.edit().putString("auto_start_state", "app.jalvario.nightmode.action.start").apply();
                    // Sets the daily alarm at the stored time, as picking a time does.
                    Calendar calendar = Calendar.getInstance();
                    // The stored time is set on today's date and moved forward a day if it has
                    // already passed. For example, at 22:00 with 07:30 stored, the first alarm
                    // fires tomorrow at 07:30 and then once every INTERVAL_DAY.
                    calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hh));
                    calendar.set(Calendar.MINUTE, Integer.parseInt(mm));
                    if (calendar.before(Calendar.getInstance())) calendar.add(Calendar.DATE, 1);
                    // Uses the same request code, receiver and FLAG_UPDATE_CURRENT as onTimeSet,
                    // so the PendingIntents match and setRepeating replaces any alarm set earlier
                    // rather than adding a second one.
                    PendingIntent intent = PendingIntent.getBroadcast(Blue_Light_Filter_Pro_Main.this, Constants.KEYS.REQUEST_CODE, new Intent(Blue_Light_Filter_Pro_Main.this, Auto_Start_Reciever.class), PendingIntent.FLAG_UPDATE_CURRENT);
                    ((AlarmManager) getSystemService(Context.ALARM_SERVICE)).setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, intent);

                } else {
                    //Saving to shared preference
                    preferences.edit().putString("auto_start_state", "app.jalvario.nightmode.action.stop").apply();

                }

            }
        });

        //Text View
        TextView time = v.findViewById(R.id.textView_dialogTime);
        // Shows e.g. "7:05PM", since get12HRTime returns lower case and the result is uppercased
        // here.
        time.setText(get12HRTime(hh, mm).toUpperCase());


        //Change Time
        Button btn = v.findViewById(R.id.button_dialog_change_time);
        // Opens the picker at the stored time in 12-hour mode and dismisses the dialog first. The
        // dialog field is already set when a click arrives, since it is assigned at the end of
        // this method.
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TimePickerDialog mTimePicker;
                mTimePicker = new TimePickerDialog(Blue_Light_Filter_Pro_Main.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {

                        //Saving to shared preference
                        preferences.edit().putString("auto_start_time_hour", "" + selectedHour).apply();
                        preferences.edit().putString("auto_start_time_minute", "" + selectedMinute).apply();

                        // Switching auto start on sets the alarm at the stored time; here it is set
                        // when a time is picked while the state is "start".
                        if (preferences.getString("auto_start_state", "app.jalvario.nightmode.action.stop").equals("app.jalvario.nightmode.action.start")) {
                            Calendar calendar = Calendar.getInstance();

                            Intent i = new Intent(Blue_Light_Filter_Pro_Main.this, Auto_Start_Reciever.class);
                            // The calendar keeps today's date and the current seconds and
                            // milliseconds. A time earlier than now is moved to tomorrow, as
                            // AlarmManager delivers a trigger in the past straight away.
                            calendar.set(Calendar.HOUR_OF_DAY, selectedHour);
                            calendar.set(Calendar.MINUTE, selectedMinute);
                            if (calendar.before(Calendar.getInstance())) calendar.add(Calendar.DATE, 1);

                            PendingIntent intent = PendingIntent.getBroadcast(Blue_Light_Filter_Pro_Main.this, Constants.KEYS.REQUEST_CODE, i, PendingIntent.FLAG_UPDATE_CURRENT);
                            ((AlarmManager) getSystemService(Context.ALARM_SERVICE)).setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, intent);
                            Toast.makeText(Blue_Light_Filter_Pro_Main.this, "Filter will be started automatically at " + get12HRTime("" + selectedHour, "" + selectedMinute), Toast.LENGTH_SHORT).show();
                        } else {
                            // The picked time is still saved above; it is scheduled when the
                            // auto-start switch is turned on.
                            Toast.makeText(Blue_Light_Filter_Pro_Main.this, "Enable the Filter to Start Automatically", Toast.LENGTH_SHORT).show();
                        }

                        // Builds a fresh dialog so it shows the new time and state; the old one
                        // was dismissed when the picker opened.
                        showAutoStartDialog();

                    }
                }, Integer.parseInt(hh), Integer.parseInt(mm), false);//12 hour time
                mTimePicker.setTitle("Change Time...");
                if (dialog.isShowing())
                    dialog.dismiss();
                mTimePicker.show();
            }
        });
        AlertDialog.Builder b = new AlertDialog.Builder(this);
        b.setView(v);
        // Kept in the field so the change-time button can dismiss this dialog.
        dialog = b.create();
        dialog.show();
    }

    /**
     * Repaints the preview with the same color rule as the sync tick, using the opacity field just
     * set by the bar listener, so the preview follows a drag between ticks.
     */
    public void updateBG() {
        String mCurrentSelectedColor = getSharedPreferences("data", MODE_PRIVATE).getString("color", "#80000000");
        String sub = mCurrentSelectedColor.substring(mCurrentSelectedColor.length() - 6);
        String finalColor = "#" + String.format("%02X", opacity) + sub.toUpperCase();
        try {
            Log.d(TAG, "showNotification:no error occured with " + finalColor);
            layout.setBackgroundColor(Color.parseColor(finalColor));
        } catch (Exception e) {
            Log.d(TAG, "showNotification: error occured with " + finalColor);
            layout.setBackgroundColor(Color.parseColor("#80000000"));
        }
    }

    /**
     * Turns 24-hour strings into a short 12-hour form. For example, "19" and "5" give "7:05pm" in
     * an English locale. If parsing fails, the input is returned as "hh:mm:00".
     */
    private String get12HRTime(String hh, String mm) {
        try {

            String _24HourTime = hh + ":" + mm + ":00";
            // Parsing "19:5:00" against HH:mm:ss works, since SimpleDateFormat accepts a single
            // digit for the minutes; only the time of day in the result is used.
            SimpleDateFormat _24HourSDF = new SimpleDateFormat("HH:mm:ss");
            Date _24HourDt = _24HourSDF.parse(_24HourTime);
            // The h and a patterns give an hour without padding and an AM or PM marker in the
            // default locale.
            SimpleDateFormat _12HourSDF = new SimpleDateFormat("h:mma");
            return _12HourSDF.format(_24HourDt).toLowerCase();
        } catch (Exception e) {
            // The fallback returns the raw strings, so "ab" and "5" give "ab:5:00".
            return hh + ":" + mm + ":00";
        }
    }



    /**
     * Waits about 1.5 seconds off the main thread, then onPostExecute, which runs on the main
     * thread, swaps the startup image for the main scroll view.
     */
    class Starter extends AsyncTask<String, Void, String> {


        @Override
        protected String doInBackground(String... params) {
            int time = 0;

            // Fifteen sleeps of 100 ms each; an interrupt ends the wait early and doInBackground
            // returns at once.
            while (time < 1500) {
                try {
                    Thread.sleep(100);
                    time += 100;
                } catch (InterruptedException e) {
                    break;
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            startup_image_imageview.setVisibility(View.GONE);
            scrollView.setVisibility(View.VISIBLE);

        }
    }
}
