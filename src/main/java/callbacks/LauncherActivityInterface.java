/*
 * Lets hosted screens switch screens by tag or start numbered tools.
 */
package callbacks;

/** What the screens ask of the activity that hosts them. */
public interface LauncherActivityInterface {
    void showFragment(String tag);

    void launchToolOption(int option);
}
