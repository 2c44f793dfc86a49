/*
 * Adapts a Preference into an RxJava Consumer that casts each emitted value to a Drawable and sets
 * it as that preference's icon.
 */
package rikka.appops;

import android.graphics.drawable.Drawable;

import android.support.v7.preference.Preference;

import io.reactivex.functions.Consumer;

final class PreferenceDrawableConsumer implements Consumer {

    static Consumer of(Preference p) {
        return new PreferenceDrawableConsumer(p);
    }

    private final Preference p;

    private PreferenceDrawableConsumer(Preference p) {
        this.p = p;
    }

    @Override
    public void accept(Object o) {
        p.setIcon((Drawable) o);
    }
}
