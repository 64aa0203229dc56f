package com.telmerio.ysdk.protect;

/**
 * Told when one run of a target has ended.
 */
public interface OnProtectListener {

    /**
     * @param result true when the target's work is done, false to run it again later
     */
    void onProtectEnd(Target target, boolean result);
}
