/*
 * Drives the Filter service through Robolectric by sending it intents that carry Constants.ACTION
 * values. Each test then checks what the service leaves behind: the overlay view added to the
 * window manager and its background colour, the keys in the "data" preferences, the foreground
 * notification and its inflated layouts, toasts, and whether the service stopped itself. Every
 * send goes to the one service instance that this test's fields create, so a later command sees
 * whatever earlier commands set up.
 */
package app.jalvario.nightmode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RemoteViews;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FilterTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences data = app.getSharedPreferences("data", Context.MODE_PRIVATE);
    /**
     * create() runs onCreate once, and this same instance receives every command the test sends.
     */
    private final ServiceController<Filter> controller = Robolectric.buildService(Filter.class).create();
    private final Filter filter = controller.get();

    private void send(String action) {
        // Each command goes through the one controller, so the same Filter receives it as
        // onStartCommand with flags 0 and start id 1.
        controller.withIntent(new Intent(app, Filter.class).setAction(action)).startCommand(0, 1);
    }

    private List<View> overlays() {
        // Robolectric's window manager shadow records the views added to it, so the overlay count
        // is the size of this list.
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        return windows.getViews();
    }

    private int overlayColor() {
        // Reads the overlay colour as ARGB: the stored opacity is the alpha byte and the stored
        // colour is the low 24 bits. A background that is not a ColorDrawable would throw a
        // ClassCastException here.
        return ((ColorDrawable) filter.filter_layer.getBackground()).getColor();
    }

    private static View show(RemoteViews views) {
        // Inflates the RemoteViews into real views under a throwaway FrameLayout, so that their
        // children can be found by id and checked.
        return views.apply(RuntimeEnvironment.getApplication(), new FrameLayout(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void startAddsOverlayInStoredColourAndPostsFullNotification() {
        data.edit().putString("color", "#fa0729").putInt("opacity", 200).apply();
        send(Constants.ACTION.START);

        assertEquals(Constants.ACTION.START, data.getString("status", null));
        assertEquals(1, overlays().size());
        // Opacity 200 is 0xC8 and becomes the alpha over the stored #fa0729, giving 0xC8FA0729.
        assertEquals(0xC8FA0729, overlayColor());
        Notification notification = shadowOf(filter).getLastForegroundNotification();
        assertEquals(101, shadowOf(filter).getLastForegroundNotificationId());
        View big = show(notification.bigContentView);
        // With no type stored, the big layout shows its colour row, and the stored colour is
        // matched to the red button, which shows its ticked image.
        assertEquals(View.VISIBLE, big.findViewById(R.id.linearLayout_sb_color_choosing_layout).getVisibility());
        assertEquals(R.drawable.red_ticked, shadowOf(((ImageButton) big.findViewById(R.id.imageButton_sb_red)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void startPostsTheStoredNotificationType() {
        data.edit().putString("notification_type", "medium").apply();
        send(Constants.ACTION.START);
        Notification medium = shadowOf(filter).getLastForegroundNotification();
        // The medium type keeps the big layout but hides its colour row.
        assertEquals(View.GONE, show(medium.bigContentView).findViewById(R.id.linearLayout_sb_color_choosing_layout).getVisibility());

        data.edit().putString("notification_type", "small").apply();
        send(Constants.ACTION.START);
        Notification small = shadowOf(filter).getLastForegroundNotification();
        assertNotNull(small.contentView);
        // The small type sets only the collapsed layout.
        assertNull(small.bigContentView);
        // Starting a second time replaces the notification but adds no second overlay.
        assertEquals(1, overlays().size());
    }

    @Test
    public void startWithNotificationsOffShowsToastAndNoNotification() {
        data.edit().putString("notification_permission", Constants.ACTION.STOP).apply();
        send(Constants.ACTION.START);

        // With notifications switched off, the overlay is still added, but no foreground
        // notification is posted and a toast is shown instead.
        assertEquals(1, overlays().size());
        assertNull(shadowOf(filter).getLastForegroundNotification());
        assertEquals("Enable Notification by Going to Settings", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void stopRemovesOverlayAndStopsService() {
        send(Constants.ACTION.START);
        send(Constants.ACTION.STOP);

        assertEquals(Constants.ACTION.STOP, data.getString("status", null));
        assertTrue(overlays().isEmpty());
        // STOP both removes the overlay and calls stopSelf.
        assertTrue(shadowOf(filter).isStoppedBySelf());
    }

    @Test
    public void stopWithoutOverlayStillStopsService() {
        // STOP with no overlay ever added must not fail, and it still stops the service.
        send(Constants.ACTION.STOP);

        assertTrue(shadowOf(filter).isStoppedBySelf());
    }

    @Test
    public void increaseAndDecreaseStepBy25WithinBounds() {
        data.edit().putInt("opacity", 200).apply();
        send(Constants.ACTION.START);
        send(Constants.ACTION.INCREASE_OPACTTY);
        // One step up from 200 gives 225.
        assertEquals(225, data.getInt("opacity", 0));
        // 225 is 0xE1 as alpha; with no colour stored, the RGB part is zero.
        assertEquals(0xE1000000, overlayColor());
        View big = show(shadowOf(filter).getLastForegroundNotification().bigContentView);
        // 225 of 255 is 88.2 %, shown as 88 %.
        assertEquals("88 %", ((android.widget.TextView) big.findViewById(R.id.textView_current_opacity_level)).getText().toString());
        send(Constants.ACTION.INCREASE_OPACTTY);
        // 225 is the top, so a further increase leaves the value unchanged.
        assertEquals(225, data.getInt("opacity", 0));

        data.edit().putInt("opacity", 50).apply();
        send(Constants.ACTION.DECREASE_OPACITY);
        // One step down from 50 gives 25.
        assertEquals(25, data.getInt("opacity", 0));
        send(Constants.ACTION.DECREASE_OPACITY);
        // 25 is the floor, so another decrease keeps it there.
        assertEquals(25, data.getInt("opacity", 0));
        // 25 is 0x19 as alpha.
        assertEquals(0x19000000, overlayColor());
    }

    @Test
    public void changeColourStoresAndRecoloursAndTicks() {
        data.edit().putInt("opacity", 100).apply();
        send(Constants.ACTION.START);
        send(Constants.ACTION.CHANGE_SKY_BLUE_COLOR);

        assertEquals(Constants.COLORS.COLOR_SKY_BLUE, data.getString("color", null));
        // Opacity 100 is 0x64, laid over the sky blue colour's RGB.
        assertEquals(0x6406D7F6, overlayColor());
        View big = show(shadowOf(filter).getLastForegroundNotification().bigContentView);
        assertEquals(R.drawable.sky_blue_ticked, shadowOf(((ImageButton) big.findViewById(R.id.imageButton_sb_sky_blue)).getDrawable()).getCreatedFromResId());
        // Only the chosen button is ticked, and the default button goes back to its plain image.
        assertEquals(R.drawable.default_image, shadowOf(((ImageButton) big.findViewById(R.id.imageButton_sb_default)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void opacityChangedRedrawsFromStoredValues() {
        send(Constants.ACTION.START);
        data.edit().putInt("opacity", 128).putString("color", "#6fbe44").apply();
        // OPACITY_CHANGED carries no value: the service redraws from whatever is stored, here 128
        // (0x80) and #6fbe44.
        send(Constants.ACTION.OPACITY_CHANGED);

        assertEquals(0x806FBE44, overlayColor());
    }

    @Test
    public void settingsClosesShadeAndOpensSettings() {
        send(Constants.ACTION.SETTINGS);

        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        // SETTINGS first broadcasts close-system-dialogs, which collapses the notification shade,
        // and then starts the Settings activity.
        assertEquals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS, broadcasts.get(broadcasts.size() - 1).getAction());
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void notificationButtonsSendActionsAndTapOpensMainScreen() throws Exception {
        send(Constants.ACTION.START);
        Notification notification = shadowOf(filter).getLastForegroundNotification();
        // Clicking a button in the inflated notification fires its PendingIntent.
        show(notification.bigContentView).findViewById(R.id.imageButton_increase_image_opacity).performClick();
        // Idling the main looper runs whatever the click posted before the started service is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();

        MainScreenTest.nextServiceAction(Constants.ACTION.INCREASE_OPACTTY);

        // The notification's tap intent opens the main screen.
        notification.contentIntent.send();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Blue_Light_Filter_Pro_Main.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void startWithoutIntentOnlyShowsToast() {
        // The system may pass a null intent when it restarts a service. Here that leads only to a
        // toast: no overlay is added and no status is written.
        filter.onStartCommand(null, 0, 1);

        assertEquals("Unable to start Please try again", ShadowToast.getTextOfLatestToast());
        assertTrue(overlays().isEmpty());
        assertFalse(data.contains("status"));
    }
}
