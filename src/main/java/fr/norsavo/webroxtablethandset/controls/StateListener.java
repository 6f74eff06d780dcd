/*
 * Callback interface for reporting a changed boolean state.
 */
package fr.norsavo.webroxtablethandset.controls;

public interface StateListener {
    public void onStateChanged(boolean state);
}
