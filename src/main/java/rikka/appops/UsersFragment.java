/*
 * Settings screen that lists device users as radio options in the editing_userId group, one per
 * entry from IntroState.getUsers(). Each option shows a fallback icon at once while the real icon
 * loads on an IO thread and is set on the main thread; pending loads are held in a
 * CompositeDisposable that onDestroy clears.
 */
package rikka.appops;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;


import android.support.v7.preference.Preference;

import rikka.appops.preference.RadioPreference;
import rikka.appops.preference.RadioPreferenceGroup;
import rikka.appops.pro.R;
import rikka.appops.support.UserIcons;
import rikka.appops.support.IntroState;
import rikka.appops.support.ShizukuCompat;
import rikka.appops.support.UserInfo;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class UsersFragment extends BaseSettingsFragment {

    private RadioPreferenceGroup userGroup;
    private CompositeDisposable disposables = new CompositeDisposable();

    @Override
    public void onDestroy() {
        // Dropping pending icon loads here stops results from reaching preferences after onDestroy.
        super.onDestroy();
        disposables.clear();
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().getActionBar().setTitle(R.string.settings_users);
    }

    @Override
    public void onCreatePreferences(Bundle bundle, String rootKey) {
        super.onCreatePreferences(bundle, rootKey);
        addPreferencesFromResource(R.xml.settings_users);

        userGroup = (RadioPreferenceGroup) findPreference("editing_userId");
        // Writes the current editing user id back through its own setter before the list is built.
        AppSettings.setEditingUserId(AppSettings.getEditingUserId());

        loadUsers();
    }

    private void loadUsers() {
        // Clearing first keeps a repeated load from duplicating users.
        userGroup.removeAll();
        for (UserInfo info : IntroState.getUsers()) {
            addUserPreference(info);
        }
    }

    private RadioPreference createUserPreference(UserInfo info) {
        RadioPreference radioPreference = new RadioPreference(getContext());
        radioPreference.setLayoutResource(R.layout.settings_user_item);
        radioPreference.setTitle(info.name);
        // The managed-profile check comes before the owner check, and any other user gets no
        // summary.
        radioPreference.setSummary(info.isManagedProfile() ? "Managed profile" : info.isOwner() ? "Owner" : null);
        loadUserIcon(radioPreference, info);
        // boxed so the user id is stored as the value, not taken as the order
        radioPreference.setValue(Integer.valueOf(info.id));
        // Gives every user option the same maximal order value, placing them after any preference
        // with a lower order.
        radioPreference.setOrder(Integer.MAX_VALUE);
        return radioPreference;
    }

    private void addUserPreference(UserInfo info) {
        userGroup.addPreference(createUserPreference(info));
    }

    private void loadUserIcon(Preference p, UserInfo ui) {
        // If the user has no icon bitmap, a default user icon for that id is used instead. Errors
        // are dropped, leaving the fallback icon in place.
        Disposable disposable = Single.fromCallable(() -> {
                    Bitmap b = ShizukuCompat.getUserIcon(ui.id);
                    if (b != null) {
                        return new BitmapDrawable(getResources(), b);
                    } else {
                        return UserIcons.getDefaultUserIcon(ui.id, true);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(PreferenceDrawableConsumer.of(p), t -> {
                });
        disposables.add(disposable);

        // Set after subscribing: the loaded icon reaches the main thread through its scheduler
        // later, so it replaces this fallback rather than being overwritten by it.
        p.setIcon(getContext().getDrawable(R.drawable.ic_user_icon_fallback_32dp));
    }
}
