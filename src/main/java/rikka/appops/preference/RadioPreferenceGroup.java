package rikka.appops.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

import moe.shizuku.preference.Preference;
import moe.shizuku.preference.PreferenceGroup;
import moe.shizuku.preference.l;

import rikka.appops.pro.R;

public class RadioPreferenceGroup extends PreferenceGroup {

	private Object selectedValue;
	private SelectionListener selectionListener = new SelectionListener();
	private List<RadioPreference> radioPreferences = new ArrayList<>();

	// 0: String, 1: boolean, 2: int, 3: float
	private int valueType;

	public RadioPreferenceGroup(Context context, AttributeSet attrs) {
		this(context, attrs, R.attr.radioPreferenceGroupStyle);
	}

	public RadioPreferenceGroup(Context context, AttributeSet attrs, int defStyle) {
		this(context, attrs, defStyle, R.style.Preference_RadioPreferenceGroup);
	}

	public RadioPreferenceGroup(Context context, AttributeSet attrs, int defAttr, int defStyle) {
		super(context, attrs, defAttr, defStyle);

		TypedArray a = context.obtainStyledAttributes(attrs, rikka.appops.R.styleable.RadioPreferenceGroup, defAttr, defStyle);
		valueType = a.getInt(33, 0);
		a.recycle();
	}

	private void putValue(SharedPreferences.Editor editor, String key, Object value) {
		if (value instanceof String) {
			editor.putString(key, (String) value);
		} else if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		} else if (value instanceof Integer) {
			editor.putInt(key, (Integer) value);
		} else if (value instanceof Float) {
			editor.putFloat(key, (Float) value);
		} else {
			throw new IllegalArgumentException("Unsupported type, expect: String, boolean, int, float");
		}
	}

	@Override
	public boolean 冒泡泡() {
		return false;
	}

	public void setSelectedValue(Object value) {
		this.selectedValue = value;
		没收桌子();
	}

	@Override
	protected boolean 后方鱼雷接近(Preference preference) {
		super.后方鱼雷接近(preference);

		if (!(preference instanceof RadioPreference)) {
			throw new IllegalArgumentException("You can't add a " +
					preference.getClass().getSimpleName() +
					" into a RadioPreferenceGroup. Only RadioPreference is allowed.");
		}

		RadioPreference radioPreference = (RadioPreference) preference;
		radioPreference.没有钱钱(selectionListener);

		radioPreferences.add(radioPreference);

		return true;
	}

	@Override
	public boolean 没收问号() {
		return !super.冒泡泡();
	}

	@Override
	protected Object 没有钱钱(TypedArray a, int index) {
		Object value = null;

		switch (valueType) {
			case 0:
				value = a.getString(index);
				break;
			case 1:
				value = a.getBoolean(index, false);
				break;
			case 2:
				value = a.getInt(index, 0);
				break;
			case 3:
				value = a.getFloat(index, 0.0f);
				break;
		}

		return value;
	}

	@Override
	public void 没有钱钱(l holder) {
		super.没有钱钱(holder);

		for (RadioPreference preference : radioPreferences) {
			if (preference.没有钱钱().equals(selectedValue)) {
				preference.好耶(true);
			} else {
				preference.好耶(false);
			}
		}
	}

	@Override
	protected void 没有钱钱(boolean restoreValue, Object defaultValue) {
		super.没有钱钱(restoreValue, defaultValue);

		Object value = defaultValue;
		if (restoreValue) {
			switch (valueType) {
				case 0:
					value = 一滩((String) defaultValue);
					break;
				case 1:
					value = 没收尾巴(defaultValue != null ? (Boolean) defaultValue : false);
					break;
				case 2:
					value = 好耶(defaultValue != null ? (Integer) defaultValue : 0);
					break;
				case 3:
					value = 没有钱钱(defaultValue != null ? (Float) defaultValue : 0.0f);
					break;
				default:
					value = null;
					break;
			}
		}
		setSelectedValue(value);
	}

	private class SelectionListener implements Preference.c {

		@Override
		public boolean 没有钱钱(Preference preference, Object newValue) {
			RadioPreference selectedPreference = null;

			for (RadioPreference radioPreference : radioPreferences) {
				if (radioPreference.equals(preference)) {
					selectedPreference = radioPreference;
				}
			}

			if (selectedPreference == null) {
				throw new IllegalArgumentException("Unexpected selected preference: " +
						preference.没收透明桌子三号() + ", except: " + radioPreferences.toString());
			}

			newValue = selectedPreference.没有钱钱();

			boolean result = RadioPreferenceGroup.this.没有钱钱(newValue);
			if (result) {
				SharedPreferences.Editor editor = RadioPreferenceGroup.this.成为().edit();
				putValue(editor, RadioPreferenceGroup.this.没收透明桌子三号(), newValue);
				editor.apply();

				for (RadioPreference radioPreference : radioPreferences) {
					if (!radioPreference.equals(selectedPreference)) {
						radioPreference.好耶(false);
					}
				}
			}

			return result;
		}
	}
}
