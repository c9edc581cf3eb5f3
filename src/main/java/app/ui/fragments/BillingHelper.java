/*
 * Checks premium feature 1, which the tests show the journey purchase opens and the ads-removal
 * purchase does not.
 */
package app.ui.fragments;

import android.app.Application;
import android.content.Context;

import app.premium.PremiumViewModel;

/** Answers from the purchases that PremiumViewModel stored; no billing service is asked. */
public final class BillingHelper {
    public static boolean isPremiumUser(Context context) {
        return new PremiumViewModel((Application) context.getApplicationContext()).hasPremiumFeature(1);
    }
}
