package com.telmerio.ysdk.protect;

/**
 * A target's retry policy.
 */
public interface Regulation {

    /**
     * @param count runs done so far
     * @return milliseconds to wait after the last run before the next
     */
    int getGravity(int count);

    /**
     * @return the highest run count at which the target still runs
     */
    int getMaxCount();
}
