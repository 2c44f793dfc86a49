/*
 * Five distinct Object markers. Each differs from the others only by identity, so rows can be
 * tested against them with ==.
 */
package rikka.appops;

public class PlaceholderTypes {

    public final static Object headerType = new Object();
    public final static Object footerType = new Object();
    public final static Object loadingType = new Object();
    public final static Object emptyType = new Object();
    public final static Object errorType = new Object();
}
