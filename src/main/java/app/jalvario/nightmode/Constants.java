package app.jalvario.nightmode;

public class Constants {
    /**
     * App Constants
     * <p/>
     * internal actions that are handled by the filter service to Control the Blue Light Filters
     */
    public interface ACTION {
        String MAIN_ACTION = "app.jalvario.nightmode.action.main";
        /**
         * START and STOP also serve as the stored on/off values in preferences, so changing either
         * string makes previously saved settings read as the other state.
         */
        String START = "app.jalvario.nightmode.action.start";
        String STOP = "app.jalvario.nightmode.action.stop";
        String SETTINGS = "app.jalvario.nightmode.action.settings";

        //Actions to change the opacity of the Blue light filter
        String INCREASE_OPACTTY = "app.jalvario.nightmode.action.increase";
        String DECREASE_OPACITY = "app.jalvario.nightmode.action.decrease";
        String OPACITY_CHANGED = "app.jalvario.nightmode.action.opacity_changed";
        String CHANGE_COLOR = "app.jalvario.nightmode.action.changecolor";

        /**
         * Auto Start /stop
         */
        String AUTO_START_STATE = "auto_start_state";
        /**
         * The AUTO_START_* names, like AUTO_START_STATE above, are preference key names rather
         * than intent actions.
         */
        String AUTO_START_TIME_HH = "auto_start_time_hour";
        String AUTO_START_TIME_MM = "auto_start_time_minute";

        String CHANGE_BLUE_COLOR = "CHANGE_BLUE";
        String CHANGE_GREEN_COLOR = "CHANGE_GREEN";
        String CHANGE_PINK_COLOR = "CHANGE_PINK";
        String CHANGE_RED_COLOR = "CHANGE_RED";
        String CHANGE_DEFAULT = "CHANGE_DEFAULT";
        String CHANGE_SKY_BLUE_COLOR = "CHANGE_SKY_BLUE";
    }

    /**
     * Filter Color values
     */

    public interface COLORS {
        /**
         * This one has eight hex digits and so carries an alpha component; the other colors have
         * six digits and no alpha.
         */
        String COLOR_DEFAULT = "#80000000";
        String COLOR_BLUE = "#4420fc";
        String COLOR_SKY_BLUE = "#06d7f6";
        String COLOR_GREEN = "#6fbe44";
        String COLOR_RED = "#fa0729";
        String COLOR_PINK = "#fe8c03";
    }

    /**
     * Preference Keys
     */
    public interface KEYS {
        /**
         * The preference file shared by Settings and both receivers; renaming it leaves all saved
         * settings behind.
         */
        String KEY_PREFERENCE_NAME = "data";
        String KEY_COLOR = "color";
        String KEY_SERVICE_STATUS = "status";
        String KEY_OPACITY = "opacity";
        String KEY_NOTIFICATION_PERMISSION = "notification_permission";
        String STARTUP_STATUS = "startup_status";
        String NOTIFICATION_TYPE = "notification_type";

        int REQUEST_CODE = 100;
    }

    /**
     * Notification constants for the foreground service
     */
    public interface NOTIFICATIONSERVICE {
        int FOREGROUND_SERVICE = 101;
    }
    /**
     Gives the percentage from the given value
     */
    static String getPercentage(int value) {
        // Maps 0..255 onto 0..100 and truncates, e.g. 128 / 2.55 = 50.19 gives "50 %". Negative
        // input is made positive: -51 gives "20 %".
        return (int) Math.abs(value / 2.55) + " %";
    }

    /**
     Notification Types
     */
    public interface NOTIFICATION_TYPES {
        /**
         * These are stored under KEYS.NOTIFICATION_TYPE; Settings shows any other value as NORMAL.
         */
        String NORMAL = "normal";
        String SMALL = "small";
        String MEDIUM = "medium";
        String BIG = "big";
    }

}
