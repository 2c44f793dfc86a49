/*
 * Resolves theme attributes to colors and color lists, and looks up strings by name in the
 * "rikka.appops.pro" package with a fallback.
 */
package rikka.appops.utils;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.util.TypedValue;

public class ResourceUtils {

    public static TypedValue getTypedValue(Resources.Theme theme, int resid) {
        TypedValue typedValue = new TypedValue();
        theme.resolveAttribute(resid, typedValue, true);
        return typedValue;
    }

    public static int getColorIntFromAttr(Resources.Theme theme, int resid) {
        // Uses the resolved attribute's resourceId, so the attribute must point at a color
        // resource rather than hold an inline color.
        return theme.getResources().getColor(getTypedValue(theme, resid).resourceId, theme);
    }

    public static ColorStateList getColorStateListFromAttr(Resources.Theme theme, int resid) {
        return theme.getResources().getColorStateList(getTypedValue(theme, resid).resourceId, theme);
    }

    public static String getString(Resources resources, String name, String defaultString) {
        int id = resources.getIdentifier(name, "string", "rikka.appops.pro");
        // getIdentifier returns 0 when no string has that name, which selects defaultString.
        if (id > 0) {
            return resources.getString(id);
        } else {
            return defaultString;
        }
    }
}
