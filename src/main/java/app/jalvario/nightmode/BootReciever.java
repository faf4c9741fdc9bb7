/*
 * Reacts to a broadcast by starting the Filter service with the START action when the startup
 * status preference holds START; unlike Auto_Start_Reciever it shows no toast.
 */
package app.jalvario.nightmode;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import app.jalvario.nightmode.Constants.ACTION;
import app.jalvario.nightmode.Constants.KEYS;

public class BootReciever extends BroadcastReceiver {
    public BootReciever() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(KEYS.KEY_PREFERENCE_NAME, Context.MODE_PRIVATE);

        try {
            // The Settings startup switch writes this key; without a stored value the STOP default
            // keeps the filter off.
            if (sharedPreferences.getString(KEYS.STARTUP_STATUS, ACTION.STOP).equals(ACTION.START)) {
                Intent myIntent = new Intent(context.getApplicationContext(), Filter.class);
                myIntent.setAction(Constants.ACTION.START);
                context.startService(myIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
