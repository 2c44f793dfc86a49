/*
 * Stores font feature flags through FeatureSettings. A flag with no stored value reads as true
 * only for italic_if_guess and noto_cjk_provider. isSupported always returns true.
 */
package rikka.appops;

public class FontFeatures {

  // Flags that are enabled when no value has been stored
  private static boolean isFontFeatureFlag(String name) {
    switch (name) {
      case "italic_if_guess":
      case "noto_cjk_provider":
        return true;
    }
    return false;
  }

  public static void setFeatureEnabled(String name, boolean enabled) {
    FeatureSettings.putBoolean(name, enabled);
  }

  public static boolean isSupported() {
    return true;
  }

  public static boolean isFeatureAvailable(String name) {
    return isSupported() && FeatureSettings.getBoolean(name, isFontFeatureFlag(name));
  }
}
