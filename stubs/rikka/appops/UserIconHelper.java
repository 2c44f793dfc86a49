package rikka.appops;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.UserManager;

/**
 * Stand-in for the Shizuku client's pre-M user icon call (the maker's library, not served).
 */
public class UserIconHelper {

    public static Bitmap getIcon(int userId) {
        return ((UserManager) ShizukuManager.getContext().getSystemService(Context.USER_SERVICE)).getUserIcon(userId);
    }
}
