package rikka.appops;

import android.content.Context;
import android.view.Menu;
import android.widget.Toast;

/**
 * Stand-in for the billing library behind the paid unlock (Google Play billing is not rebuilt).
 * The app stays unpaid: the purchase flow ends without a purchase, and only a test's own call to
 * setEnabled unlocks it.
 */
public class MenuHelper {

    private static boolean sEnabled;

    public static boolean isEnabled() {
        return sEnabled;
    }

    public static void setEnabled(boolean enabled) {
        sEnabled = enabled;
    }

    /**
     * The purchase flow: billing is unavailable here, so it ends unpaid.
     */
    public static void init(Context context) {
        Toast.makeText(context, "Billing is not available", Toast.LENGTH_SHORT).show();
    }

    /**
     * The billing library's own menu entries: none without billing.
     */
    public static void inflateMenu(Menu menu) {
    }

    public static void consumePurchase(Context context) {
        sEnabled = false;
    }
}
