/*
 * Lists saved account names for a login screen and lets the user delete one. Callers fill it
 * through addNameAccounts and addTelAccounts, which append to the inherited items list and record
 * each name's login type in loginTypes. getView draws each name and shows a delete button only for
 * names that have a recorded type. Pressing that button replaces the list through setItems,
 * removes the account from AccountStore under that type, and then tells the
 * OnAccountDeleteListener.
 */
package com.zalrezo.pay.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrezo.pay.storage.AccountStore;
import com.beltato.supersdk.utils.resloader.ReflectResource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AccountListAdapter extends BaseListAdapter<String> {

    private Context mContext;
    private int selectedPosition = -1;
    private OnAccountDeleteListener listener = null;
    /**
     * Maps account name to login type. A name added by both add methods appears twice in items but
     * keeps only the type from the later call.
     */
    private HashMap<String, String> loginTypes = new HashMap<>();

    public AccountListAdapter(Context context, OnAccountDeleteListener listener) {
        super(context);
        mContext = context;
        this.listener = listener;
    }

    /**
     * Null input is ignored. Items are appended without notifyDataSetChanged, so they show only
     * after a later refresh.
     */
    public void addNameAccounts(List<String> data) {
        if (data != null) {
            for (String value : data) {
                loginTypes.put(value, AccountStore.LOGIN_FROM_NAME);
                items.add(value);
            }
        }
    }

    public void addTelAccounts(List<String> data) {
        if (data != null) {
            for (String value : data) {
                loginTypes.put(value, AccountStore.LOGIN_FROM_TEL);
                items.add(value);
            }
        }
    }

    /**
     * Returns null for a name that was never added.
     */
    public String getLoginType(String key) {
        return loginTypes.get(key);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        AccountViewHolder holder;
        // New rows are inflated by resource name and their widgets are cached in a holder on the
        // tag; recycled rows reuse that holder.
        if (convertView == null) {
            convertView = ReflectResource.getInstance(mContext).getLayoutView("pay_account_list_item");

            holder = new AccountViewHolder();
            holder.accountText = (TextView) ReflectResource.getInstance(mContext).getWidgetView(convertView, "beltato_acount_tv");
            holder.deleteButton = (ImageView) ReflectResource.getInstance(mContext).getWidgetView(convertView, "beltato_acount_delete");

            convertView.setTag(holder);
        } else {
            holder = (AccountViewHolder) convertView.getTag();
        }

        final String accountName = items.get(position);
        holder.accountText = (TextView) ReflectResource.getInstance(mContext).getWidgetView(convertView, "beltato_acount_tv");
        holder.accountText.setText(accountName);

        // Every name added through the add methods has a type, so the hidden-button branch covers
        // only entries that reached items another way, such as through setItems.
        final String loginType = loginTypes.get(accountName);
        if (TextUtils.isEmpty(loginType)) {//没有登录类型时不显示删除按钮
            holder.deleteButton.setVisibility(View.GONE);
        } else {//有登录类型时显示删除按钮
            holder.deleteButton.setVisibility(View.VISIBLE);
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Copies items before removing so that setItems receives a new list and calls
                    // notifyDataSetChanged. Position is the index this row had when it was bound.
                    List<String> list = new ArrayList<>(items);
                    list.remove(position);
                    setItems(list);

                    // Storage is updated after the on-screen list, and the listener fires last
                    // with the deleted name.
                    AccountStore.deleteAccount(mContext, loginType, accountName);
                    if (listener != null) {
                        listener.onAccountDeleted(accountName);
                    }
                }
            });
        }
        return convertView;
    }

    public void setSelectedPosition(int pos) {
        selectedPosition = pos;
    }

    public interface OnAccountDeleteListener {
        void onAccountDeleted(String name);
    }

    public class AccountViewHolder {
        TextView accountText;
        ImageView deleteButton;
    }
}
