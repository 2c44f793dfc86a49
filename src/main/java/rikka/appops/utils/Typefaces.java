/*
 * Holds one shared medium-weight sans-serif typeface, created once when the class loads.
 */
package rikka.appops.utils;

import android.graphics.Typeface;

public class Typefaces {

    public static final Typeface SANS_SERIF_MEDIUM = Typeface.create("sans-serif-medium", Typeface.NORMAL);

}
