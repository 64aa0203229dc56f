/*
 * Component type "5" (IFloatView): shows and closes the pay SDK's float window through DKPSDK.
 */
package com.beltato.dkp;

import android.content.Context;

import com.beltato.supersdk.face.IFloatView;

public class DKPFloatView implements IFloatView {

    @Override
    public void showFloatView(Context context) {
        DKPSDK.getInstance().showFloatView(context);
    }

    @Override
    public void closeFloatView(Context context) {
        DKPSDK.getInstance().closeFloatView(context);
    }
}
