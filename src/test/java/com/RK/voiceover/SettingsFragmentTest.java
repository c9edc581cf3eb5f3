/*
 * Opens the settings screen the way the app does, through LauncherActivity.showFragment, and
 * exercises it: saved switches and theme, free and paid themes, cache clearing for unpaid and
 * premium users, the audio effect panel and its fallback dialog, and the contact and legal links.
 * State passes through the shared "PREFERENCE" file, the app's cache and data directories, and
 * ThemeManager's static fields. The helpers run the main looper after every click and before every
 * lookup, so transactions and dialogs have finished before anything is checked.
 */
package com.RK.voiceover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.widget.RadioButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import app.premium.PremiumViewModel;
import app.ui.fragments.LegalFragment;
import app.ui.fragments.MoreFragment;
import dialogs.AudioSettingsDialog;
import dialogs.PremiumThemeDialog;
import dialogs.VoiceoverSessionDialog;
import theme.ThemeManager;

@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {
    /**
     * This is the same file as AppConstants.PREFS_NAME; mode 0 is private mode.
     */
    private final SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("PREFERENCE", 0);
    /**
     * openSettings sets this, so it must run before any other helper, or they fail on null.
     */
    private ActivityController<LauncherActivity> controller;

    /** Opens the settings screen the way the app does, and returns its view. */
    private View openSettings() {
        controller = Robolectric.buildActivity(LauncherActivity.class).setup();
        controller.get().showFragment("FRG_TAG_SETTING");
        return settings();
    }

    private View settings() {
        shadowOf(Looper.getMainLooper()).idle();
        // The fragment is looked up by tag each time rather than held, so checks read whichever
        // instance is current; requireView throws if that fragment has no view.
        return controller.get().getSupportFragmentManager().findFragmentByTag("FRG_TAG_SETTING").requireView();
    }

    private void click(int id) {
        settings().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private DialogFragment dialog(String tag) {
        return (DialogFragment) controller.get().getSupportFragmentManager().findFragmentByTag(tag);
    }

    /**
     * Always uses the same name, so a second call overwrites the file instead of adding one. The
     * file holds zero bytes of the given count.
     */
    private static File cacheFile(int bytes) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "take.wav");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[bytes]);
        }
        return file;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private boolean checked(int id) {
        return ((RadioButton) settings().findViewById(id)).isChecked();
    }

    @Test
    public void screenShowsSavedSettings() throws Exception {
        prefs.edit().putBoolean("Countdown", true).putInt("Theme", 1).commit();
        // 1536 bytes is 1.5 × 1024, so the screen is expected to show "1.50 KB used": two decimals
        // on a 1024 base.
        cacheFile(1536);
        View root = openSettings();

        // With Theme 1 saved, the version line is expected to carry the theme's label, Light.
        assertEquals("VoiceOver Light", text(root, R.id.app_version));
        assertTrue(((Switch) root.findViewById(R.id.sc_countdown)).isChecked());
        assertFalse(((Switch) root.findViewById(R.id.sc_screen_on)).isChecked());
        assertTrue(checked(R.id.theme_light));
        assertFalse(checked(R.id.theme_default));
        assertEquals("Light", text(root, R.id.tv_theme_label));
        // The theme list starts collapsed, and the button at ll_theme_btn expands it.
        assertEquals(View.GONE, root.findViewById(R.id.ll_theme_container).getVisibility());
        assertEquals("1.50 KB used", text(root, R.id.size_of_cache));
    }

    @Test
    public void switchesSaveTheirState() {
        View root = openSettings();
        assertEquals("0 B used", text(root, R.id.size_of_cache));
        // Each switch is turned on, then off. The default given to getBoolean is always the
        // opposite of the expected value, so a key that was never written fails the check.
        for (Object[] toggle : new Object[][] {{"Countdown", R.id.sc_countdown}, {"ScreenOn", R.id.sc_screen_on}}) {
            click((int) toggle[1]);
            assertTrue(prefs.getBoolean((String) toggle[0], false));
            click((int) toggle[1]);
            assertFalse(prefs.getBoolean((String) toggle[0], true));
        }
    }

    @Test
    public void freeThemesApplyAtOnceAndPaidOnesNeedPremiumOrUnlock() {
        openSettings();
        click(R.id.ll_theme_btn);
        assertEquals(View.VISIBLE, settings().findViewById(R.id.ll_theme_container).getVisibility());

        // Dark is free: it is saved as 2 and applied to the activity at once.
        click(R.id.theme_dark);
        assertEquals(2, prefs.getInt("Theme", -1));
        assertEquals(R.style.AppTheme_Dark, controller.get().getThemeResId());
        // Settings is reopened to check that the radio button comes back from the saved theme.
        controller.get().showFragment("FRG_TAG_SETTING");
        assertTrue(checked(R.id.theme_dark));
        click(R.id.theme_light);
        assertEquals(1, ThemeManager.selectedTheme);
        controller.get().showFragment("FRG_TAG_SETTING");

        // Theme One is paid, so for an unpaid user the saved theme stays 1 from the light pick,
        // its radio button stays unchecked and the premium dialog opens.
        click(R.id.theme_one);
        assertEquals(1, prefs.getInt("Theme", -1));
        assertFalse(checked(R.id.theme_one));
        DialogFragment premium = dialog("Premium Theme");
        assertTrue(premium instanceof PremiumThemeDialog);
        assertEquals("Premium user can apply this theme",
                text(premium.requireDialog().getWindow().getDecorView(), android.R.id.message));

        // A theme_lock time of now is expected to unlock the paid themes without any purchase, so
        // Theme Two is then saved as 4.
        prefs.edit().putLong("theme_lock", System.currentTimeMillis()).commit();
        premium.dismiss();
        click(R.id.theme_two);
        assertEquals(4, prefs.getInt("Theme", -1));
        assertEquals(R.style.AppTheme_Two, controller.get().getThemeResId());
    }

    @Test
    public void unpaidClearCacheShowsSessionDialogAndKeepsFiles() throws Exception {
        // Ten bytes, so a kept file would still count toward the shown size.
        File file = cacheFile(10);
        openSettings();
        click(R.id.fl_clear_cache);
        assertTrue(dialog("VoiceOver Session") instanceof VoiceoverSessionDialog);
        assertTrue(file.exists());
    }

    @Test
    public void premiumUserAppliesThemeOneAndClearsCache() throws Exception {
        // Buys the journey product, the one BillingHelper checks, before the screen opens.
        new PremiumViewModel(RuntimeEnvironment.getApplication()).markPurchased("be_part_of_journey");
        File file = cacheFile(10);
        // getDir places this file in the app's "rock" directory, which clearing is also expected
        // to empty.
        File song = new File(RuntimeEnvironment.getApplication().getDir("rock", 0), "song.mp3");
        assertTrue(song.createNewFile());
        openSettings();

        click(R.id.fl_clear_cache);
        assertFalse(file.exists());
        assertFalse(song.exists());
        assertEquals("0 B used", text(settings(), R.id.size_of_cache));
        // The toast text starts with a space, and the match is exact.
        assertEquals(" Clearing cache ...", ShadowToast.getTextOfLatestToast());
        assertNull(dialog("VoiceOver Session"));

        // A premium user gets the paid theme: 3 is saved, themeIndex becomes 3, and STYLES[3] is
        // AppTheme_One.
        click(R.id.theme_one);
        assertEquals(3, prefs.getInt("Theme", -1));
        assertEquals(3, ThemeManager.themeIndex);
        assertEquals(R.style.AppTheme_One, controller.get().getThemeResId());
    }

    @Test
    public void audioSettingOpensTheEffectPanelElseItsDialog() {
        openSettings();
        click(R.id.fl_audio_setting);
        // With no activity for the effect panel intent, the click falls back to the dialog.
        assertTrue(dialog("Notify Audio Setting") instanceof AudioSettingsDialog);

        Intent panel = new Intent("android.media.action.DISPLAY_AUDIO_EFFECT_CONTROL_PANEL");
        ResolveInfo effects = new ResolveInfo();
        effects.activityInfo = new ActivityInfo();
        effects.activityInfo.packageName = "org.example.effects";
        effects.activityInfo.name = "org.example.effects.Panel";
        // Registers a handler for the panel action, so the same click now starts that intent.
        shadowOf(controller.get().getPackageManager()).addResolveInfoForIntent(panel, effects);
        click(R.id.fl_audio_setting);
        assertEquals(panel.getAction(), shadowOf(controller.get()).getNextStartedActivity().getAction());
    }

    @Test
    public void contactAndLegalShowTheirScreens() {
        openSettings();
        click(R.id.ll_contact);
        // Contact is expected to lead to MoreFragment; settings is reopened before the legal link
        // is tried.
        assertTrue(LauncherActivityTest.shown(controller.get()) instanceof MoreFragment);
        controller.get().showFragment("FRG_TAG_SETTING");
        click(R.id.ll_legal);
        assertTrue(LauncherActivityTest.shown(controller.get()) instanceof LegalFragment);
    }
}
