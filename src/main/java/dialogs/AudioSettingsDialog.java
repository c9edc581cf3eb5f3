/*
 * Gives the dialog a no-argument factory; the settings test finds it under the tag "Notify Audio
 * Setting".
 */
package dialogs;

import androidx.fragment.app.DialogFragment;

/** Shown where no activity answers the system audio effect panel; its content is not part of this code. */
public class AudioSettingsDialog extends DialogFragment {
    public static AudioSettingsDialog newInstance() {
        return new AudioSettingsDialog();
    }
}
