/*
 * Sets up the support preference screen. Two items get URIs as their intent data. The mail item
 * writes a system info report to the external cache and opens an email chooser with the report
 * attached through a FileProvider. A series of help entries is added after that.
 */
package rikka.appops;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import rikka.appops.utils.AppOpsInfoHelper;

public class SupportFragment extends BasePreferenceFragment {

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        super.onCreatePreferences(savedInstanceState, rootKey);

        findPreference("telegram").getIntent().setData(Uri.parse("https://chat.example/UserGroup"));
        // Every path returns true, so the click counts as handled even when the report could not
        // be written.
        findPreference("mail").setOnPreferenceClickListener(preference -> {
            final Context context = requireContext();
            final String info = AppOpsInfoHelper.getInfo(requireContext());

            File file = null;
            // getExternalCacheDir returns null when shared storage is unavailable, and file then
            // stays null.
            File dir = context.getExternalCacheDir();
            if (dir != null) {
                file = new File(dir, "system_info.txt");
                // FileWriter replaces any earlier report, and try-with-resources closes the
                // writer; a write error shows a toast and stops here.
                try (BufferedWriter bw = new BufferedWriter(new FileWriter(file))) {
                    bw.write(info);
                } catch (IOException e) {
                    Toast.makeText(context, "Can't write file.", Toast.LENGTH_SHORT).show();
                    return true;
                }
            }

            if (file == null) {
                Toast.makeText(context, "Can't write file, storage is not available.", Toast.LENGTH_SHORT).show();
                return true;
            }

            // The authority must match a FileProvider declared for this app, and the file must lie
            // under one of its configured paths, or getUriForFile throws.
            ChooserActivity.startEmailChooser(context, "support@mail.example", "App Ops support", null,
                    FileProvider.getUriForFile(context, "rikka.appops.pro.SupportFileProvider", file));
            return true;
        });
        findPreference("issue").getIntent().setData(Uri.parse("https://tracker.example/issues/new"));
        addHelp(rikka.appops.pro.R.string.help_appops, R.raw.help_appops);
        addHelp(rikka.appops.pro.R.string.help_privilege_mode, R.raw.help_privilege_mode);
        addHelp(rikka.appops.pro.R.string.help_some_not_work, R.raw.help_some_not_work);
        // Runtime permissions exist only from API 23, so this help entry is skipped on older
        // versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            addHelp(rikka.appops.pro.R.string.help_runtime_permission, R.raw.help_runtime_permission);
        addHelp(rikka.appops.pro.R.string.help_less_items, R.raw.help_less_items);

        if ("free".equals("pro")) {
            addHelp(rikka.appops.pro.R.string.help_google_iap, R.raw.help_google_iap);
        }
    }
}
