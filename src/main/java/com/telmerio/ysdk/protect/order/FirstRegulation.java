/*
 * A retry policy: getGravity maps the number of checks already run to a wait in milliseconds, and
 * getMaxCount of 10 sets how many runs Bodyguard allows.
 */
package com.telmerio.ysdk.protect.order;

import com.telmerio.ysdk.protect.Regulation;

public class FirstRegulation implements Regulation {
    @Override
    public int getGravity(int count) {
        if (count <= 10) {
            return 60000;
        } else if (count <= 30) {
            return 3000;
        } else if (count <= 39) {
            return 30000;
        } else {
            return 120000;
        }
    }

    @Override
    public int getMaxCount() {
        return 10;
    }
}
