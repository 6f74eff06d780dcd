/*
 * Callback that ViewAutoHider calls once for each tap it recognises.
 */
package fr.norsavo.webroxtablethandset.controls;

/**
 * Told by ViewAutoHider when its view is tapped.
 */
public interface ClickCallback {
    public void onClick();
}
