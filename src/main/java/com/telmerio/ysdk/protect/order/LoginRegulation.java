/*
 * The retry policy PayParamsTarget uses when none is set. The waits are 3000 ms at counts up to 2,
 * then 60000 ms. With getMaxCount of 5, Bodyguard runs a target at counts 0 through 5.
 */
package com.telmerio.ysdk.protect.order;

import com.telmerio.ysdk.protect.Regulation;

public class LoginRegulation implements Regulation {
    @Override
    public int getGravity(int count) {
        if (count <= 2) {
            return 3000;
        } else if (count <= 10) {
            return 60000;
        } else if (count <= 25) {
            return 3000;
        } else if (count <= 35) {
            return 30000;
        } else {
            return 120000;
        }
    }

    @Override
    public int getMaxCount() {
        return 5;
    }
}
