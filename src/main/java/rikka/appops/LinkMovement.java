/*
 * Keeps one shared LinkMovementMethod, created on the first request and returned to every later
 * caller.
 */
package rikka.appops;

import android.text.method.LinkMovementMethod;

public class LinkMovement extends LinkMovementMethod {

    private static LinkMovement instance;

    public static LinkMovement getInstance() {
        if (instance == null) {
            instance = new LinkMovement();
        }
        return instance;
    }
}
