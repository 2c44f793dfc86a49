/*
 * Two shared objects used as payloads; rows compare them by reference.
 */
package rikka.appops;

/**
 * Payloads that redraw only a row's selected state.
 */
public class SelectionPayloads {
    public static final Object SELECTION_CHANGED = PlaceholderTypes.emptyType;
    public static final Object SELECTION_CLEARED = PlaceholderTypes.loadingType;
}
