/*
 * Shows one notice, rendered from HTML, in a dialog whose close button can be hidden. The content,
 * the closable flag and the dismiss listener are stored by setShowContent. onCreate reads them
 * once, when it builds the views, so they must be set before the dialog is first shown.
 */
package com.beltato.supersdk.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.beltato.supersdk.utils.resloader.ReflectResource;

public class SingleNotifyDialog extends BaseNothingDialog {
    private View contentView;

    private TextView tvTitle;
    private TextView tvContent;
    private View tvNext;
    private View btnClose;

    /**
     * The default keeps Html.fromHtml from receiving null when setShowContent is never called.
     */
    private String content = "";
    private boolean canclose = false;

    private DialogInterface.OnDismissListener dismissListener;
    public SingleNotifyDialog(Context ctx) {
        super(ctx);
    }

    /**
     * Returns this so it can be chained before show(). Values set after onCreate has run are not
     * applied to the views already built.
     */
    public SingleNotifyDialog setShowContent(String content,boolean canclose,DialogInterface.OnDismissListener dismissListener) {
        this.content = content;
        this.canclose = canclose;
        this.dismissListener = dismissListener;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        contentView = ReflectResource.getInstance(mContext).getLayoutView("kp_super_dialog_anti");
        setContentView(contentView);
        
        initView();
        // The listener is registered only in onCreate, so a listener passed in later never takes
        // effect.
        setOnDismissListener(dismissListener);
    }

    private void initView() {
        tvContent = (TextView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "kp_float_notify_content");

        btnClose = ReflectResource.getInstance(mContext).getWidgetView(contentView, "beltato_complete_go_game_bt");
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // With canclose false the button is GONE, so this code gives the user no on-screen control
        // that dismisses the dialog.
        if(canclose){
            btnClose.setVisibility(View.VISIBLE);
        }else{
            btnClose.setVisibility(View.GONE);
        }
        tvContent.setText(Html.fromHtml(content));
    }

}
