/*
 * Answers premium-access questions from flags kept in the app's SharedPreferences, where each key
 * and each value is stored Base64-encoded through SettingsFragment's helpers. The three flag
 * readers share one pattern: encode the key, read it with an encoded "no" as default, decode, and
 * compare with "yes". hasPremiumFeature combines those readers into tiers. markPurchased writes
 * the matching encoded "yes", so the key it is given must be the same plain string a reader
 * encodes.
 */
package app.premium;

import android.app.Application;
import android.content.SharedPreferences;

import androidx.lifecycle.AndroidViewModel;

import ui.AppConstants;
import app.ui.fragments.SettingsFragment;

/**
 * ViewModel for premium feature state.
 */
public class PremiumViewModel extends AndroidViewModel {

    public PremiumViewModel(Application application) {
        super(application);
    }

    /** Checks whether a specific premium feature is accessible. */
    public boolean hasPremiumFeature(int featureId) {
        // Tiers widen downward: id 2 needs the lifelong purchase, id 1 also accepts journey
        // membership, and id 0 also accepts removed voiceover ads. Any other id, such as 3 or -1,
        // gives false.
        switch (featureId) {
            case 0:
                return hasLifelongFeatures() || isJourneyMember() || hasVoiceoverAdsRemoved();
            case 1:
                return hasLifelongFeatures() || isJourneyMember();
            case 2:
                return hasLifelongFeatures();
            default:
                return false;
        }
    }

    public SharedPreferences getPreferences() {
        return getApplication().getSharedPreferences(AppConstants.PREFS_NAME, 0);
    }

    /** Returns true if user subscribed to journey membership. */
    public boolean isJourneyMember() {
        SharedPreferences prefs = getPreferences();
        String key = SettingsFragment.encodeBase64("be_part_of_journey");
        String defaultVal = SettingsFragment.encodeBase64("no");
        // A missing key yields the encoded "no" default, which decodes to "no", so the method
        // returns false.
        String value = SettingsFragment.decodeBase64(prefs.getString(key, defaultVal));
        return value.equals("yes");
    }

    /** Returns true if user purchased lifelong feature access. */
    public boolean hasLifelongFeatures() {
        SharedPreferences prefs = getPreferences();
        String key = SettingsFragment.encodeBase64("all_features_lifelong");
        String defaultVal = SettingsFragment.encodeBase64("no");
        String value = SettingsFragment.decodeBase64(prefs.getString(key, defaultVal));
        return value.equals("yes");
    }

    /** Returns true if user purchased remove-voiceover-ads feature. */
    public boolean hasVoiceoverAdsRemoved() {
        SharedPreferences prefs = getPreferences();
        String key = SettingsFragment.encodeBase64("remove_voiceover_ads");
        String defaultVal = SettingsFragment.encodeBase64("no");
        String value = SettingsFragment.decodeBase64(prefs.getString(key, defaultVal));
        return value.equals("yes");
    }

    /** Marks a premium feature as purchased in persistent storage. */
    public void markPurchased(String featureKey) {
        SharedPreferences.Editor editor = getPreferences().edit();
        // Example: markPurchased("all_features_lifelong") stores an encoded "yes" under the same
        // encoded key that hasLifelongFeatures reads, so that method then returns true.
        editor.putString(SettingsFragment.encodeBase64(featureKey),
                SettingsFragment.encodeBase64("yes"));
        editor.apply();
    }
}
