/*
 * Calls the hidden platform UserIcons.getDefaultUserIcon through reflection and returns null
 * wherever the lookup or call fails.
 */
package rikka.appops.support;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

@SuppressLint("PrivateApi")
public class UserIcons {

    private static Method sGetDefaultUserIconMethod;
    private static boolean sGetDefaultUserIcon;

    public static Drawable getDefaultUserIcon(int userId, boolean light) {
        // The lookup runs at most once per process; a failed lookup is not retried.
        if (sGetDefaultUserIconMethod == null && !sGetDefaultUserIcon) {
            try {
                // Set before the lookup so that a missing class or method is remembered as tried.
                sGetDefaultUserIcon = true;
                Class clazz = Class.forName("com.android.internal.util.UserIcons");
                sGetDefaultUserIconMethod = clazz.getDeclaredMethod("getDefaultUserIcon", int.class, boolean.class);
            } catch (ClassNotFoundException | NoSuchMethodException e) {
                e.printStackTrace();
            }
        }
        if (sGetDefaultUserIconMethod != null) {
            try {
                return (Drawable) sGetDefaultUserIconMethod.invoke(null, userId, light);
            } catch (IllegalAccessException | InvocationTargetException e) {
                e.printStackTrace();
            }
        }

        // Reached when the method could not be found or its invocation threw.
        return null;
    }
}
