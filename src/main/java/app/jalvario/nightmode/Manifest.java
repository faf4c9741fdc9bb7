package app.jalvario.nightmode;

/**
 * Automatically generated file. DO NOT MODIFY
 *
 */
public final class Manifest {
    public static final class permission {
        /**
         * The permission name is the application package followed by ".permission.C2D_MESSAGE".
         */
        public static final String C2D_MESSAGE = "app.jalvario.nightmode.permission.C2D_MESSAGE";
    }
}
