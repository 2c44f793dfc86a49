/*
 * Base for dialog fragments built as an AlertDialog with OK and Cancel buttons, both reporting to
 * this fragment's onClick. onCreateDialog inflates the layout from getLayoutRes when it is nonzero
 * and hands it to onContentInflated. It then sets that layout as the dialog view and lets
 * configureDialog adjust the builder before the dialog is created.
 */
package rikka.appops;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;

public abstract class BaseDialogFragment extends DialogFragment implements DialogInterface.OnClickListener {

    protected void configureDialog(AlertDialog.Builder builder) {
        // no-op
    }

    protected void onContentInflated(View view) {
        // no-op
    }

    /**
     * Get the layout resources ID.
     *
     * @see #createContentView(Context)
     * @return The resource ID, or 0 for no content view.
     */
    public int getLayoutRes() {
        return 0;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = getContext();
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext())
                .setPositiveButton(android.R.string.ok, this)
                .setNegativeButton(android.R.string.cancel, this)
                ;

        View content = createContentView(context);
        if (content != null) {
            onContentInflated(content);
            builder.setView(content);
        }
        // configureDialog runs last, so a subclass can replace the default buttons or the view set
        // above.
        configureDialog(builder);

        return builder.create();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }

    protected View createContentView(Context context) {
        int res = getLayoutRes();
        if (res == 0) {
            return null;
        }

        // The view is inflated with a null parent because the dialog, not a container, takes it as
        // its view.
        return LayoutInflater.from(context).inflate(res, null);
    }
}
