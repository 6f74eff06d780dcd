/*
 * Public constants for the down-up enter and exit animation resources, so callers can name them
 * without R.
 */
package fr.norsavo.webroxtablethandset;

/**
 * Animation ids under the names the code uses.
 */
public final class AnimIds {
    public static final int enterAnim = R.anim.activity_down_up_enter;
    public static final int exitAnim = R.anim.activity_down_up_exit;
}
