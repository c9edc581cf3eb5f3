/*
 * Holds the preferences file name; the tests open that file by the same literal.
 */
package ui;

public final class AppConstants {
    /** The preferences file that holds the settings and the stored purchases. */
    public static final String PREFS_NAME = "PREFERENCE";
}
