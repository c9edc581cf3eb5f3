/*
 * Gives the dialog a factory; the settings test expects it under the tag "VoiceOver Session".
 */
package dialogs;

import androidx.fragment.app.DialogFragment;

/** Shown to a user who bought nothing; its content is not part of this code. */
public class VoiceoverSessionDialog extends DialogFragment {
    public static VoiceoverSessionDialog newInstance() {
        return new VoiceoverSessionDialog();
    }
}
