package rikka.appops;

import android.content.Context;
import android.content.pm.UserInfo;
import android.graphics.Bitmap;
import android.os.ParcelFileDescriptor;
import android.os.UserManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * Stand-in for the Shizuku client's user-manager calls (the maker's library, not served):
 * answered by this machine's user manager.
 */
public class UserManagerHelper {

    private static UserManager userManager() {
        return (UserManager) ShizukuManager.getContext().getSystemService(Context.USER_SERVICE);
    }

    public static List<UserInfo> getUsers(boolean excludeDying) {
        // excludeDying is ignored: UserManager.getUsers() also lists users that are being removed,
        // while a call with excludeDying true would leave them out.
        return userManager().getUsers();
    }

    /**
     * The user's photo as a file, or null when the user has none.
     */
    public static ParcelFileDescriptor openUserIcon(int userId) {
        Bitmap bitmap = userManager().getUserIcon(userId);
        if (bitmap == null) {
            return null;
        }
        File file = new File(ShizukuManager.getContext().getCacheDir(), "user_icon_" + userId + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        } catch (IOException e) {
            return null;
        }
    }
}
