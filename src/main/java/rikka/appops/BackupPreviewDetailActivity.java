/*
 * Shows one app's ops from a backup, read from intent extras: the PackageOps parcel fills the list
 * through PackageOpsModel, and the name extra titles the screen. The getters read the extras on
 * every call rather than caching them.
 */
package rikka.appops;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import rikka.appops.pro.R;
import rikka.appops.support.AppOpsManagerCompat;

/**
 * The ops one app has in a backup.
 */
public class BackupPreviewDetailActivity extends ThemedDayNightActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        if (getActionBar() != null) {
            getActionBar().setDisplayHomeAsUpEnabled(true);
            getActionBar().setTitle(getAppName());
        }
        AppOpsManagerCompat.PackageOps ops = getIntent().getParcelableExtra("rikka.appops.intent.extra.EXTRA_PACKAGE_OPS");
        RecyclerView recyclerView = findViewById(android.R.id.list);
        RecyclerViewSetup.setup(recyclerView);
        recyclerView.setAdapter(new PackageOpsModel(ops));
    }

    public String getAppName() {
        return getIntent().getStringExtra("rikka.appops.intent.extra.EXTRA_NAME");
    }

    /**
     * Named so as not to hide Activity.getPackageName, which returns this app's own package.
     */
    public String getPackageNameExtra() {
        return getIntent().getStringExtra("rikka.appops.intent.extra.EXTRA_PACKAGE_NAME");
    }
}
