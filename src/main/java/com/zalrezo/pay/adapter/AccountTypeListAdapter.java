/*
 * Shows account names of a single login type, with a delete button on each row. The list and the
 * type come from the constructor. When the type is non-empty, getView wires the delete button to
 * drop the row through setItems, remove the account from AccountStore under that type, and pass
 * the name to DialogManager.
 */
package com.zalrezo.pay.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrezo.pay.manager.DialogManager;
import com.zalrezo.pay.storage.AccountStore;
import com.beltato.supersdk.utils.resloader.ReflectResource;

import java.util.ArrayList;
import java.util.List;

public class AccountTypeListAdapter extends BaseListAdapter<String> {
    private Context mContext;
    private int selectedPosition = -1;
    private String loginType = "";
    public AccountTypeListAdapter(Context context, List<String> items,String loginType) {
        super(context);
        mContext = context;
        // Stores the caller's list by reference, replacing the empty list the base class created.
        this.items = items;
        this.loginType = loginType;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated and its holder cached on the tag; a recycled row reads the holder
        // back.
        AccountTypeViewHolder holder;
        if (convertView == null) {
            convertView = ReflectResource.getInstance(mContext).getLayoutView("pay_account_list_item");

            holder = new AccountTypeViewHolder();
            holder.accountText = (TextView) ReflectResource.getInstance(mContext).getWidgetView(convertView, "beltato_acount_tv");
            holder.deleteButton = (ImageView) ReflectResource.getInstance(mContext).getWidgetView(convertView, "beltato_acount_delete");
            convertView.setTag(holder);
        } else {
            holder = (AccountTypeViewHolder) convertView.getTag();
        }

        final String accountName = items.get(position);
        holder.accountText = (TextView) ReflectResource.getInstance(mContext).getWidgetView(convertView, "beltato_acount_tv");
        holder.accountText.setText(accountName);
        // One type serves all rows, so either every row shows the button or none does.
        if (TextUtils.isEmpty(loginType)) {//没有登录类型时不显示删除按钮
            holder.deleteButton.setVisibility(View.GONE);
        } else {//有登录类型时显示删除按钮
            holder.deleteButton.setVisibility(View.VISIBLE);
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Copy, then remove, so that setItems gets a new list and refreshes. Position
                    // is the index bound to this row.
                    List<String> list = new ArrayList<>(items);
                    list.remove(position);
                    setItems(list);
                    AccountStore.deleteAccount(mContext, loginType, accountName);
                    // Only "login_from_tel" routes the deleted name to DialogManager's phone-login
                    // method; every other type goes to the name-login method.
                    if(loginType.equals(AccountStore.LOGIN_FROM_TEL)) {
                        DialogManager.getInstance().setLoginNullEditText(accountName);
                    }else{
                        DialogManager.getInstance().setLoginByNameNullEditText(accountName);
                    }
                }
            });
        }
        return convertView;
    }

    public void setSelectedPosition(int pos) {
        selectedPosition = pos;
    }


    public class AccountTypeViewHolder {
        TextView accountText;
        ImageView deleteButton;
    }
}
