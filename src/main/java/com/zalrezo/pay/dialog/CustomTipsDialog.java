/*
 * Asks the user to confirm an entry from a PSList before a phone bind. The caller must call
 * setData before the view is built, because onCreateView reads psList to fill the name label.
 * Cancel closes through DialogManager. Confirm builds a JSON payload from the entry's ESQID and a
 * Checked value of "1", then passes it with pid to LoginManager.savePrivilegeSetting.
 */
package com.zalrezo.pay.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalrezo.pay.base.BaseBlurDialog;
import com.zalrezo.pay.manager.DialogManager;
import com.zalrezo.pay.manager.LoginManager;
import com.zalrezo.pay.model.response.PSList;
import com.beltato.supersdk.utils.resloader.ReflectResource;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomTipsDialog extends BaseBlurDialog {

    TextView nameView,cancelView,confirmView;

    private String pid;

    private PSList psList;

    /**
     * Stores the id and the list entry that the name label and the confirm payload both read. Call
     * it before the dialog is shown.
     */
    public void setData(String pid,PSList psList){
        this.pid=pid;
        this.psList=psList;
    }

    public CustomTipsDialog(Context context) {
        super(context);
    }

    View contentView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = ReflectResource.getInstance(mContext).getLayoutView("custom_tips_dialog_layout");
        cancelView=(TextView)ReflectResource.getInstance(mContext).getWidgetView(contentView,"kp_cancle_tv");
        confirmView=(TextView)ReflectResource.getInstance(mContext).getWidgetView(contentView,"kp_btn_confirm_tv");
        nameView=(TextView)ReflectResource.getInstance(mContext).getWidgetView(contentView,"custom_name_tv");
        // With no psList, the name label keeps whatever text the layout gives it.
        if(psList!=null){
            nameView.setText(psList.getESQName());
        }
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogManager.getInstance().closeCustomTipsDialog();
            }
        });
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Builds an object with the keys ESQID and Checked and hands it to savePrivilegeSetting
                    // as a string. If put throws a JSONException, it is only printed and savePrivilegeSetting
                    // is not called. Confirm does not close this dialog itself.
                    JSONObject jo=new JSONObject();
                    jo.put("ESQID",psList.getESQID());
                    jo.put("Checked","1");
                    LoginManager.getInstance().savePrivilegeSetting(mContext,pid,jo.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        return contentView;
    }
}
