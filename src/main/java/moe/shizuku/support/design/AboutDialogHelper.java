/*
 * Shows an about dialog built from the caller's builder and fills its icon, title, version and
 * info views with the given values. Info links become clickable.
 */
package moe.shizuku.support.design;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.text.method.LinkMovementMethod;
import android.widget.ImageView;
import android.widget.TextView;

public class AboutDialogHelper {

    public static void showAboutDialog(AlertDialog.Builder builder, Drawable icon, CharSequence title, CharSequence version, CharSequence info) {
        // The custom layout is inflated when the dialog is shown, so the findViewById lookups
        // below must come after show(), not before.
        Dialog dialog = builder
                .setView(R.layout.dialog_about)
                .show();

        ((ImageView) dialog.findViewById(R.id.design_about_icon)).setImageDrawable(icon);
        ((TextView) dialog.findViewById(R.id.design_about_title)).setText(title);
        ((TextView) dialog.findViewById(R.id.design_about_version)).setText(version);
        ((TextView) dialog.findViewById(R.id.design_about_info)).setMovementMethod(LinkMovementMethod.getInstance());
        ((TextView) dialog.findViewById(R.id.design_about_info)).setText(info);
    }
}
