/*
 * Runs a started service that keeps a full-screen tinted overlay above other apps, plus an ongoing
 * notification whose buttons send actions back to this same service. Each onStartCommand call
 * reads the action and updates the "data" preferences (opacity, color, status). It then calls
 * showNotification, which rereads those preferences, adds or recolors the overlay view, and
 * rebuilds the notification in the layout chosen by the "notification_type" preference. The
 * preferences are the state shared between button clicks and drawing, and the fields only cache
 * the last values read. The overlay view is added once, and the stop action or onDestroy removes
 * it.
 */
package app.jalvario.nightmode;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.RemoteViews;
import android.widget.Toast;

/**
 * Started, not bound. Every notification button targets this class with a distinct action string,
 * so each click comes back in as another onStartCommand call on the running instance.
 */
public class Filter extends Service {
    LayoutInflater inflater;
    WindowManager windowManager;
    /**
     * Stays null until the first showNotification call inflates and adds it. A non-null value is
     * how the code knows the overlay is already on screen, so it only recolors on later calls.
     */
    View filter_layer;
    /**
     * Alpha value from 0 upward, written directly as the overlay's alpha byte. The increase and
     * decrease actions move it in steps of 25.
     */
    int mCurrentOpacity = 0;
    String TAG = "Filter";
    /**
     * Hex color string from preferences. It is either the default "#80000000" or one of the
     * six-digit swatch strings, and only its last six digits are used as RGB.
     */
    private String mCurrentSelectedColor;



    /**
     * Returns null, so clients cannot bind; the service is driven only through startService
     * intents.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Handles one action per call and always returns START_STICKY, whatever happened inside.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
// If the system restarts a sticky service it can pass a null intent, and a null action also fails
// here. Either case throws NullPointerException, which the catch below turns into a toast instead
// of a crash.
try {
    Log.d(TAG, "onStartCommand: ");
    // Cached before dispatch so the increase and decrease branches can test bounds against the
    // current stored value.
    mCurrentOpacity = getSharedPreferences("data", MODE_PRIVATE).getInt("opacity", 0);
    if (intent.getAction().equals("app.jalvario.nightmode.action.start")) {
        // Records the last start or stop action under "status" before showing anything, so the
        // stored state follows the user's request even if drawing later fails.
        getSharedPreferences("data", MODE_PRIVATE).edit().putString("status", "app.jalvario.nightmode.action.start").apply();
        showNotification();
    } else if (intent.getAction().equals("app.jalvario.nightmode.action.stop")) {
        getSharedPreferences("data", MODE_PRIVATE).edit().putString("status", "app.jalvario.nightmode.action.stop").apply();
        // After a sticky restart, windowManager or filter_layer can still be null, or the view may
        // not be attached. In that case removeView throws, and the catch still stops the service.
        try {

            windowManager.removeView(filter_layer);
            stopSelf();
        } catch (Exception e) {
            stopSelf();
        }
    } else if (intent.getAction().equals("app.jalvario.nightmode.action.increase")) {
        // Steps up by 25 only while below 220, so the highest value reachable from 0 is 225 (200 +
        // 25). That keeps the alpha within two hex digits, for example 225 gives "E1".
        if (mCurrentOpacity < 220) {


            // apply() updates the in-memory preferences at once, so the showNotification call just
            // after reads the new opacity even though the disk write is asynchronous.
            getSharedPreferences("data", MODE_PRIVATE).edit().putInt("opacity", mCurrentOpacity + 25).apply();
            showNotification();
        }

    } else if (intent.getAction().equals("app.jalvario.nightmode.action.decrease")) {
        // Steps down only while above 25, so 50 goes to 25 and 25 stays 25. A stored 0 also stays
        // 0, because 0 is not above 25.
        if (mCurrentOpacity > 25) {
            getSharedPreferences("data", MODE_PRIVATE).edit().putInt("opacity", mCurrentOpacity - 25).apply();
            showNotification();
        }
    } else if (intent.getAction().equals("app.jalvario.nightmode.action.settings")) {
        // The close-system-dialogs broadcast collapses the notification shade, so the settings
        // screen is visible once it opens.
        sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        Intent mIntent = new Intent(this, Settings.class);
        // A service has no activity task of its own, so starting an activity from it needs
        // FLAG_ACTIVITY_NEW_TASK.
        mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(mIntent);

    } else if (intent.getAction().equals("app.jalvario.nightmode.action.opacity_changed")) {
        // Changes nothing itself; it only redraws overlay and notification from whatever opacity
        // and color are already stored in preferences.
        showNotification();
    } else if (intent.getAction().equals("app.jalvario.nightmode.action.changecolor")) {
        showNotification();
    } else if (intent.getAction().equals("CHANGE_RED")) {
        // These literal color strings must match the ones compared in the notification builders
        // exactly, or no swatch will show as ticked.
        getSharedPreferences("data", MODE_PRIVATE).edit().putString("color", "#fa0729").apply();
        showNotification();
    } else if (intent.getAction().equals("CHANGE_BLUE")) {
        getSharedPreferences("data", MODE_PRIVATE).edit().putString("color", "#4420fc").apply();
        showNotification();
    } else if (intent.getAction().equals("CHANGE_GREEN")) {
        getSharedPreferences("data", MODE_PRIVATE).edit().putString("color", "#6fbe44").apply();
        showNotification();
    } else if (intent.getAction().equals("CHANGE_SKY_BLUE")) {
        getSharedPreferences("data", MODE_PRIVATE).edit().putString("color", "#06d7f6").apply();
        showNotification();
    } else if (intent.getAction().equals("CHANGE_PINK")) {
        getSharedPreferences("data", MODE_PRIVATE).edit().putString("color", "#fe8c03").apply();
        showNotification();
    } else if (intent.getAction().equals("CHANGE_DEFAULT")) {
        // Storing "#80000000" restores the default. Only its last six digits "000000" are used, so
        // the stored opacity replaces its 80 alpha: opacity 50 gives "#32000000".
        getSharedPreferences("data", MODE_PRIVATE).edit().putString("color", "#80000000").apply();
        showNotification();
    }
}
catch (NullPointerException e){
    // Reached only for NullPointerException. Other exceptions, such as a failing addView, still
    // propagate out of onStartCommand.
    Toast.makeText(this, "Unable to start Please try again", Toast.LENGTH_SHORT).show();
}

        // Sticky, so the system may recreate the service after killing it. That recreation is what
        // the null-intent handling above covers.
        return Service.START_STICKY;
    }

    /**
     * Despite its name, this also draws the overlay. It rereads color and opacity from
     * preferences, then adds the overlay view on first use or just recolors it afterwards, and
     * finally posts the notification variant selected by preferences.
     */
    private void showNotification() {


        // Fetched on every call, so these fields are set even when the service was recreated and
        // this is the first action handled.
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mCurrentSelectedColor = getSharedPreferences("data", MODE_PRIVATE).getString("color", "#80000000");
        mCurrentOpacity = getSharedPreferences("data", MODE_PRIVATE).getInt("opacity", 0);
        // The overlay must be added only once; adding the same view to the WindowManager a second
        // time would throw. That is why later calls take the else branch and only change the
        // background.
        if (filter_layer == null) {     //overlay not added yet
            filter_layer = inflater.inflate(R.layout.overlay, null);
            WindowManager.LayoutParams windowManager_layoutParams;
            // Full-screen, translucent system overlay; the flags passed to this constructor are
            // replaced just below.
            windowManager_layoutParams = new WindowManager.LayoutParams(


                    WindowManager.LayoutParams.MATCH_PARENT,

                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY,
                    WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR |
                            WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                            WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,

                    PixelFormat.TRANSLUCENT);
            // On API 22 and above, the flags are replaced entirely rather than combined.
            // FLAG_NOT_TOUCHABLE lets every touch pass through to the apps underneath, and
            // FLAG_LAYOUT_NO_LIMITS lets the tint extend past the screen decorations.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1){
                windowManager_layoutParams.flags = WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS |
                        WindowManager.LayoutParams.FLAG_LAYOUT_ATTACHED_IN_DECOR |
                        WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
                        WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
            }else{
                // The older path keeps the same no-limits, in-screen and pass-through-touch
                // behavior without the decor and system-bar flags.
                windowManager_layoutParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
                        WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;

            }

            // Takes the last six characters as RGB, which works both for six-digit swatches like
            // "#fa0729" and for the eight-digit default whose first two digits are its alpha. Any
            // stored string shorter than six characters would throw
            // StringIndexOutOfBoundsException here.
            String sub = mCurrentSelectedColor.substring(mCurrentSelectedColor.length() - 6);
            Log.d(TAG, "showNotification: sub " + sub);
            // The opacity becomes the alpha byte, in two hex digits, ahead of the six RGB digits.
            // For example, opacity 100 with "#fa0729" gives "#64FA0729", and 5 gives "#05FA0729".
            String finalColor = "#" + String.format("%02X", mCurrentOpacity) + sub.toUpperCase();
            // Color.parseColor throws IllegalArgumentException on an unparsable string. The
            // fallback paints the fixed default "#80000000" so the overlay never stays without a
            // color.
            try {
                filter_layer.setBackgroundColor(Color.parseColor(finalColor));
            } catch (Exception e) {
                Log.d(TAG, "showNotification: error occured with " + finalColor);
                filter_layer.setBackgroundColor(Color.parseColor("#80000000"));
            }
            // Added after the background is set, so the overlay appears already tinted rather than
            // flashing in a default color.
            windowManager.addView(filter_layer, windowManager_layoutParams);
        } else {  //overlay already shown
            // Same color arithmetic as the first-time branch: opacity 175 with "#4420fc" gives
            // "#AF4420FC".
            String sub = mCurrentSelectedColor.substring(mCurrentSelectedColor.length() - 6);
            String finalColor = "#" + String.format("%02X", mCurrentOpacity) + sub.toUpperCase();
            try {
                Log.d(TAG, "showNotification:no error occured with " + finalColor);
                filter_layer.setBackgroundColor(Color.parseColor(finalColor));
            } catch (Exception e) {
                Log.d(TAG, "showNotification: error occured with " + finalColor);
                filter_layer.setBackgroundColor(Color.parseColor("#80000000"));
            }

        }
        // A "notification_permission" value equal to the stop action string suppresses the
        // notification and shows a toast instead. No startForeground call is made on this path.
        if (getSharedPreferences("data", MODE_PRIVATE).getString("notification_permission", "app.jalvario.nightmode.action.start").equals("app.jalvario.nightmode.action.stop")) {
            Toast.makeText(this, "Enable Notification by Going to Settings", Toast.LENGTH_SHORT).show();

        } else {

            SharedPreferences pref = getSharedPreferences("data", MODE_PRIVATE);
                // The preference maps as follows: "medium" selects the layout without color
                // swatches, "small" selects the collapsed-only layout, and "big", "normal" or any
                // other value selects the full layout with swatches.
                if (pref.getString("notification_type", "normal").equals("medium")) {
                    showBigSlidedNotification();

                } else if (pref.getString("notification_type", "normal").equals("big")) {
                    showNormalNotification();
                } else if (pref.getString("notification_type", "normal").equals("small")) {
                    showOnlySmallNotification();
                } else {
                    showNormalNotification();
                }
            }




    }
    /**
     * Holds the last built notification. Each builder replaces it, and no other method reads it.
     */
    Notification status;
    /**
     * Builds the full notification. The collapsed view has settings and stop buttons, and the
     * expanded view has settings, six color swatches, opacity up and down, stop, and the opacity
     * label. Tapping the body opens the main activity.
     */
    private void showNormalNotification() {
        RemoteViews views = new RemoteViews(getPackageName(),
                R.layout.custom_bar_normal);

        RemoteViews bigViews;


        bigViews = new RemoteViews(getPackageName(),
                R.layout.custom_status_bar_extended);


        // NEW_TASK is needed when launching from a notification, and CLEAR_TASK makes the main
        // activity start fresh instead of on top of an old stack.
        Intent notificationIntent = new Intent(this, Blue_Light_Filter_Pro_Main.class);
        notificationIntent.setAction("app.jalvario.nightmode.action.main");
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                notificationIntent, 0);

        // Every PendingIntent here uses request code 0 and flags 0. They stay distinct only
        // because each Intent carries a different action; giving two of them the same action would
        // make them share one PendingIntent.
        Intent settings = new Intent(this, Filter.class);
        settings.setAction("app.jalvario.nightmode.action.settings");
        PendingIntent settingsPendingIntent = PendingIntent.getService(this, 0,
                settings, 0);

        Intent default_choosed = new Intent(this, Filter.class);
        default_choosed.setAction("CHANGE_DEFAULT");
        PendingIntent colorChoosedPeningIntent_default = PendingIntent.getService(this, 0,
                default_choosed, 0);

        Intent red_choosed = new Intent(this, Filter.class);
        red_choosed.setAction("CHANGE_RED");
        PendingIntent colorChoosedPeningIntent_red = PendingIntent.getService(this, 0,
                red_choosed, 0);

        Intent blue_choosed = new Intent(this, Filter.class);
        blue_choosed.setAction("CHANGE_BLUE");
        PendingIntent colorChoosedPeningIntent_blue = PendingIntent.getService(this, 0,
                blue_choosed, 0);

        Intent green_choosed = new Intent(this, Filter.class);
        green_choosed.setAction("CHANGE_GREEN");
        PendingIntent colorChoosedPeningIntent_green = PendingIntent.getService(this, 0,
                green_choosed, 0);

        Intent sky_blue_choosed = new Intent(this, Filter.class);
        sky_blue_choosed.setAction("CHANGE_SKY_BLUE");
        PendingIntent colorChoosedPeningIntent_sky_blue = PendingIntent.getService(this, 0,
                sky_blue_choosed, 0);

        Intent pink_choosed = new Intent(this, Filter.class);
        pink_choosed.setAction("CHANGE_PINK");
        PendingIntent colorChoosedPeningIntent_pink = PendingIntent.getService(this, 0,
                pink_choosed, 0);

        Intent increaseOpacity = new Intent(this, Filter.class);
        increaseOpacity.setAction("app.jalvario.nightmode.action.increase");
        PendingIntent increaseOpacityPendingIntent = PendingIntent.getService(this, 0,
                increaseOpacity, 0);

        Intent decreseOpacity = new Intent(this, Filter.class);
        decreseOpacity.setAction("app.jalvario.nightmode.action.decrease");
        PendingIntent decreseOpacityPeningIntent = PendingIntent.getService(this, 0,
                decreseOpacity, 0);

        Intent stopIntent = new Intent(this, Filter.class);
        stopIntent.setAction("app.jalvario.nightmode.action.stop");
        PendingIntent stopServicePendingIntent = PendingIntent.getService(this, 0,
                stopIntent, 0);

        views.setOnClickPendingIntent(R.id.settings_small, settingsPendingIntent);
        bigViews.setOnClickPendingIntent(R.id.imageButton_sb_settings, settingsPendingIntent);
        bigViews.setOnClickPendingIntent(R.id.imageButton_sb_default, colorChoosedPeningIntent_default);
        bigViews.setOnClickPendingIntent(R.id.imageButton_sb_red, colorChoosedPeningIntent_red);
        bigViews.setOnClickPendingIntent(R.id.imageButton_sb_blue, colorChoosedPeningIntent_blue);
        bigViews.setOnClickPendingIntent(R.id.imageButton_sb_green, colorChoosedPeningIntent_green);
        bigViews.setOnClickPendingIntent(R.id.imageButton_sb_sky_blue, colorChoosedPeningIntent_sky_blue);
        bigViews.setOnClickPendingIntent(R.id.imageButton_sb_pink, colorChoosedPeningIntent_pink);
        bigViews.setOnClickPendingIntent(R.id.imageButton_increase_image_opacity, increaseOpacityPendingIntent);
        bigViews.setOnClickPendingIntent(R.id.imageButton_dicrease_image_opacity, decreseOpacityPeningIntent);

        // Exactly one swatch shows its ticked drawable when mCurrentSelectedColor equals one of
        // these six strings. Any other stored value leaves all six unticked.
        if (mCurrentSelectedColor.equals("#80000000")) {
            bigViews.setImageViewResource(R.id.imageButton_sb_default, R.drawable.default_ticked);
        } else {
            bigViews.setImageViewResource(R.id.imageButton_sb_default, R.drawable.default_image);
        }
        if (mCurrentSelectedColor.equals("#fa0729")) {
            bigViews.setImageViewResource(R.id.imageButton_sb_red, R.drawable.red_ticked);
        } else {
            bigViews.setImageViewResource(R.id.imageButton_sb_red, R.drawable.red);
        }
        if (mCurrentSelectedColor.equals("#4420fc")) {
            bigViews.setImageViewResource(R.id.imageButton_sb_blue, R.drawable.blue_ticked);
        } else {
            bigViews.setImageViewResource(R.id.imageButton_sb_blue, R.drawable.blue);
        }
        if (mCurrentSelectedColor.equals("#6fbe44")) {
            bigViews.setImageViewResource(R.id.imageButton_sb_green, R.drawable.green_ticked);
        } else {
            bigViews.setImageViewResource(R.id.imageButton_sb_green, R.drawable.green);
        }
        if (mCurrentSelectedColor.equals("#06d7f6")) {
            bigViews.setImageViewResource(R.id.imageButton_sb_sky_blue, R.drawable.sky_blue_ticked);
        } else {
            bigViews.setImageViewResource(R.id.imageButton_sb_sky_blue, R.drawable.sky_blue);
        }
        if (mCurrentSelectedColor.equals("#fe8c03")) {
            bigViews.setImageViewResource(R.id.imageButton_sb_pink, R.drawable.pink_ticked);
        } else {
            bigViews.setImageViewResource(R.id.imageButton_sb_pink, R.drawable.pink);
        }
        // The stop action is wired on both the collapsed and expanded views, so the service can be
        // stopped without expanding the notification.
        views.setOnClickPendingIntent(R.id.imageButton_stop_service_small, stopServicePendingIntent);
        bigViews.setOnClickPendingIntent(R.id.imageButton_stop_service, stopServicePendingIntent);

        views.setTextViewText(R.id.app_name_small, "Night Mode");
        bigViews.setTextViewText(R.id.textView_title_of_app_extended, "Night Mode");
        views.setTextViewText(R.id.app_description_small, "Click to Open Filer");
        Log.d(TAG, "showNotification: opacity  " + mCurrentOpacity);
        bigViews.setTextViewText(R.id.textView_current_opacity_level, Constants.getPercentage(mCurrentOpacity));

        // Custom RemoteViews replace the standard notification template for both the collapsed and
        // expanded states.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);
        mBuilder.setCustomContentView(views);
        mBuilder.setCustomBigContentView(bigViews);
        mBuilder.setSmallIcon(R.drawable.ic_small_icon);

        mBuilder.setContentIntent(pendingIntent);



            status = mBuilder.build();

        // Assigning rather than OR-ing replaces any flags the builder set with just the ongoing
        // flag, so the notification cannot be swiped away.
        status.flags = Notification.FLAG_ONGOING_EVENT;
        // Uses the same notification id on every call, so each rebuild replaces the one
        // notification shown and keeps the service in the foreground.
        startForeground(Constants.NOTIFICATIONSERVICE.FOREGROUND_SERVICE, status);
    }

    /**
     * Selected by "medium". It uses the same two layouts as the full builder, but it binds no
     * swatch clicks and hides the color-choosing row, leaving only settings, opacity, stop and the
     * opacity label.
     */
    private void showBigSlidedNotification() {
        RemoteViews views = new RemoteViews(getPackageName(),
                R.layout.custom_bar_normal);

        RemoteViews bigViews;


        bigViews = new RemoteViews(getPackageName(),
                R.layout.custom_status_bar_extended);


        Intent notificationIntent = new Intent(this, Blue_Light_Filter_Pro_Main.class);
        notificationIntent.setAction("app.jalvario.nightmode.action.main");
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                notificationIntent, 0);

        Intent settings = new Intent(this, Filter.class);
        settings.setAction("app.jalvario.nightmode.action.settings");
        PendingIntent settingsPendingIntent = PendingIntent.getService(this, 0,
                settings, 0);

        Intent increaseOpacity = new Intent(this, Filter.class);
        increaseOpacity.setAction("app.jalvario.nightmode.action.increase");
        PendingIntent increaseOpacityPendingIntent = PendingIntent.getService(this, 0,
                increaseOpacity, 0);

        Intent decreseOpacity = new Intent(this, Filter.class);
        decreseOpacity.setAction("app.jalvario.nightmode.action.decrease");
        PendingIntent decreseOpacityPeningIntent = PendingIntent.getService(this, 0,
                decreseOpacity, 0);

        Intent stopIntent = new Intent(this, Filter.class);
        stopIntent.setAction("app.jalvario.nightmode.action.stop");
        PendingIntent stopServicePendingIntent = PendingIntent.getService(this, 0,
                stopIntent, 0);

        views.setOnClickPendingIntent(R.id.settings_small, settingsPendingIntent);
        bigViews.setOnClickPendingIntent(R.id.imageButton_sb_settings, settingsPendingIntent);
        bigViews.setOnClickPendingIntent(R.id.imageButton_increase_image_opacity, increaseOpacityPendingIntent);
        bigViews.setOnClickPendingIntent(R.id.imageButton_dicrease_image_opacity, decreseOpacityPeningIntent);
        views.setOnClickPendingIntent(R.id.imageButton_stop_service_small, stopServicePendingIntent);
        bigViews.setOnClickPendingIntent(R.id.imageButton_stop_service, stopServicePendingIntent);
        // GONE removes the swatch row from the expanded layout entirely, so it takes no space.
        bigViews.setViewVisibility(R.id.linearLayout_sb_color_choosing_layout, View.GONE);
        views.setTextViewText(R.id.app_name_small, "Night Mode");
        bigViews.setTextViewText(R.id.textView_title_of_app_extended, "Night Mode");
        views.setTextViewText(R.id.app_description_small, "Click to Open Filer");
        Log.d(TAG, "showNotification: opacity  " + mCurrentOpacity);
        bigViews.setTextViewText(R.id.textView_current_opacity_level, Constants.getPercentage(mCurrentOpacity));

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);
        mBuilder.setCustomContentView(views);
        mBuilder.setCustomBigContentView(bigViews);
        mBuilder.setSmallIcon(R.drawable.ic_small_icon);

        mBuilder.setContentIntent(pendingIntent);

        status = mBuilder.build();

        status.flags = Notification.FLAG_ONGOING_EVENT;
        startForeground(Constants.NOTIFICATIONSERVICE.FOREGROUND_SERVICE, status);
    }

    /**
     * Uses the expanded layout as the only content view, so the notification shows swatches and
     * opacity controls without a separate collapsed view. It reads mCurrentSelectedColor and
     * mCurrentOpacity, so it depends on showNotification having loaded them first.
     */
    private void showOnlyBigNotification() {
        RemoteViews bigViews;


        bigViews = new RemoteViews(getPackageName(),
                R.layout.custom_status_bar_extended);


        Intent notificationIntent = new Intent(this, Blue_Light_Filter_Pro_Main.class);
        notificationIntent.setAction("app.jalvario.nightmode.action.main");
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                notificationIntent, 0);

        Intent settings = new Intent(this, Filter.class);
        settings.setAction("app.jalvario.nightmode.action.settings");
        PendingIntent settingsPendingIntent = PendingIntent.getService(this, 0,
                settings, 0);

        Intent default_choosed = new Intent(this, Filter.class);
        default_choosed.setAction("CHANGE_DEFAULT");
        PendingIntent colorChoosedPeningIntent_default = PendingIntent.getService(this, 0,
                default_choosed, 0);

        Intent red_choosed = new Intent(this, Filter.class);
        red_choosed.setAction("CHANGE_RED");
        PendingIntent colorChoosedPeningIntent_red = PendingIntent.getService(this, 0,
                red_choosed, 0);

        Intent blue_choosed = new Intent(this, Filter.class);
        blue_choosed.setAction("CHANGE_BLUE");
        PendingIntent colorChoosedPeningIntent_blue = PendingIntent.getService(this, 0,
                blue_choosed, 0);

        Intent green_choosed = new Intent(this, Filter.class);
        green_choosed.setAction("CHANGE_GREEN");
        PendingIntent colorChoosedPeningIntent_green = PendingIntent.getService(this, 0,
                green_choosed, 0);

        Intent sky_blue_choosed = new Intent(this, Filter.class);
        sky_blue_choosed.setAction("CHANGE_SKY_BLUE");
        PendingIntent colorChoosedPeningIntent_sky_blue = PendingIntent.getService(this, 0,
                sky_blue_choosed, 0);

        Intent pink_choosed = new Intent(this, Filter.class);
        pink_choosed.setAction("CHANGE_PINK");
        PendingIntent colorChoosedPeningIntent_pink = PendingIntent.getService(this, 0,
                pink_choosed, 0);

        Intent increaseOpacity = new Intent(this, Filter.class);
        increaseOpacity.setAction("app.jalvario.nightmode.action.increase");
        PendingIntent increaseOpacityPendingIntent = PendingIntent.getService(this, 0,
                increaseOpacity, 0);

        Intent decreseOpacity = new Intent(this, Filter.class);
        decreseOpacity.setAction("app.jalvario.nightmode.action.decrease");
        PendingIntent decreseOpacityPeningIntent = PendingIntent.getService(this, 0,
                decreseOpacity, 0);

        Intent stopIntent = new Intent(this, Filter.class);
        stopIntent.setAction("app.jalvario.nightmode.action.stop");
        PendingIntent stopServicePendingIntent = PendingIntent.getService(this, 0,
                stopIntent, 0);

        bigViews.setOnClickPendingIntent(R.id.imageButton_sb_settings, settingsPendingIntent);
        bigViews.setOnClickPendingIntent(R.id.imageButton_sb_default, colorChoosedPeningIntent_default);
        bigViews.setOnClickPendingIntent(R.id.imageButton_sb_red, colorChoosedPeningIntent_red);
        bigViews.setOnClickPendingIntent(R.id.imageButton_sb_blue, colorChoosedPeningIntent_blue);
        bigViews.setOnClickPendingIntent(R.id.imageButton_sb_green, colorChoosedPeningIntent_green);
        bigViews.setOnClickPendingIntent(R.id.imageButton_sb_sky_blue, colorChoosedPeningIntent_sky_blue);
        bigViews.setOnClickPendingIntent(R.id.imageButton_sb_pink, colorChoosedPeningIntent_pink);
        bigViews.setOnClickPendingIntent(R.id.imageButton_increase_image_opacity, increaseOpacityPendingIntent);
        bigViews.setOnClickPendingIntent(R.id.imageButton_dicrease_image_opacity, decreseOpacityPeningIntent);

        if (mCurrentSelectedColor.equals("#80000000")) {
            bigViews.setImageViewResource(R.id.imageButton_sb_default, R.drawable.default_ticked);
        } else {
            bigViews.setImageViewResource(R.id.imageButton_sb_default, R.drawable.default_image);
        }
        if (mCurrentSelectedColor.equals("#fa0729")) {
            bigViews.setImageViewResource(R.id.imageButton_sb_red, R.drawable.red_ticked);
        } else {
            bigViews.setImageViewResource(R.id.imageButton_sb_red, R.drawable.red);
        }
        if (mCurrentSelectedColor.equals("#4420fc")) {
            bigViews.setImageViewResource(R.id.imageButton_sb_blue, R.drawable.blue_ticked);
        } else {
            bigViews.setImageViewResource(R.id.imageButton_sb_blue, R.drawable.blue);
        }
        if (mCurrentSelectedColor.equals("#6fbe44")) {
            bigViews.setImageViewResource(R.id.imageButton_sb_green, R.drawable.green_ticked);
        } else {
            bigViews.setImageViewResource(R.id.imageButton_sb_green, R.drawable.green);
        }
        if (mCurrentSelectedColor.equals("#06d7f6")) {
            bigViews.setImageViewResource(R.id.imageButton_sb_sky_blue, R.drawable.sky_blue_ticked);
        } else {
            bigViews.setImageViewResource(R.id.imageButton_sb_sky_blue, R.drawable.sky_blue);
        }
        if (mCurrentSelectedColor.equals("#fe8c03")) {
            bigViews.setImageViewResource(R.id.imageButton_sb_pink, R.drawable.pink_ticked);
        } else {
            bigViews.setImageViewResource(R.id.imageButton_sb_pink, R.drawable.pink);
        }

        bigViews.setOnClickPendingIntent(R.id.imageButton_stop_service, stopServicePendingIntent);


        bigViews.setTextViewText(R.id.textView_title_of_app_extended, "Night Mode");

        Log.d(TAG, "showNotification: opacity  " + mCurrentOpacity);
        bigViews.setTextViewText(R.id.textView_current_opacity_level, Constants.getPercentage(mCurrentOpacity));

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);
        // Only a single content view is set here, with no big content view.
        mBuilder.setCustomContentView(bigViews);
        mBuilder.setSmallIcon(R.drawable.ic_small_icon);

        mBuilder.setContentIntent(pendingIntent);
        status = mBuilder.build();

        status.flags = Notification.FLAG_ONGOING_EVENT;
        startForeground(Constants.NOTIFICATIONSERVICE.FOREGROUND_SERVICE, status);
    }

    /**
     * Selected by "small". It shows only the collapsed layout, with its settings and stop buttons
     * and the body tap that opens the main activity. There is no expanded view and no opacity or
     * color controls.
     */
    private void showOnlySmallNotification() {
        RemoteViews views = new RemoteViews(getPackageName(),
                R.layout.custom_bar_normal);


        Intent notificationIntent = new Intent(this, Blue_Light_Filter_Pro_Main.class);
        notificationIntent.setAction("app.jalvario.nightmode.action.main");
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                notificationIntent, 0);

        Intent settings = new Intent(this, Filter.class);
        settings.setAction("app.jalvario.nightmode.action.settings");
        PendingIntent settingsPendingIntent = PendingIntent.getService(this, 0,
                settings, 0);

        Intent default_choosed = new Intent(this, Filter.class);
        default_choosed.setAction("CHANGE_DEFAULT");
        // The PendingIntent created here is not stored or attached to any view.
        PendingIntent.getService(this, 0,
                default_choosed, 0);

        Intent stopIntent = new Intent(this, Filter.class);
        stopIntent.setAction("app.jalvario.nightmode.action.stop");
        PendingIntent stopServicePendingIntent = PendingIntent.getService(this, 0,
                stopIntent, 0);

        views.setOnClickPendingIntent(R.id.settings_small, settingsPendingIntent);
        views.setOnClickPendingIntent(R.id.imageButton_stop_service_small, stopServicePendingIntent);


        views.setTextViewText(R.id.app_name_small, "Night Mode");

        views.setTextViewText(R.id.app_description_small, "Click to Open Filer");
        Log.d(TAG, "showNotification: opacity  " + mCurrentOpacity);


        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);
        mBuilder.setCustomContentView(views);
        mBuilder.setSmallIcon(R.drawable.ic_small_icon);

        mBuilder.setContentIntent(pendingIntent);

        status = mBuilder.build();

        status.flags = Notification.FLAG_ONGOING_EVENT;
        startForeground(Constants.NOTIFICATIONSERVICE.FOREGROUND_SERVICE, status);
    }


    /**
     * Removes the overlay when the service is destroyed. If the stop action already removed it, or
     * the fields are still null, the exception is swallowed so that super.onDestroy() always runs.
     */
    @Override
    public void onDestroy() {
        try {
            // Throws IllegalArgumentException when the view is not attached and
            // NullPointerException when a field is null; both are caught below.
            windowManager.removeView(filter_layer);
            stopSelf();
        } catch (IllegalArgumentException e) {
        } catch (Exception e) {
        }
        // Runs after the try block in every case, so the Service base class always finishes its
        // own teardown.
        super.onDestroy();
    }
}
