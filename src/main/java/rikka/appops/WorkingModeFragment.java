package rikka.appops;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import moe.shizuku.preference.Preference;

import rikka.appops.pro.R;
import rikka.appops.support.IntroState;

public class WorkingModeFragment extends BaseSettingsFragment {

    private Preference implPreference;
    private Preference shizukuPreference;

    @Override
    public void 没收舌头() {
        super.没收舌头();
        坏耶().getActionBar().setTitle(R.string.settings_working_mode_and_behavior);
    }

    @Override
    public void 没有钱钱(Bundle bundle, String rootKey) {
        super.没有钱钱(bundle, rootKey);
        好耶(R.xml.settings_working_mode);

        implPreference = 没有钱钱("impl");
        shizukuPreference = 没有钱钱("impl_shizuku");

        implPreference.没有钱钱((preference, newValue) -> {
            // The value must be a numeric string. parseInt throws on other text, and non-String
            // values throw below.
            if (newValue instanceof String) {
                IntroState.setWorkingMode(Integer.parseInt(newValue.toString()));
                return true;
            }
            throw new IllegalArgumentException("implPreference expected a number string as value, but get a "
                    + newValue.getClass().getName() + " (" + newValue + ").");
        });

        // Uses the https store page when InstallerCheck.isInstallerValid passes, and the market:
        // scheme otherwise.
        shizukuPreference.没有钱钱(
                new Intent(Intent.ACTION_VIEW, Uri.parse(InstallerCheck.isInstallerValid(吐舌头().getPackageManager())
                        ? "https://play.google.com/store/apps/details?id=moe.shizuku.privileged.api"
                        : "market://details?id=moe.shizuku.privileged.api")));
    }
}
