/*
 * A single static helper reaches WorkService's onHandleIntent by reflection, passing the intent
 * typed as Intent so the method is found by its exact signature.
 */
package rikka.appops;

import android.content.Intent;

import org.robolectric.util.ReflectionHelpers;

import rikka.appops.service.WorkService;

/**
 * Runs an intent through WorkService on the test's thread, as its worker would.
 */
public class ReflectionCall {

    public static void handle(WorkService service, Intent intent) {
        ReflectionHelpers.callInstanceMethod(service, "onHandleIntent", ReflectionHelpers.ClassParameter.from(Intent.class, intent));
    }
}
