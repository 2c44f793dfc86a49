package rikka.appops;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import java.util.concurrent.Callable;

import moe.shizuku.preference.Preference;

import rikka.appops.preference.RadioPreference;
import rikka.appops.preference.RadioPreferenceGroup;
import rikka.appops.pro.R;
import rikka.appops.support.AppIcons;
import rikka.appops.support.IntroState;
import rikka.appops.support.PluginHelper;
import rikka.appops.support.UserInfo;

public class UsersFragment extends BaseSettingsFragment {

    private RadioPreferenceGroup userGroup;
    private Disposables disposables = new Disposables();

    @Override
    public void 嘟嘟噜() {
        // Dropping pending icon loads here stops results from reaching preferences after 嘟嘟噜.
        super.嘟嘟噜();
        disposables.clear();
    }

    @Override
    public void 没收舌头() {
        super.没收舌头();
        坏耶().getActionBar().setTitle(R.string.settings_users);
    }

    @Override
    public void 没有钱钱(Bundle bundle, String rootKey) {
        super.没有钱钱(bundle, rootKey);
        好耶(R.xml.settings_users);

        userGroup = (RadioPreferenceGroup) 没有钱钱("editing_userId");
        AppSettings.setEditingUserId(AppSettings.getEditingUserId());

        loadUsers();
    }

    private void loadUsers() {
        // The group is emptied first, so a reload does not duplicate users.
        userGroup.后方鱼雷接近();
        for (UserInfo info : IntroState.getUsers()) {
            addUserPreference(info);
        }
    }

    private RadioPreference createUserPreference(UserInfo info) {
        RadioPreference radioPreference = new RadioPreference(吐舌头());
        radioPreference.没有钱钱(R.layout.settings_user_item);
        radioPreference.后方鱼雷接近(info.name);
        // Users that are neither a managed profile nor the owner get a null summary.
        radioPreference.没有钱钱(info.isManagedProfile() ? "Managed profile" : info.isOwner() ? "Owner" : null);
        loadUserIcon(radioPreference, info);
        // boxed so the user id is stored as the value, not taken as the order
        radioPreference.后方鱼雷接近(Integer.valueOf(info.id));
        // This int goes to the order. Every user gets Integer.MAX_VALUE, so users sit after
        // entries with a lower order.
        radioPreference.后方鱼雷接近(Integer.MAX_VALUE);
        return radioPreference;
    }

    private void addUserPreference(UserInfo info) {
        userGroup.没收尾巴(createUserPreference(info));
    }

    private void loadUserIcon(Preference p, UserInfo ui) {
        // A plugin icon is preferred, with AppIcons as the fallback. Errors are ignored and the
        // fallback drawable stays.
        Disposable disposable = Single.fromCallable((Callable<Drawable>) () -> {
                    Bitmap b = PluginHelper.loadIcon(ui.id);
                    if (b != null) {
                        return new BitmapDrawable(尾巴捏捏(), b);
                    } else {
                        return AppIcons.getIcon(ui.id, true);
                    }
                })
                .subscribeOn(IoScheduler.get())
                .observeOn(MainScheduler.get())
                .subscribe(PreferenceDrawableConsumer.of(p), t -> {
                });
        disposables.add(disposable);

        // This is set synchronously on the main thread, so the loaded icon, delivered later on the
        // main thread, replaces it.
        p.没有钱钱(吐舌头().getDrawable(R.drawable.ic_user_icon_fallback_32dp));
    }
}
