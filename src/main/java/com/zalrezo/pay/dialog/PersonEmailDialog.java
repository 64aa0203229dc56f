/*
 * Displays the logged-in user's avatar, name and bound email in an editable field, and sends the
 * entered email to LoginManager when save is pressed. initViews reads the login result once at
 * creation. refreshView re-reads it later and moves the cursor to the end of the email text. Back,
 * from either the return button or the hardware key, closes the dialog through DialogManager.
 */
package com.zalrezo.pay.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.Selection;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrezo.pay.base.BaseDialog;
import com.zalrezo.pay.manager.AsyncImageLoader;
import com.zalrezo.pay.manager.DialogManager;
import com.zalrezo.pay.manager.LoginManager;
import com.zalrezo.pay.util.CheckUtil;
import com.zalrezo.pay.util.UserUtil;
import com.zalrezo.pay.widget.CustomText;
import com.beltato.supersdk.utils.resloader.ReflectResource;

public class PersonEmailDialog extends BaseDialog implements View.OnClickListener {
    private View contentView;
    private CustomText emailInput;
    private TextView saveEmailButton;
    private TextView pay_return;
    private ImageView avatarView;
    private TextView usernameText;

    public PersonEmailDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        contentView = ReflectResource.getInstance(mContext).getLayoutView("pay_account_mail_layout");
        setContentView(contentView);
        initViews();
        initListener();
    }

    private void initViews() {
        pay_return = (TextView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "beltato_pay_return");
        emailInput = (CustomText) ReflectResource.getInstance(mContext).getWidgetView(contentView, "beltato_person_email_ed");
        saveEmailButton = (TextView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "beltato_save_email_bt");
        avatarView = (ImageView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "beltato_usericon_iv");
        usernameText = (TextView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "beltato_username_tv");
        // The avatar loads asynchronously, with pay_user_default_icon passed as the default
        // drawable.
        new AsyncImageLoader().showImageAsyn(avatarView, UserUtil.getLoginResult().getImg(), ReflectResource.getInstance(mContext).getDrawable("pay_user_default_icon"), false);
        usernameText.setText(UserUtil.getLoginResult().getUsername());
        CheckUtil.inputFilterSpace(emailInput);

        // Here only null counts as unbound. refreshView also treats an empty string that way.
        if (UserUtil.getLoginResult().getEmail() == null) {
            emailInput.setHint("您还未绑定邮箱");
        } else {
            emailInput.setText(UserUtil.getLoginResult().getEmail());
        }
    }

    public void refreshView() {
        new AsyncImageLoader().showImageAsyn(avatarView, UserUtil.getLoginResult().getImg(), ReflectResource.getInstance(mContext).getDrawable("pay_user_default_icon"), false);
        usernameText.setText(UserUtil.getLoginResult().getUsername());
        if (UserUtil.getLoginResult().getEmail() == null || UserUtil.getLoginResult().getEmail().equals("")) {
            emailInput.setHint("您还未绑定邮箱");
        } else {
            emailInput.setText(UserUtil.getLoginResult().getEmail());
        }
        // Places the cursor after the last character of whatever text the field now holds.
        Selection.setSelection(emailInput.getText(), emailInput.getText().toString().length());
    }

    private void initListener() {
        pay_return.setOnClickListener(this);
        saveEmailButton.setOnClickListener(this);
    }

    /**
     * The save button passes the raw field text on with no trimming or format check in this
     * method.
     */
    public void onClick(View v) {
        final int id = v.getId();
        if (id == pay_return.getId()) {
            DialogManager.getInstance().closePersonEmailDialog();
        } else if (id == saveEmailButton.getId()) {
            String email = emailInput.getText().toString();
            LoginManager.getInstance().changeEmail(mContext, email);
        }
    }

    /**
     * None of the loading, failure, empty or content views is supplied to the base dialog.
     */
    @Override
    public View getLoadingView() {
        return null;
    }

    @Override
    public View getLoadFailedView() {
        return null;
    }

    @Override
    public View getEmptyView() {
        return null;
    }

    @Override
    public View getContentView() {
        return null;
    }

    /**
     * Only the key code is checked, so both the press and the release of back call
     * closePersonEmailDialog, and the event still goes on to the default handling.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_BACK:
                DialogManager.getInstance().closePersonEmailDialog();
                break;
        }
        return super.dispatchKeyEvent(event);
    }
}
