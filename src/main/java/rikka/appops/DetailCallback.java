/*
 * Both hooks do nothing by default, so a subclass overrides only the one it needs.
 */
package rikka.appops;

/**
 * Told when an ItemSelector's selection changes: changed while anything is selected, cleared
 * when it becomes empty.
 */
public abstract class DetailCallback {

    public void onSelectionChanged() {
    }

    public void onSelectionCleared() {
    }
}
