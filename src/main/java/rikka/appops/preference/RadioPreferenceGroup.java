/*
 * Groups RadioPreference children into a single-choice setting whose value is stored under the
 * group's own key. Every child added gets the shared SelectionListener. On a click, that listener
 * asks the group's change listener for approval, writes the clicked child's value to
 * SharedPreferences, records it as selectedValue and unchecks the other children. selectedValue is
 * also seeded by onSetInitialValue and setSelectedValue, and onBindViewHolder re-checks the
 * children against it. valueType, read from XML, decides how default and persisted values are
 * typed.
 */
package rikka.appops.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceGroup;
import android.support.v7.preference.PreferenceViewHolder;

import rikka.appops.pro.R;

public class RadioPreferenceGroup extends PreferenceGroup {

	/**
	 * The chosen value. It is compared with each child's getValue() using equals, so its type must
	 * match the children's values; for example, an Integer never equals a String.
	 */
	private Object selectedValue;
	private SelectionListener selectionListener = new SelectionListener();
	/**
	 * Every child accepted by onPrepareAddPreference, in the order added; both the binder and the
	 * listener walk this list.
	 */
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

		// Reads the XML type attribute; when it is absent the value is 0, so values are treated as
		// Strings.
		TypedArray a = context.obtainStyledAttributes(attrs, rikka.appops.R.styleable.RadioPreferenceGroup, defAttr, defStyle);
		valueType = a.getInt(rikka.appops.R.styleable.RadioPreferenceGroup_type, 0);
		a.recycle();
	}

	/**
	 * Picks the editor method from the value's runtime class, not from valueType; for example, an
	 * Integer goes to putInt even when valueType is 0. Any other class, including null, throws.
	 */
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

	/**
	 * The group row always reports disabled; shouldDisableDependents calls super.isEnabled() so
	 * that dependents follow the real enabled state instead of this constant.
	 */
	@Override
	public boolean isEnabled() {
		return false;
	}

	/**
	 * notifyChanged() rebinds the group, so onBindViewHolder updates the children's check marks to
	 * the new value.
	 */
	public void setSelectedValue(Object value) {
		this.selectedValue = value;
		notifyChanged();
	}

	@Override
	protected boolean onPrepareAddPreference(Preference preference) {
		super.onPrepareAddPreference(preference);

		if (!(preference instanceof RadioPreference)) {
			throw new IllegalArgumentException("You can't add a " +
					preference.getClass().getSimpleName() +
					" into a RadioPreferenceGroup. Only RadioPreference is allowed.");
		}

		RadioPreference radioPreference = (RadioPreference) preference;
		radioPreference.setOnPreferenceChangeListener(selectionListener);

		radioPreferences.add(radioPreference);

		return true;
	}

	@Override
	public boolean shouldDisableDependents() {
		return !super.isEnabled();
	}

	@Override
	protected Object onGetDefaultValue(TypedArray a, int index) {
		Object value = null;

		// A valueType outside 0 to 3 leaves the value null.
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
	public void onBindViewHolder(PreferenceViewHolder holder) {
		super.onBindViewHolder(holder);

		// Every child is set explicitly, so a value that matches no child leaves all of them
		// unchecked.
		for (RadioPreference preference : radioPreferences) {
			if (preference.getValue().equals(selectedValue)) {
				preference.setChecked(true);
			} else {
				preference.setChecked(false);
			}
		}
	}

	@Override
	protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
		super.onSetInitialValue(restoreValue, defaultValue);

		// Without restoreValue the default is used as is. With it, the persisted value of the
		// configured type wins; for example, type 2 with a null default reads getPersistedInt(0).
		Object value = defaultValue;
		if (restoreValue) {
			switch (valueType) {
				case 0:
					value = getPersistedString((String) defaultValue);
					break;
				case 1:
					value = getPersistedBoolean(defaultValue != null ? (Boolean) defaultValue : false);
					break;
				case 2:
					value = getPersistedInt(defaultValue != null ? (Integer) defaultValue : 0);
					break;
				case 3:
					value = getPersistedFloat(defaultValue != null ? (Float) defaultValue : 0.0f);
					break;
				default:
					value = null;
					break;
			}
		}
		setSelectedValue(value);
	}

	/**
	 * Shared by all children; the Object passed in is ignored and replaced by the clicked child's
	 * own value.
	 */
	private class SelectionListener implements Preference.OnPreferenceChangeListener {

		@Override
		public boolean onPreferenceChange(Preference preference, Object newValue) {
			RadioPreference selectedPreference = null;

			for (RadioPreference radioPreference : radioPreferences) {
				if (radioPreference.equals(preference)) {
					selectedPreference = radioPreference;
				}
			}

			// Only children registered through onPrepareAddPreference are accepted.
			if (selectedPreference == null) {
				throw new IllegalArgumentException("Unexpected selected preference: " +
						preference.getKey() + ", except: " + radioPreferences.toString());
			}

			newValue = selectedPreference.getValue();

			// The group's own change listener can veto the change. On false nothing is written,
			// selectedValue stays as it was, and false is returned to the clicked child.
			boolean result = RadioPreferenceGroup.this.callChangeListener(newValue);
			if (result) {
				SharedPreferences.Editor editor = RadioPreferenceGroup.this.getSharedPreferences().edit();
				putValue(editor, RadioPreferenceGroup.this.getKey(), newValue);
				editor.apply();
				// apply() writes asynchronously, but selectedValue is updated right away so a
				// rebind shows the new choice.
				selectedValue = newValue;

				// The clicked child is skipped; its own check state follows from the returned
				// result.
				for (RadioPreference radioPreference : radioPreferences) {
					if (!radioPreference.equals(selectedPreference)) {
						radioPreference.setChecked(false);
					}
				}
			}

			return result;
		}
	}
}
