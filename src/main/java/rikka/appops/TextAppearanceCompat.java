/*
 * Applies a text appearance style to a TextView through an implementation picked once, at class
 * load, by platform level. Only two behaviours exist. From level 23 the single-argument
 * setTextAppearance is called; below it the older form that also takes the view's context is used.
 * The empty subclasses for the other levels inherit one of these two.
 */
package rikka.appops;

import android.os.Build;
import android.support.v4.os.BuildCompat;
import android.widget.TextView;

public final class TextAppearanceCompat {
    public static void setTextAppearance(TextView textView, int id) {
        IMPL.setTextAppearance(textView, id);
    }

    static ImplBase IMPL;

    static {
        // The checks run from the newest level down, so the first one that matches wins; a new
        // level's branch has to go above the older ones.
        if (BuildCompat.isAtLeastQ()) {
            IMPL = new ImplOverride();
        } else if (Build.VERSION.SDK_INT >= 26) {
            IMPL = new ImplApi26();
        } else if (Build.VERSION.SDK_INT >= 23) {
            IMPL = new ImplApi23();
        } else if (Build.VERSION.SDK_INT >= 18) {
            IMPL = new ImplApi18();
        } else if (Build.VERSION.SDK_INT >= 17) {
            IMPL = new ImplApi17();
        } else if (Build.VERSION.SDK_INT >= 16) {
            IMPL = new ImplApi16();
        } else {
            IMPL = new ImplBase();
        }
    }

    // Override methods
    static class ImplOverride extends ImplApi26 {
    }

    // API 26 methods
    static class ImplApi26 extends ImplApi23 {
    }

    // API 23 methods
    static class ImplApi23 extends ImplApi18 {
        @Override
        public void setTextAppearance(TextView textView, int id) {
            textView.setTextAppearance(id);
        }
    }

    // API 18 methods
    static class ImplApi18 extends ImplApi17 {
    }

    // API 17 methods
    static class ImplApi17 extends ImplApi16 {
    }

    // API 16 methods
    static class ImplApi16 extends ImplBase {
    }

    // base implementation
    static class ImplBase {
        public void setTextAppearance(TextView textView, int id) {
            textView.setTextAppearance(textView.getContext(), id);
        }
    }
}
