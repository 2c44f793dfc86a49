/*
 * Builds an ACTION_SEND e-mail intent, passes it to this screen as an extra, and shows a
 * four-column grid of the apps that answer a mailto: SENDTO query. The adapter gets this activity
 * as its Chooser. getTargetIntent hands back the same stored send intent whichever app is picked.
 */
package rikka.appops;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import java.util.List;

import moe.shizuku.support.design.Chooser;
import moe.shizuku.support.design.ResolverAdapter;
import rikka.appops.pro.R;

/**
 * Offers the e-mail apps of the device for a message with an attachment.
 */
public class ChooserActivity extends ThemedDayNightActivity implements Chooser {

    private static final String EXTRA_TARGET = "rikka.appops.intent.extra.TARGET";

    public static void startEmailChooser(Context context, String to, String subject, String text, Uri attachment) {
        // The read grant lets the receiving app open the attachment URI.
        Intent send = new Intent(Intent.ACTION_SEND)
                .setType("message/rfc822")
                .putExtra(Intent.EXTRA_EMAIL, new String[]{to})
                .putExtra(Intent.EXTRA_SUBJECT, subject)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Text and attachment are left out when null rather than put as null extras.
        if (text != null) {
            send.putExtra(Intent.EXTRA_TEXT, text);
        }
        if (attachment != null) {
            send.putExtra(Intent.EXTRA_STREAM, attachment);
        }
        // The send intent travels as a Parcelable extra and is read back in onCreate.
        context.startActivity(new Intent(context, ChooserActivity.class).putExtra(EXTRA_TARGET, send));
    }

    private Intent target;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chooser_grid);
        target = getIntent().getParcelableExtra(EXTRA_TARGET);

        // e-mail apps are the ones that take a mailto: address
        List<ResolveInfo> apps = getPackageManager().queryIntentActivities(
                new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")), 0);

        RecyclerView list = findViewById(R.id.resolver_list);
        list.setLayoutManager(new GridLayoutManager(this, 4));
        list.setAdapter(new ResolverAdapter(apps, this));
    }

    @Override
    public Intent getTargetIntent(ResolveInfo info) {
        // info is not used: every app gets the same intent.
        return target;
    }

    @Override
    public Activity getActivity() {
        return this;
    }
}
