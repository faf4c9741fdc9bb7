/*
 * Settings screen that loads the shared "data" preferences into two switches and four notification
 * size checkboxes, then writes each user change straight back with apply(). The startup switch
 * stores START or STOP under the startup status key that BootReciever checks, and the notification
 * switch does the same for the notification permission key. The four checkboxes act as one choice:
 * the activity itself is their listener, saves the picked type and unchecks the rest.
 */
package app.jalvario.nightmode;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import app.jalvario.nightmode.Constants.ACTION;
import app.jalvario.nightmode.Constants.KEYS;
import app.jalvario.nightmode.Constants.NOTIFICATION_TYPES;

import static app.jalvario.nightmode.Constants.ACTION.START;
import static app.jalvario.nightmode.Constants.ACTION.STOP;
import static app.jalvario.nightmode.Constants.KEYS.NOTIFICATION_TYPE;
import static app.jalvario.nightmode.Constants.KEYS.STARTUP_STATUS;

public class Settings extends AppCompatActivity implements CompoundButton.OnCheckedChangeListener {
    /**
     * Opened in onCreate before any listener is attached, so every callback below can use it.
     */
    SharedPreferences preferences;
    SwitchCompat startup, show_notification;
    CheckBox normal, small, medium, big;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        preferences = getSharedPreferences(KEYS.KEY_PREFERENCE_NAME, MODE_PRIVATE);
        startup = findViewById(R.id.statup);
        show_notification = findViewById(R.id.show_notification);
        normal = findViewById(R.id.normal_notification_cb);
        normal.setOnCheckedChangeListener(this);
        small = findViewById(R.id.small_notification_cb);
        small.setOnCheckedChangeListener(this);
        medium = findViewById(R.id.medium_notification_cb);
        medium.setOnCheckedChangeListener(this);
        big = findViewById(R.id.big_notification_cb);
        big.setOnCheckedChangeListener(this);


        // The checkbox listeners are already attached, so checking the saved box here runs
        // onCheckedChanged, which writes the same type back and clears the others; a missing or
        // unknown value selects normal.
        String currentChecked = preferences.getString(NOTIFICATION_TYPE, NOTIFICATION_TYPES.NORMAL);
        if (currentChecked.equals(NOTIFICATION_TYPES.SMALL)) {
            small.setChecked(true);
        } else if (currentChecked.equals(NOTIFICATION_TYPES.MEDIUM)) {
            medium.setChecked(true);
        } else if (currentChecked.equals(NOTIFICATION_TYPES.BIG)) {
            big.setChecked(true);
        } else {
            normal.setChecked(true);
        }
        // The notification switch is on by default: a missing value counts as START.
        if (preferences.getString(KEYS.KEY_NOTIFICATION_PERMISSION, ACTION.START).equals(ACTION.START)) {
            show_notification.setChecked(true);
        } else
            show_notification.setChecked(false);
        if (preferences.getString(STARTUP_STATUS, STOP).equals(START)) {
            startup.setChecked(true);
        } else
            startup.setChecked(false);
        // These two listeners are attached only after the switches are restored, so restoring them
        // writes nothing.
        show_notification.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Stores the START or STOP strings rather than a boolean, matching how the value
                // is read above.
                if (isChecked)
                    preferences.edit().putString(KEYS.KEY_NOTIFICATION_PERMISSION, ACTION.START).apply();
                else
                    preferences.edit().putString(KEYS.KEY_NOTIFICATION_PERMISSION, ACTION.STOP).apply();
            }
        });
        startup.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // BootReciever compares this value against START.
                if (isChecked)
                    preferences.edit().putString(STARTUP_STATUS, START).apply();
                else
                    preferences.edit().putString(STARTUP_STATUS, STOP).apply();
            }
        });

        // Shows the up arrow on the toolbar set as the action bar above.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Unchecks are ignored, so the stored type changes only when a box becomes checked.
        if (isChecked) {

            if (normal.getId() == buttonView.getId()) {
                preferences.edit().putString(NOTIFICATION_TYPE, NOTIFICATION_TYPES.NORMAL).apply();
                // Unchecking the other boxes calls back into this method with isChecked false,
                // which the guard above skips, so the calls do not recurse.
                normal.setChecked(true);
                small.setChecked(false);
                medium.setChecked(false);
                big.setChecked(false);
            } else if (small.getId() == buttonView.getId()) {
                preferences.edit().putString(NOTIFICATION_TYPE, NOTIFICATION_TYPES.SMALL).apply();
                normal.setChecked(false);
                small.setChecked(true);
                medium.setChecked(false);
                big.setChecked(false);
            } else if (medium.getId() == buttonView.getId()) {
                preferences.edit().putString(NOTIFICATION_TYPE, NOTIFICATION_TYPES.MEDIUM).apply();
                normal.setChecked(false);
                small.setChecked(false);
                medium.setChecked(true);
                big.setChecked(false);
            } else if (big.getId() == buttonView.getId()) {
                preferences.edit().putString(NOTIFICATION_TYPE, NOTIFICATION_TYPES.BIG).apply();
                normal.setChecked(false);
                small.setChecked(false);
                medium.setChecked(false);
                big.setChecked(true);
            }


        }
    }
}
