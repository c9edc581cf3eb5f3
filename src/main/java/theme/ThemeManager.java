/*
 * Maps one static theme index to a style for activities and a display name.
 */
package theme;

import android.app.Activity;
import android.content.Context;

import com.RK.voiceover.R;

/** The app's themes, by the index that the settings screen saves as "Theme". */
public final class ThemeManager {
    /**
     * Must stay 0 to 5, because both methods index the arrays with it unchecked and any other
     * value throws.
     */
    public static int themeIndex;
    public static int selectedTheme;

    /**
     * STYLES and NAMES are parallel: index 2 gives AppTheme_Dark and theme_dark together, so
     * reordering one means reordering the other.
     */
    private static final int[] STYLES = {R.style.AppTheme_Default, R.style.AppTheme_Light, R.style.AppTheme_Dark,
            R.style.AppTheme_One, R.style.AppTheme_Two, R.style.AppTheme_Three};
    private static final int[] NAMES = {R.string.theme_default, R.string.theme_light, R.string.theme_dark,
            R.string.theme_one, R.string.theme_two, R.string.theme_three};

    public static void applyTheme(Activity activity) {
        activity.setTheme(STYLES[themeIndex]);
    }

    public static String getThemeName(Context context) {
        return context.getString(NAMES[themeIndex]);
    }
}
