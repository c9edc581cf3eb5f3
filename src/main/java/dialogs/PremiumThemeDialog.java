/*
 * Builds a message-only alert dialog whose text travels in the fragment arguments, so it is still
 * there when the system recreates the fragment.
 */
package dialogs;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/** Shows the message it is given. */
public class PremiumThemeDialog extends DialogFragment {
    private static final String KEY_MESSAGE = "message";

    /**
     * Always create it here: onCreateDialog calls requireArguments, which throws if no arguments
     * were set.
     */
    public static PremiumThemeDialog newInstance(String message) {
        PremiumThemeDialog dialog = new PremiumThemeDialog();
        Bundle args = new Bundle();
        args.putString(KEY_MESSAGE, message);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext())
                .setMessage(requireArguments().getString(KEY_MESSAGE))
                .create();
    }
}
