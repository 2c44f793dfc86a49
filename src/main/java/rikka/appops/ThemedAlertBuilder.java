/*
 * AlertDialog builder whose context wraps the caller's in the app's alert dialog style. It then
 * forces the ThemeHelper dialog style over that theme, so the style's values win.
 */
package rikka.appops;

import android.app.AlertDialog;
import android.content.Context;
import android.view.ContextThemeWrapper;

import rikka.appops.pro.R;
import rikka.appops.support.ThemeHelper;

public class ThemedAlertBuilder extends AlertDialog.Builder {

    public ThemedAlertBuilder(Context context) {
        super(new ContextThemeWrapper(context, R.style.AppTheme_Dialog_Alert));
        getContext().getTheme().applyStyle(ThemeHelper.getDialogTheme(), true);
    }
}
