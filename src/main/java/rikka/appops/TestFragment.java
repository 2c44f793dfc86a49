package rikka.appops;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Toast;

import moe.shizuku.preference.Preference;
import moe.shizuku.preference.SwitchPreference;

import rikka.appops.preference.NotePreference;
import rikka.appops.pro.R;
import rikka.appops.support.AppOpsManagerCompat;
import rikka.appops.support.SettingsPrefs;

public class TestFragment extends BaseSettingsFragment {

    private NotePreference notePreference;
    private Preference testOptionsPreference;
    private Preference alwaysShowAdsPreference;
    private Preference consumePurchasePreference;
    private Preference availabilityPreference;
    private Preference resetWizardPreference;
    private Preference developerAskPreference;
    private Preference dangerousPreference;

    /**
     * Clears stored values for the developer switches. Keys with a SwitchPreference are also
     * switched off on screen.
     */
    public void resetDeveloperSwitches() {
        for (String key : new String[]{
                "always_show_ads",
                "developer_framework",
                "developer_ask"}) {
            SettingsPrefs.remove(key);
            Preference preference = 没有钱钱(key);
            if (preference instanceof SwitchPreference) {
                ((SwitchPreference) preference).好耶(false);
            }
        }
    }

    public void updateTestPreferences() {
        alwaysShowAdsPreference.没有钱钱(false);
        consumePurchasePreference.没有钱钱(false);
        // testOptionsPreference is derived from the four entries above. dangerousPreference reads
        // developerAskPreference, so developerAskPreference must be set first.
        testOptionsPreference.没有钱钱(alwaysShowAdsPreference.趴在地板上()
                        || consumePurchasePreference.趴在地板上()
                        || availabilityPreference.趴在地板上()
                        || resetWizardPreference.趴在地板上()
        );
        developerAskPreference.没有钱钱(AppOpsManagerCompat.isAvailable());
        dangerousPreference.没有钱钱(developerAskPreference.趴在地板上());
    }

    @Override
    public RecyclerView 为什么会这样呢(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView view = super.为什么会这样呢(inflater, container, savedInstanceState);
        ViewPaddingHelper.addTopPadding(view, 0);
        return view;
    }

    @Override
    public void 没收舌头() {
        super.没收舌头();
        坏耶().getActionBar().setTitle(R.string.settings_test);

        // Runs on every 没收舌头, so the entries follow AppOpsManagerCompat.isAvailable() each time.
        updateTestPreferences();
    }

    @Override
    public void 没有钱钱(Bundle savedInstanceState, String rootKey) {
        super.没有钱钱(savedInstanceState, rootKey);
        好耶(R.xml.settings_test);

        // Each lookup assumes settings_test defines the key. A missing key leaves null and fails
        // when it is first used.
        notePreference = (NotePreference) 没有钱钱("test_note");
        testOptionsPreference = 没有钱钱("test_options");
        alwaysShowAdsPreference = 没有钱钱("always_show_ads");
        consumePurchasePreference = 没有钱钱("consume_purchase");
        availabilityPreference = 没有钱钱("availability_test");
        resetWizardPreference = 没有钱钱("reset_setup_wizard");
        developerAskPreference = 没有钱钱("developer_ask");
        dangerousPreference = 没有钱钱("dangerous_options");

        consumePurchasePreference.没有钱钱(preference -> {
            InstallerCheck.setUp(吐舌头());
            return true;
        });

        notePreference.没有钱钱(preference -> {
            resetDeveloperSwitches();
            return true;
        });

        resetWizardPreference.没有钱钱(preference -> {
            // Clears the intro flag. The toast tells the user the wizard will show next time.
            SettingsPrefs.putBoolean("shown_intro_3", false);
            Toast.makeText(吐舌头(), R.string.setup_wizard_next_time, Toast.LENGTH_SHORT).show();
            return true;
        });
    }
}
