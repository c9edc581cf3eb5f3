/*
 * Buys the three known products one by one through markPurchased and, after each step, compares a
 * snapshot of every premium query, including BillingHelper's gate, with an expected row. The rows
 * are cumulative, so each row shows what one more purchase adds to the earlier ones.
 */
package app.premium;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.ui.fragments.BillingHelper;

@RunWith(RobolectricTestRunner.class)
public class PremiumViewModelTest {
    /**
     * BillingHelper builds its own view model on the same application, yet it must see the
     * purchases made through this one.
     */
    private final PremiumViewModel premium = new PremiumViewModel(RuntimeEnvironment.getApplication());

    /** Ads removed, journey member, lifelong; features 0, 1, 2 and an unknown one; the settings screen's gate. */
    private boolean[] state() {
        return new boolean[] {premium.hasVoiceoverAdsRemoved(), premium.isJourneyMember(), premium.hasLifelongFeatures(),
                premium.hasPremiumFeature(0), premium.hasPremiumFeature(1), premium.hasPremiumFeature(2),
                premium.hasPremiumFeature(3), BillingHelper.isPremiumUser(RuntimeEnvironment.getApplication())};
    }

    @Test
    public void storedPurchasesOpenTheirFeatures() {
        // Every flag is false at first, so no stored purchase may be present when the test starts.
        assertArrayEquals(new boolean[] {false, false, false, false, false, false, false, false}, state());
        premium.markPurchased("remove_voiceover_ads");
        // Ad removal opens feature 0 but not feature 1, so BillingHelper still answers false.
        assertArrayEquals(new boolean[] {true, false, false, true, false, false, false, false}, state());
        premium.markPurchased("be_part_of_journey");
        assertArrayEquals(new boolean[] {true, true, false, true, true, false, false, true}, state());
        premium.markPurchased("all_features_lifelong");
        // Feature 3 stays false after all three purchases.
        assertArrayEquals(new boolean[] {true, true, true, true, true, true, false, true}, state());
    }
}
