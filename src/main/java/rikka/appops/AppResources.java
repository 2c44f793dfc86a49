/*
 * Holds six string resource IDs as constants in StringRes; an ID that no longer matches the
 * packaged resources resolves to a wrong string or to none.
 */
package rikka.appops;

public final class AppResources {
	public static final class StringRes {
		public static final int night_mode_auto=0x7f100081;
		public static final int night_mode_follow_system=0x7f100082;
		public static final int night_mode_off=0x7f100083;
		public static final int night_mode_on=0x7f100084;
		public static final int settings_night_mode=0x7f100152;
		public static final int target_app_not_found=0x7f100183;
	}
}
