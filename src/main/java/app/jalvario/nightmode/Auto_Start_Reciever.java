/*
 * Reacts to a broadcast by reading the shared "data" preferences and, only when the auto start
 * state holds the START action string, asks the Filter service to start with the START action and
 * shows a short toast.
 */
package app.jalvario.nightmode;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.widget.Toast;

import app.jalvario.nightmode.Constants.ACTION;

/**
 * Starts the filter service when auto start is enabled.
 */

public class Auto_Start_Reciever extends WakefulBroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(Constants.KEYS.KEY_PREFERENCE_NAME, Context.MODE_PRIVATE);

        try {
            // A missing key falls back to STOP, so nothing starts until START has been stored
            // under this key.
            if (sharedPreferences.getString(ACTION.AUTO_START_STATE, ACTION.STOP).equals(ACTION.START)) {
                Intent myIntent = new Intent(context.getApplicationContext(), Filter.class);
                myIntent.setAction(Constants.ACTION.START);
                context.startService(myIntent);
                Toast.makeText(context.getApplicationContext(), "Blue Light Filter Started", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            // Any failure is printed and swallowed, so the broadcast ends quietly.
            e.printStackTrace();
        }
    }
}
