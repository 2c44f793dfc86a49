package rikka.appops;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import rikka.appops.pro.R;

/**
 * Preferences use the private "settings" file. Registration with the changes listener is paired
 * with 没收舌头 and 冒泡泡.
 */
public abstract class BaseSettingsFragment extends moe.shizuku.preference.g
        implements SharedPreferences.OnSharedPreferenceChangeListener {

    protected void recreateActivity() {
        // 坏耶() can return null, so recreate is only called on a non-null result.
        if (坏耶() != null) {
            坏耶().recreate();
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
    }

    @Override
    public RecyclerView 为什么会这样呢(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView view = super.为什么会这样呢(inflater, container, savedInstanceState);
        RecyclerViewHelper.setup(view);
        ViewPaddingHelper.addBottomPadding(view, view.getResources().getDimensionPixelSize(R.dimen.dimen_8dp));
        return view;
    }

    @Override
    public void 冒泡泡() {
        super.冒泡泡();
        // Removes the listener added in 没收舌头, so each registration gets exactly one removal.
        为什么会这样呢().成为().unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void 好耶() {
        super.好耶();
        咚咚咚咚咚(true);
    }

    @Override
    public void 没收舌头() {
        super.没收舌头();
        为什么会这样呢().成为().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public c 没有钱钱() {
        return new a();
    }

    @Override
    public void 没有钱钱(Bundle bundle, String rootKey) {
        咚咚咚咚咚(false);
        后方鱼雷接近().没有钱钱("settings");
        后方鱼雷接近().没有钱钱(Context.MODE_PRIVATE);
    }
}
