/*
 * Opens the Settings activity through the main screen's drawer and checks its switches and
 * checkboxes against the "data" preferences under Constants.KEYS. With nothing stored, the screen
 * shows notifications on, the normal type checked and start at boot off. Each control writes START
 * or STOP, or a notification type, back to the preferences. The notification-type checkboxes clear
 * one another. A new screen is opened whenever stored values must be read again.
 */
package app.jalvario.nightmode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.CompoundButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences data = app.getSharedPreferences("data", Context.MODE_PRIVATE);

    /** Opens the settings screen from the main screen's drawer. */
    private Settings open() {
        Blue_Light_Filter_Pro_Main main = MainScreenTest.launch();
        shadowOf(app).clearNextStartedActivities();
        MainScreenTest.pick(main, R.id.settings_action);
        // Settings is built from the exact intent that the drawer started.
        return Robolectric.buildActivity(Settings.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    private static CompoundButton button(Settings settings, int id) {
        return settings.findViewById(id);
    }

    @Test
    public void showsStoredStateAndFallBacks() {
        Settings settings = open();
        // With nothing stored, the fallbacks show: notifications on, the normal type checked,
        // small unchecked and start at boot off.
        assertTrue(button(settings, R.id.show_notification).isChecked());
        assertTrue(button(settings, R.id.normal_notification_cb).isChecked());
        assertFalse(button(settings, R.id.small_notification_cb).isChecked());
        assertFalse(button(settings, R.id.statup).isChecked());

        data.edit().putString(Constants.KEYS.NOTIFICATION_TYPE, Constants.NOTIFICATION_TYPES.MEDIUM)
                .putString(Constants.KEYS.KEY_NOTIFICATION_PERMISSION, Constants.ACTION.STOP)
                .putString(Constants.KEYS.STARTUP_STATUS, Constants.ACTION.START).apply();
        // A fresh screen is opened because the stored values are read when it opens.
        settings = open();
        assertTrue(button(settings, R.id.medium_notification_cb).isChecked());
        assertFalse(button(settings, R.id.normal_notification_cb).isChecked());
        assertFalse(button(settings, R.id.show_notification).isChecked());
        assertTrue(button(settings, R.id.statup).isChecked());
    }

    @Test
    public void switchesStoreStartOrStop() {
        Settings settings = open();
        // Each click flips the switch and stores START for on and STOP for off.
        button(settings, R.id.statup).performClick();
        assertEquals(Constants.ACTION.START, data.getString(Constants.KEYS.STARTUP_STATUS, null));
        button(settings, R.id.statup).performClick();
        assertEquals(Constants.ACTION.STOP, data.getString(Constants.KEYS.STARTUP_STATUS, null));

        // show_notification starts checked, so its first click stores STOP.
        button(settings, R.id.show_notification).performClick();
        assertEquals(Constants.ACTION.STOP, data.getString(Constants.KEYS.KEY_NOTIFICATION_PERMISSION, null));
        button(settings, R.id.show_notification).performClick();
        assertEquals(Constants.ACTION.START, data.getString(Constants.KEYS.KEY_NOTIFICATION_PERMISSION, null));
    }

    @Test
    public void checkingABoxStoresItsTypeAndClearsTheOthers() {
        Settings settings = open();
        button(settings, R.id.big_notification_cb).performClick();
        assertEquals(Constants.NOTIFICATION_TYPES.BIG, data.getString(Constants.KEYS.NOTIFICATION_TYPE, null));
        // Checking big clears normal, so at most one type box stays checked.
        assertFalse(button(settings, R.id.normal_notification_cb).isChecked());
        assertTrue(button(settings, R.id.big_notification_cb).isChecked());

        button(settings, R.id.small_notification_cb).performClick();
        assertEquals(Constants.NOTIFICATION_TYPES.SMALL, data.getString(Constants.KEYS.NOTIFICATION_TYPE, null));
        assertFalse(button(settings, R.id.big_notification_cb).isChecked());

        button(settings, R.id.small_notification_cb).performClick();
        // Clicking the checked box again unchecks it, yet the stored type stays SMALL.
        assertFalse(button(settings, R.id.small_notification_cb).isChecked());
        assertEquals(Constants.NOTIFICATION_TYPES.SMALL, data.getString(Constants.KEYS.NOTIFICATION_TYPE, null));
    }

    @Test
    public void upReturnsToMainScreen() {
        Settings settings = open();
        // Robolectric's task manager does not carry out navigateUpTo: the Up press is handled
        // and leads to the parent activity that the manifest names.
        assertTrue(shadowOf(settings).clickMenuItem(android.R.id.home));
        assertEquals(Blue_Light_Filter_Pro_Main.class.getName(), settings.getSupportParentActivityIntent().getComponent().getClassName());
    }
}
