/*
 * Checks the two broadcast paths that start the filter without the user. A boot-completed
 * broadcast starts Filter only when the start-at-boot key holds START. The auto start alarm, set
 * up through the main screen's dialog using MainScreenTest's helpers, starts Filter only while
 * auto start is switched on.
 */
package app.jalvario.nightmode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences data = app.getSharedPreferences("data", Context.MODE_PRIVATE);

    private void boot() {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // sendBroadcast only queues the intent; idling the main looper delivers it to the
        // manifest's receivers.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void bootStartsFilterOnlyWithStartAtBootOn() {
        boot();
        // With no start-at-boot key stored, boot starts nothing, and a stored STOP gives the same
        // result.
        assertNull(shadowOf(app).getNextStartedService());
        data.edit().putString(Constants.KEYS.STARTUP_STATUS, Constants.ACTION.STOP).apply();
        boot();
        assertNull(shadowOf(app).getNextStartedService());

        data.edit().putString(Constants.KEYS.STARTUP_STATUS, Constants.ACTION.START).apply();
        boot();
        MainScreenTest.nextServiceAction(Constants.ACTION.START);
    }

    @Test
    public void autoStartAlarmStartsFilterOnlyWhileAutoStartOn() throws Exception {
        // The alarm is set up through the UI: switch on, then 22:00 picked, and its PendingIntent
        // taken from the alarm manager.
        Blue_Light_Filter_Pro_Main main = MainScreenTest.launch();
        MainScreenTest.pick(main, R.id.auto_start_action);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.dialog_auto_start_switch).performClick();
        dialog = MainScreenTest.pickTime(dialog, 22, 0);
        PendingIntent alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm().operation;

        alarm.send();
        shadowOf(Looper.getMainLooper()).idle();
        MainScreenTest.nextServiceAction(Constants.ACTION.START);
        // Firing the alarm starts Filter with START and shows a toast.
        assertEquals("Blue Light Filter Started", ShadowToast.getTextOfLatestToast());

        dialog.findViewById(R.id.dialog_auto_start_switch).performClick();
        alarm.send();
        shadowOf(Looper.getMainLooper()).idle();
        // After the switch is turned off, firing the same PendingIntent again starts nothing.
        assertNull(shadowOf(app).getNextStartedService());
    }
}
