/*
 * Rows compare this payload by reference, so it reuses a shared object.
 */
package rikka.appops;

/**
 * Payload that marks the rows whose mode is being changed.
 */
public class OpsPayloads {
    public static final Object MODE_CHANGING = PlaceholderTypes.headerType;
}
