/*
 * Drives the settings screen: two persisted toggles, a theme picker, cache size display and
 * clearing, and links that ask the host activity to show other screens through
 * LauncherActivityInterface. onAttach must succeed first so that callbacks is set. onCreateView
 * then binds views and listeners, and onResume syncs the theme radios from stored preferences and
 * recomputes the cache size. Picking a theme stores its index, sets ThemeManager.selectedTheme and
 * recreates the activity; indices 3 to 5 are allowed only for premium users or while a timed
 * unlock holds. The static Base64 helpers are also what PremiumViewModel uses to read and write
 * its flags.
 */
package app.ui.fragments;

import dialogs.AudioSettingsDialog;
import dialogs.PremiumThemeDialog;
import dialogs.VoiceoverSessionDialog;
import theme.ThemeManager;
import ui.AppConstants;
import callbacks.LauncherActivityInterface;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.audiofx.AudioEffect;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.RK.voiceover.R;

import java.io.File;
import java.util.Locale;

public class SettingsFragment extends Fragment {

    private String logTag = "VO_SETTING";
    private LauncherActivityInterface callbacks;
    private LinearLayout optionsLayout;

    private TextView themeLabel;
    private LinearLayout themeOptionsPanel;

    private RadioButton themeOneRadio;
    private RadioButton themeLightRadio;
    private RadioButton themeDarkRadio;
    private RadioButton themeDefaultRadio;
    private RadioButton themeTwoRadio;
    private RadioButton themeThreeRadio;

    private TextView cacheSizeText;
    Dialog dialog;

    /**
     * Inverse of encodeBase64: decodes the Base64 text and builds a String from the bytes with the
     * platform default charset, which is the same charset encodeBase64 uses.
     */
    public static String decodeBase64(String encoded){
        return new String(Base64.decode(encoded, Base64.DEFAULT));
    }

    /**
     * With Base64.DEFAULT the output is line-wrapped and ends in a newline, so stored keys include
     * that newline. Lookups match only because every caller encodes the same way.
     */
    public static String encodeBase64(String original){
        return Base64.encodeToString(original.getBytes(), Base64.DEFAULT);
    }

    /**
     * Picks the largest power of the unit that is not above the size. Example: 1536 bytes, not
     * metric, gives unit 1024 and exp = floor(log 1536 / log 1024) = 1, so the prefix is "K" and
     * 1536/1024 prints as "1.50 KB". Anything under the unit, including 0, prints as plain bytes,
     * such as "500 B". The prefix string reaches "E", which covers every positive long.
     */
    private static String formatFileSize(long bytes, boolean metric) {
        int unit = metric ? 1000 : 1024;
        if (bytes < unit) return bytes + " B";
        int exp = (int) (Math.log(bytes) / Math.log(unit));
        String prefix = (metric ? "kMGTPE" : "KMGTPE").charAt(exp - 1) + "";
        return String.format(Locale.US, "%.2f %sB", bytes / Math.pow(unit, exp), prefix);
    }

    /**
     * Sums the internal and external cache directories. calculateSize returns 0 for a null
     * directory, so a missing external cache adds nothing.
     */
    private long getCacheSize() {
        long internal = calculateSize(requireContext().getCacheDir());
        long external = calculateSize(requireContext().getExternalCacheDir());
        return internal + external;
    }

    /**
     * Shared click handler for the clear-cache, contact and audio-setting rows, dispatched on the
     * view id.
     */
    private void onOptionClicked(View view) {
        int id = view.getId();
        if (id == R.id.fl_audio_setting) {
            Intent audioEffectIntent = new Intent();
            audioEffectIntent.setAction(AudioEffect.ACTION_DISPLAY_AUDIO_EFFECT_CONTROL_PANEL);
            // Opens the system audio-effect panel only if some activity can handle the intent;
            // otherwise it shows AudioSettingsDialog instead.
            if (audioEffectIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                startActivityForResult(audioEffectIntent, 10);
            } else {
                FragmentManager fm = getActivity().getSupportFragmentManager();
                AudioSettingsDialog audioDialog = AudioSettingsDialog.newInstance();
                audioDialog.show(fm, "Notify Audio Setting");
            }

        } else if (id == R.id.fl_clear_cache) {
            // Clearing is gated on BillingHelper.isPremiumUser; non-premium users get
            // VoiceoverSessionDialog and nothing is deleted. The label is reset to "0 B used"
            // directly rather than recomputed.
            if (BillingHelper.isPremiumUser(getContext())) {
                clearCache();
                Toast.makeText(getActivity(), " Clearing cache ...", Toast.LENGTH_SHORT).show();
                cacheSizeText.setText("0 B used");
            } else {
                FragmentManager fm = getActivity().getSupportFragmentManager();
                VoiceoverSessionDialog cacheDialog = VoiceoverSessionDialog.newInstance();
                cacheDialog.show(fm, "VoiceOver Session");
            }

        } else if (id == R.id.ll_contact) {
            callbacks.showFragment("FRAGMENT_TAG_MORE");

        }
    }

    /**
     * Bound to the clear-cache row first, but onCreateView later sets optionClickListener on the
     * same view. A View keeps only one click listener, so this method is replaced before the view
     * is shown.
     */
    private void onClearCacheClicked(View view) {
        clearCache();

        cacheSizeText.setText("0 B used");
    }

    private void onLegalClicked(View view) {
        callbacks.showFragment("FRAGMENT_TAG_LEGAL");
    }

    private void onDialogDismissClicked(View view) {
        dialog.dismiss();
    }

    /**
     * A single field lambda serves all three option rows.
     */
    private View.OnClickListener optionClickListener = view -> onOptionClicked(view);

    private void showThemeOptions(View view) {
        themeOptionsPanel.setVisibility(View.VISIBLE);
    }

    /**
     * Returns quietly when the fragment is detached, because the dialog needs the activity's
     * FragmentManager.
     */
    private void showPremiumThemeDialog() {
        FragmentActivity activity = getActivity();
        if (activity == null) return;
        PremiumThemeDialog premiumDialog = PremiumThemeDialog.newInstance("Premium user can apply this theme");
        premiumDialog.show(activity.getSupportFragmentManager(), "Premium Theme");
    }

    /**
     * True while the current time is within one day after the "theme_lock" timestamp. With no
     * stored value the timestamp is 0, expiry falls 86400000 ms after the epoch, and the result is
     * false. A null context is also false.
     */
    public static boolean isThemeUnlocked(Context context) {
        if (context == null) return false;
        SharedPreferences prefs = context.getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE);
        long unlockTimestamp = prefs.getLong("theme_lock", 0l);
        long now = System.currentTimeMillis();
        // Unlock lasts one day
        long expiryMs = unlockTimestamp + 86400000L;
        return now <= expiryMs;
    }

    /**
     * Unchecks all six radios. Callers always clear before checking one, which keeps exactly one
     * marked.
     */
    private void clearThemeSelection() {
        themeDefaultRadio.setChecked(false);
        themeLightRadio.setChecked(false);
        themeDarkRadio.setChecked(false);
        themeOneRadio.setChecked(false);
        themeTwoRadio.setChecked(false);
        themeThreeRadio.setChecked(false);
    }

    /**
     * A zero total shows "0 B used". Otherwise the formatted size is put in front of the
     * R.string.clear_cache text, for example "1.50 KB" followed by that string.
     */
    private void updateCacheSizeLabel() {
        long cacheSize = getCacheSize();
        if (cacheSize == 0l) {
            cacheSizeText.setText("0 B used");
        } else {
            String formatted = String.format(Locale.US, "%s" + getString(R.string.clear_cache), formatFileSize(cacheSize, false));
            cacheSizeText.setText(formatted);
        }
    }

    /**
     * Handles every theme radio. Each case updates the label, hides the panel, sets
     * ThemeManager.selectedTheme, checks only the chosen radio, stores the index under "Theme",
     * and then recreates the activity so it restarts with the new selection.
     */
    private View.OnClickListener themeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            SharedPreferences prefs = getActivity().getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();

            switch (view.getId()) {
                case R.id.theme_one: {
                    // Premium users or users who unlocked this theme can apply it
                    if (!BillingHelper.isPremiumUser(getContext()) && !isThemeUnlocked(getContext())) {
                        // The click has already checked the radio, so it is unchecked again here.
                        // Returning early leaves the stored theme untouched.
                        themeOneRadio.setChecked(false);
                        themeOptionsPanel.setVisibility(View.GONE);
                        showPremiumThemeDialog();
                        return;
                    }
                    themeLabel.setText(R.string.theme_one);
                    themeOptionsPanel.setVisibility(View.GONE);
                    ThemeManager.selectedTheme = 3;
                    clearThemeSelection();
                    themeOneRadio.setChecked(true);
                    // The stored index equals selectedTheme and the matching case in
                    // selectCurrentTheme (3 here). Changing an index means changing all three
                    // places.
                    editor.putInt("Theme", 3);
                    editor.apply();
                    // recreate() comes last, after apply() has updated the in-memory preferences,
                    // so the restarted activity sees the new value even before the disk write
                    // finishes.
                    getActivity().recreate();
                    break;
                }

                case R.id.theme_two: {
                    if (!BillingHelper.isPremiumUser(getContext()) && !isThemeUnlocked(getContext())) {
                        themeOptionsPanel.setVisibility(View.GONE);
                        themeTwoRadio.setChecked(false);
                        showPremiumThemeDialog();
                        return;
                    }
                    themeLabel.setText(R.string.theme_two);
                    themeOptionsPanel.setVisibility(View.GONE);
                    ThemeManager.selectedTheme = 4;
                    clearThemeSelection();
                    themeTwoRadio.setChecked(true);
                    editor.putInt("Theme", 4);
                    editor.apply();
                    getActivity().recreate();
                    break;
                }

                case R.id.theme_three: {
                    if (!BillingHelper.isPremiumUser(getContext()) && !isThemeUnlocked(getContext())) {
                        themeOptionsPanel.setVisibility(View.GONE);
                        themeThreeRadio.setChecked(false);
                        showPremiumThemeDialog();
                        return;
                    }
                    themeLabel.setText(R.string.theme_three);
                    ThemeManager.selectedTheme = 5;
                    clearThemeSelection();
                    themeThreeRadio.setChecked(true);
                    themeOptionsPanel.setVisibility(View.GONE);
                    editor.putInt("Theme", 5);
                    editor.apply();
                    getActivity().recreate();
                    break;
                }

                // The light, dark and default themes (1, 2 and 0) skip the premium check.
                case R.id.theme_light: {
                    themeLabel.setText(R.string.theme_light);
                    themeOptionsPanel.setVisibility(View.GONE);
                    ThemeManager.selectedTheme = 1;
                    clearThemeSelection();
                    themeLightRadio.setChecked(true);
                    editor.putInt("Theme", 1);
                    editor.apply();
                    getActivity().recreate();
                    break;
                }

                case R.id.theme_dark: {
                    themeLabel.setText(R.string.theme_dark);
                    themeOptionsPanel.setVisibility(View.GONE);
                    ThemeManager.selectedTheme = 2;
                    clearThemeSelection();
                    themeDarkRadio.setChecked(true);
                    editor.putInt("Theme", 2);
                    editor.apply();
                    getActivity().recreate();
                    break;
                }

                case R.id.theme_default: {
                    themeLabel.setText(R.string.theme_default);
                    themeOptionsPanel.setVisibility(View.GONE);
                    ThemeManager.selectedTheme = 0;
                    clearThemeSelection();
                    themeDefaultRadio.setChecked(true);
                    editor.putInt("Theme", 0);
                    editor.apply();
                    getActivity().recreate();
                    break;
                }
            }
        }
    };

    /**
     * Copies the stored "Theme" index onto the radios and the label. It runs from onResume, so the
     * screen shows the right selection after the recreate that a theme change triggers. An index
     * outside 0 to 5 changes nothing, and a detached fragment returns early.
     */
    private void selectCurrentTheme() {
        Context context = getActivity();
        if (context == null) return;

        int activeTheme = context.getSharedPreferences(AppConstants.PREFS_NAME, Context.MODE_PRIVATE)
                .getInt("Theme", 0);

        switch (activeTheme) {
            case 0:
                clearThemeSelection();
                themeDefaultRadio.setChecked(true);
                themeLabel.setText(R.string.theme_default);
                break;

            case 1:
                clearThemeSelection();
                themeLightRadio.setChecked(true);
                themeLabel.setText(R.string.theme_light);
                break;

            case 2:
                clearThemeSelection();
                themeDarkRadio.setChecked(true);
                themeLabel.setText(R.string.theme_dark);
                break;

            case 3:
                clearThemeSelection();
                themeOneRadio.setChecked(true);
                themeLabel.setText(R.string.theme_one);
                break;

            case 4:
                clearThemeSelection();
                themeTwoRadio.setChecked(true);
                themeLabel.setText(R.string.theme_two);
                break;

            case 5:
                clearThemeSelection();
                themeThreeRadio.setChecked(true);
                themeLabel.setText(R.string.theme_three);
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Fails fast with a RuntimeException if the host does not implement
        // LauncherActivityInterface, because the click handlers call callbacks without null
        // checks.
        if (context instanceof LauncherActivityInterface) {
            callbacks = (LauncherActivityInterface) context;
        } else {
            throw new RuntimeException(context + " must implement LauncherActivityInterface");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_settings, container, false);

        Switch screenOnToggle = rootView.findViewById(R.id.sc_screen_on);
        optionsLayout = rootView.findViewById(R.id.ll_container_linear_layout);

        TextView appVersion = rootView.findViewById(R.id.app_version);
        Switch countdownToggle = rootView.findViewById(R.id.sc_countdown);
        cacheSizeText = rootView.findViewById(R.id.size_of_cache);

        View legalView = rootView.findViewById(R.id.ll_legal);
        // dismissBtn comes from a separately inflated, unattached dialog layout, not from
        // rootView.
        View dismissBtn = inflater.inflate(R.layout.cstm_dialog_box, container, false).findViewById(R.id.iv_done);

        // Without a context, the inflated view is returned with no listeners or fields bound.
        if (getContext() == null) {
            return rootView;
        }

        rootView.findViewById(R.id.fl_clear_cache).setOnClickListener(view -> onClearCacheClicked(view));
        String versionLabel = String.format(Locale.US, "VoiceOver %s", ThemeManager.getThemeName(getContext()));
        appVersion.setText(versionLabel);

        SharedPreferences prefs = getContext().getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE);
        // Both switches start from the stored "Countdown" and "ScreenOn" booleans, which default
        // to false.
        countdownToggle.setChecked(prefs.getBoolean("Countdown", false));

        countdownToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            // These listener fields are initialised when the listener is constructed in
            // onCreateView. requireActivity is therefore called at that point and throws if the
            // fragment is detached.
            SharedPreferences prefs = requireActivity().getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) {
                    editor.putBoolean("Countdown", true);
                    editor.apply();
                    // Setting a switch to the state it already has does not fire the listener
                    // again, so this does not recurse.
                    buttonView.setChecked(true);
                } else {
                    editor.putBoolean("Countdown", false);
                    editor.apply();
                    buttonView.setChecked(false);
                }
            }
        });

        screenOnToggle.setChecked(prefs.getBoolean("ScreenOn", false));

        screenOnToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            SharedPreferences prefs = getContext().getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    editor.putBoolean("ScreenOn", true);
                    editor.apply();
                    buttonView.setChecked(true);
                } else {
                    editor.putBoolean("ScreenOn", false);
                    editor.apply();
                    buttonView.setChecked(false);
                }
            }
        });

        // This replaces the listener set on fl_clear_cache above, so clearing goes through
        // onOptionClicked and its premium check.
        rootView.findViewById(R.id.fl_clear_cache).setOnClickListener(optionClickListener);
        rootView.findViewById(R.id.ll_contact).setOnClickListener(optionClickListener);
        rootView.findViewById(R.id.fl_audio_setting).setOnClickListener(optionClickListener);


        legalView.setOnClickListener(view -> onLegalClicked(view));

        dismissBtn.setOnClickListener(view -> onDialogDismissClicked(view));

        // The theme views must be bound here, because themeClickListener and selectCurrentTheme
        // use them without null checks.
        themeLabel = rootView.findViewById(R.id.tv_theme_label);
        themeOptionsPanel = rootView.findViewById(R.id.ll_theme_container);

        themeOneRadio = rootView.findViewById(R.id.theme_one);
        themeLightRadio = rootView.findViewById(R.id.theme_light);
        themeDarkRadio = rootView.findViewById(R.id.theme_dark);
        themeDefaultRadio = rootView.findViewById(R.id.theme_default);
        themeTwoRadio = rootView.findViewById(R.id.theme_two);
        themeThreeRadio = rootView.findViewById(R.id.theme_three);

        themeOneRadio.setOnClickListener(themeClickListener);
        themeLightRadio.setOnClickListener(themeClickListener);
        themeDarkRadio.setOnClickListener(themeClickListener);
        themeDefaultRadio.setOnClickListener(themeClickListener);
        themeTwoRadio.setOnClickListener(themeClickListener);
        themeThreeRadio.setOnClickListener(themeClickListener);

        // The theme button only reveals the panel; each theme click hides it again.
        rootView.findViewById(R.id.ll_theme_btn).setOnClickListener(view -> showThemeOptions(view));

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The theme radios are synced first, then the cache label, which walks both cache
        // directories on the main thread.
        selectCurrentTheme();

        updateCacheSizeLabel();
    }

    /**
     * Deletes the internal and external cache directories themselves, then seven named app-private
     * directories from getDir. Any exception, such as requireContext on a detached fragment, is
     * logged and swallowed.
     */
    public void clearCache() {
        try {
            File internalCache = requireContext().getCacheDir();
            if (internalCache != null && internalCache.isDirectory()) {
                deleteRecursive(internalCache);
            }

            File externalCache = requireContext().getExternalCacheDir();
            if (externalCache != null && externalCache.isDirectory()) {
                deleteRecursive(externalCache);
            }

            String[] musicFolders = {
                "celebration",
                "inspiring",
                "nature",
                "other",
                "rock",
                "romantic",
                "sadness"
            };

            for (String folder : musicFolders) {
                // getDir creates the directory if it does not exist, so each one is created if
                // needed and then removed.
                File musicDir = requireContext().getDir(folder, Context.MODE_PRIVATE);
                deleteRecursive(musicDir);
            }

        } catch (Exception e) {
            Log.e(logTag, "Clear Cache " + e);
        }
    }

    /**
     * Works depth-first: children are deleted before their directory, because File.delete fails on
     * a non-empty directory. The first failure returns false at once, leaving later siblings and
     * the parent in place. A plain file skips the loop and is deleted directly.
     */
    public boolean deleteRecursive(File directory) {
        if (directory != null && directory.isDirectory()) {
            String[] children = directory.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteRecursive(new File(directory, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        return directory.delete();
    }

    /**
     * Adds the lengths of all regular files beneath the directory, recursing into subdirectories;
     * a null directory gives 0.
     */
    public long calculateSize(File directory) {
        long totalSize = 0l;
        if (directory == null) return totalSize;
        for (File file : directory.listFiles()) {
            if (file != null && file.isDirectory()) {
                totalSize += calculateSize(file);
            } else if (file != null && file.isFile()) {
                totalSize += file.length();
            }
        }
        return totalSize;
    }
}
