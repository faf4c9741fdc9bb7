/*
 * Drives the launcher activity, Blue_Light_Filter_Pro_Main, through Robolectric. Its controls are
 * checked to write the "data" preferences or system settings and to send actions to Filter as
 * started services. A periodic sync, run by advancing main-looper time, is checked to pull changed
 * state back into the screen. Further tests cover the drawer items, the permission requests, and
 * the auto start dialog with its daily alarm. The static helpers here are shared with
 * ReceiversTest and SettingsTest, so changing how they launch, pick or read services affects those
 * tests too.
 */
package app.jalvario.nightmode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings.System;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import java.time.Duration;
import java.util.Calendar;
import java.util.concurrent.Executors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences data = app.getSharedPreferences("data", Context.MODE_PRIVATE);

    /** Starts the launcher activity as the manifest names it; drops what its first sync sent. */
    static Blue_Light_Filter_Pro_Main launch() {
        Application app = RuntimeEnvironment.getApplication();
        // The package manager returns the launcher intent the manifest declares, so the test
        // starts the app the way a launcher does.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Blue_Light_Filter_Pro_Main main = Robolectric.buildActivity(Blue_Light_Filter_Pro_Main.class, launch).setup().get();
        // Clearing these services means nextServiceAction later sees only the services the test
        // itself triggers.
        shadowOf(app).clearStartedServices();
        return main;
    }

    /** Asserts that the next service started is Filter, with the given action. */
    static void nextServiceAction(String action) {
        // This call takes one service off the recorded queue. If nothing was started it returns
        // null, and the next line then throws a NullPointerException.
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(Filter.class.getName(), sent.getComponent().getClassName());
        assertEquals(action, sent.getAction());
    }

    private static int image(Activity activity, int id) {
        // Returns the resource id that the button's image was created from, so tests can compare
        // it with ticked and plain drawables.
        return shadowOf(((ImageButton) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private static void tick() {
        // Advances main-looper time by 500 ms so that posted and delayed work runs; the sync tests
        // rely on this window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void startupImageShowsThenMainScreen() throws InterruptedException {
        // The startup tasks of earlier tests still wait on AsyncTask's one serial thread.
        ShadowPausedAsyncTask.overrideExecutor(Executors.newSingleThreadExecutor());
        Blue_Light_Filter_Pro_Main main = launch();
        View image = main.findViewById(R.id.startup_image_imageview);
        View screen = main.findViewById(R.id.main_screen);
        // Right after setup, only the startup image shows; the main screen and the native ad stay
        // gone.
        assertEquals(View.VISIBLE, image.getVisibility());
        assertEquals(View.GONE, screen.getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.native_ad).getVisibility());
        // The startup image works on a background thread, so real time must pass. After one second
        // the main screen is still hidden.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, screen.getVisibility());

        // Polls for at most 50 × 100 ms = 5 s, idling the main looper each time so that the posted
        // end of the startup image can run.
        for (int i = 0; i < 50 && screen.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.VISIBLE, screen.getVisibility());
        assertEquals(View.GONE, image.getVisibility());
    }

    @Test
    public void filterSwitchStartsAndStopsFilter() {
        Blue_Light_Filter_Pro_Main main = launch();
        View filterSwitch = main.findViewById(R.id.Switch);

        // The first click checks the switch and sends START; the second click unchecks it and
        // sends STOP.
        filterSwitch.performClick();
        nextServiceAction(Constants.ACTION.START);
        filterSwitch.performClick();
        nextServiceAction(Constants.ACTION.STOP);
    }

    @Test
    public void opacityAbove25IsSavedAndSentWhileFilterRuns() {
        // Storing START before launch makes the screen treat the filter as running.
        data.edit().putString("status", Constants.ACTION.START).apply();
        Blue_Light_Filter_Pro_Main main = launch();
        SeekBar bar = main.findViewById(R.id.opacity_controller);

        bar.setProgress(10);
        // 10 of 255 is 3.9 %, shown truncated as 3 %. The label updates, but nothing is saved (the
        // read falls back to 0) and no service is started.
        assertEquals("3 %", text(main.findViewById(R.id.opacity_level)));
        assertNull(shadowOf(app).getNextStartedService());
        assertEquals(0, data.getInt("opacity", 0));

        bar.setProgress(120);
        // 120 of 255 is 47.05 %, shown as 47 %.
        assertEquals("47 %", text(main.findViewById(R.id.opacity_level)));
        assertEquals(120, data.getInt("opacity", 0));
        // While the filter runs, the value is saved at once and OPACITY_CHANGED is sent.
        nextServiceAction(Constants.ACTION.OPACITY_CHANGED);
        tick();
        // After a tick, the screen's own relativeLayout is painted with alpha 120 = 0x78 over a
        // zero RGB, because no colour is stored.
        assertEquals(0x78000000, ((ColorDrawable) main.findViewById(R.id.relativeLayout).getBackground()).getColor());
    }

    @Test
    public void opacityIsSavedOnReleaseWhileFilterStopped() {
        Blue_Light_Filter_Pro_Main main = launch();
        SeekBar bar = main.findViewById(R.id.opacity_controller);

        bar.setProgress(120);
        // While the filter is stopped, dragging neither saves nor sends anything.
        assertEquals(0, data.getInt("opacity", 0));
        assertNull(shadowOf(app).getNextStartedService());
        // Only releasing the bar, called here directly through the shadow's listener, saves the
        // value.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        assertEquals(120, data.getInt("opacity", 0));
    }

    @Test
    public void colourButtonSavesTicksAndSendsColour() {
        data.edit().putString("status", Constants.ACTION.START).apply();
        Blue_Light_Filter_Pro_Main main = launch();
        // With no colour stored, the black button shows the default ticked image.
        assertEquals(R.drawable.default_ticked, image(main, R.id.ib_black));

        main.findViewById(R.id.ib_red).performClick();
        assertEquals(Constants.COLORS.COLOR_RED, data.getString("color", null));
        assertEquals(R.drawable.red_ticked, image(main, R.id.ib_red));
        assertEquals(R.drawable.default_image, image(main, R.id.ib_black));
        // Untouched buttons such as pink keep their plain image.
        assertEquals(R.drawable.pink, image(main, R.id.ib_pink));
        // The screen sends the general CHANGE_COLOR action rather than a colour-specific one.
        nextServiceAction(Constants.ACTION.CHANGE_COLOR);
    }

    @Test
    public void brightnessBarWritesSettingWhenAllowedElseOpensWriteSettings() {
        Blue_Light_Filter_Pro_Main main = launch();
        ((SeekBar) main.findViewById(R.id.brightness_controller)).setProgress(128);
        // With write access at its default, the bar writes the system brightness directly.
        assertEquals(128, System.getInt(app.getContentResolver(), System.SCREEN_BRIGHTNESS, -1));
        // 128 of 255 is 50.2 %, shown as 50 %.
        assertEquals("50 %", text(main.findViewById(R.id.brightness_level)));
        // Clearing started activities leaves the write-settings request as the next started
        // activity below.
        shadowOf(app).clearNextStartedActivities();

        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
        // Overlays are allowed here so that the overlay request does not come first; without this,
        // the screen asks for it on launch, as the overlay permission test shows.
        ShadowSettings.setCanDrawOverlays(true);
        ActivityController<Blue_Light_Filter_Pro_Main> screen = Robolectric.buildActivity(Blue_Light_Filter_Pro_Main.class).setup();
        assertEquals("Write not allowed :(", ShadowToast.getTextOfLatestToast());
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS, opened.getAction());
        // The data URI names this app's own package, so the settings screen opens for this app.
        assertEquals("package:app.jalvario.nightmode", opened.getDataString());

        // Granted on that screen: back on the main screen the bar writes the setting.
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        // Pausing and resuming stands in for returning from the settings screen.
        screen.pause().resume();
        ((SeekBar) screen.get().findViewById(R.id.brightness_controller)).setProgress(77);
        assertEquals(77, System.getInt(app.getContentResolver(), System.SCREEN_BRIGHTNESS, -1));
    }

    @Test
    public void automaticBrightnessSwitchWritesMode() throws Exception {
        Blue_Light_Filter_Pro_Main main = launch();
        View automatic = main.findViewById(R.id.automatic_brightness_switch);

        automatic.performClick();
        // Each click toggles the switch and writes the matching brightness mode: automatic first,
        // then manual.
        assertEquals(System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC, System.getInt(app.getContentResolver(), System.SCREEN_BRIGHTNESS_MODE));
        automatic.performClick();
        assertEquals(System.SCREEN_BRIGHTNESS_MODE_MANUAL, System.getInt(app.getContentResolver(), System.SCREEN_BRIGHTNESS_MODE));
    }

    @Test
    public void overlayPermissionScreenIsAskedForAndItsResultToasted() {
        Blue_Light_Filter_Pro_Main main = launch();
        // Peeking leaves the request queued, so it can be read twice.
        Intent asked = shadowOf(main).peekNextStartedActivityForResult().intent;
        assertEquals(1234, shadowOf(main).peekNextStartedActivityForResult().requestCode);
        assertEquals(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION, asked.getAction());

        shadowOf(main).receiveResult(asked, Activity.RESULT_CANCELED, null);
        // A cancelled result while overlays are still not allowed gives the not-granted toast.
        assertEquals("onRequestPermissionsResult: Permission Not Granted", ShadowToast.getTextOfLatestToast());
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(main).receiveResult(asked, Activity.RESULT_OK, null);
        // Once overlays are allowed, the granted toast follows; its text, including the double
        // space, must match exactly.
        assertEquals("onRequestPermissionsResult: Permission  Granted", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void syncFollowsServiceAndSystem() {
        data.edit().putInt("opacity", 100).apply();
        Blue_Light_Filter_Pro_Main main = launch();

        // These changes happen behind the screen's back, after launch, so only the sync can bring
        // them in.
        data.edit().putString("status", Constants.ACTION.START).putString("color", Constants.COLORS.COLOR_BLUE)
                .putInt("opacity", 150).apply();
        System.putInt(app.getContentResolver(), System.SCREEN_BRIGHTNESS, 51);
        System.putInt(app.getContentResolver(), System.SCREEN_BRIGHTNESS_MODE, System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
        tick();

        assertTrue(((CompoundButton) main.findViewById(R.id.Switch)).isChecked());
        assertEquals(R.drawable.blue_ticked, image(main, R.id.ib_blue));
        assertEquals(R.drawable.default_image, image(main, R.id.ib_black));
        assertEquals(150, ((SeekBar) main.findViewById(R.id.opacity_controller)).getProgress());
        assertEquals(51, ((SeekBar) main.findViewById(R.id.brightness_controller)).getProgress());
        // 51 of 255 is exactly 20 %.
        assertEquals("20 %", text(main.findViewById(R.id.brightness_level)));
        assertTrue(((CompoundButton) main.findViewById(R.id.automatic_brightness_switch)).isChecked());
    }

    @Test
    public void syncPausesWhileStoppedAndRunsAgainOnStart() {
        // Built directly, not through launch, because the lifecycle is driven step by step below.
        ActivityController<Blue_Light_Filter_Pro_Main> screen = Robolectric.buildActivity(Blue_Light_Filter_Pro_Main.class).setup();
        CompoundButton filterSwitch = screen.get().findViewById(R.id.Switch);
        screen.pause().stop();

        data.edit().putString("status", Constants.ACTION.START).apply();
        // While the activity is stopped, a tick does not update the switch, so the sync is not
        // running.
        tick();
        assertFalse(filterSwitch.isChecked());
        screen.start();
        // start() brings the stored status in at once, with no tick needed.
        assertTrue(filterSwitch.isChecked());
    }

    @Test
    public void homeOpensDrawerAndAnItemClosesIt() {
        Blue_Light_Filter_Pro_Main main = launch();
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);

        shadowOf(main).clickMenuItem(android.R.id.home);
        // Home opens the drawer, but it only reaches its open state once the slide is driven.
        slide(drawer);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        pick(main, R.id.share_action);
        slide(drawer);
        // isDrawerVisible being false means the drawer has fully closed, not just started closing.
        assertFalse(drawer.isDrawerVisible(GravityCompat.START));
    }

    /** Robolectric draws no frames: the drawer's slide moves on computeScroll, as a draw calls it. */
    private static void slide(DrawerLayout drawer) {
        // 60 steps of 16 ms each give about 960 ms of looper time, with one computeScroll call per
        // step.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
    }

    static void pick(Activity main, int item) {
        ((NavigationView) main.findViewById(R.id.navigationView)).getMenu().performIdentifierAction(item, 0);
    }

    @Test
    public void drawerItemsOpenSettingsShareAndReport() {
        Blue_Light_Filter_Pro_Main main = launch();
        // Clearing started activities means each getNextStartedActivity below returns the one its
        // pick started.
        shadowOf(app).clearNextStartedActivities();

        pick(main, R.id.settings_action);
        assertEquals(Settings.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        pick(main, R.id.share_action);
        // Share and report start a chooser, and the real intent sits inside it as EXTRA_INTENT.
        Intent share = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("id=app.jalvario.nightmode"));
        pick(main, R.id.report_action);
        Intent report = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The report intent carries one recipient address and a fixed subject.
        assertEquals("reports@example.com", report.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("Night Mode - Report", report.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void autoStartDialogStoresStateAndTimeAndSetsDailyAlarm() {
        Blue_Light_Filter_Pro_Main main = launch();
        pick(main, R.id.auto_start_action);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // With no time stored, the dialog shows midnight.
        assertEquals("12:00AM", text(dialog.findViewById(R.id.textView_dialogTime)));

        dialog = pickTime(dialog, 19, 5);
        // Hour and minute are stored as unpadded strings, so 5 is stored as "5", not "05".
        assertEquals("19", data.getString(Constants.ACTION.AUTO_START_TIME_HH, null));
        assertEquals("5", data.getString(Constants.ACTION.AUTO_START_TIME_MM, null));
        // With auto start off, picking a time only saves it and asks for auto start to be enabled;
        // no alarm is set.
        assertEquals("Enable the Filter to Start Automatically", ShadowToast.getTextOfLatestToast());
        // The dialog shows the time in 12-hour form: 19:05 becomes 7:05PM.
        assertEquals("7:05PM", text(dialog.findViewById(R.id.textView_dialogTime)));
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        assertNull(alarms.peekNextScheduledAlarm());

        dialog.findViewById(R.id.dialog_auto_start_switch).performClick();
        assertEquals(Constants.ACTION.START, data.getString(Constants.ACTION.AUTO_START_STATE, null));
        // Turning the switch on stores START and schedules the alarm at once.
        assertNotNull(alarms.peekNextScheduledAlarm());
        pickTime(dialog, 0, 0);
        // With auto start on, picking a time confirms it in lowercase 12-hour form.
        assertEquals("Filter will be started automatically at 12:00am", ShadowToast.getTextOfLatestToast());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        // The interval is 24 × 60 × 60 × 1000 = 86,400,000 ms, so the alarm repeats daily.
        assertEquals(24 * 60 * 60 * 1000, alarm.interval);
        // Today's midnight has passed: the first alarm is the next one, not one in the past.
        long untilAlarm = alarm.triggerAtTime - Calendar.getInstance().getTimeInMillis();
        assertTrue(untilAlarm > 0 && untilAlarm <= 24 * 60 * 60 * 1000);
        // The alarm's PendingIntent targets Auto_Start_Reciever.
        assertEquals(Auto_Start_Reciever.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
    }

    /** Change time in the auto start dialog, then a time picked; returns the dialog opened again. */
    static Dialog pickTime(Dialog dialog, int hour, int minute) {
        // Change time closes the auto start dialog before the picker opens.
        dialog.findViewById(R.id.button_dialog_change_time).performClick();
        assertFalse(dialog.isShowing());
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the auto start dialog open again after the picker closes, so the latest
        // dialog is the new one.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }
}
