/*
 * A screen that reports the system plugin's state as one HTML text. onCreate sets the layout and
 * the title. onResume rebuilds the text from SystemPlugin each time the screen comes back, so
 * returning after installing the plugin shows the new version.
 */
package rikka.appops;

import android.os.Bundle;
import android.widget.TextView;

import rikka.appops.pro.R;
import rikka.appops.utils.SystemPlugin;

/**
 * The system plugin's state: installed version, the version needed, connected or not, and how to
 * install it.
 */
public class SystemPluginActivity extends ThemedDayNightActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_markdown);
        if (getActionBar() != null) {
            getActionBar().setDisplayHomeAsUpEnabled(true);
            getActionBar().setTitle(R.string.system_plugin);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A result of -1 is shown as the not-installed string instead of a number.
        int installed = SystemPlugin.installedVersion(this);
        TextView text = findViewById(android.R.id.text1);
        // The format string takes three arguments in this order: the installed version or
        // not-installed text, the required PLUGIN_VERSION, and the connected or disconnected word.
        text.setText(HtmlUtils.fromHtml(getString(R.string.system_plugin_state,
                installed == -1 ? getString(R.string.system_plugin_not_installed) : String.valueOf(installed),
                SystemPlugin.PLUGIN_VERSION,
                getString(SystemPlugin.available() ? R.string.system_plugin_connected : R.string.system_plugin_disconnected))
                + "<br><br>" + getString(R.string.system_plugin_help)));
    }
}
