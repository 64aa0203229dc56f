/*
 * Binds sign-in reward entries to list rows, one row per entry, with a day label, a points value
 * and icons driven by each entry's completed flag. Widgets and drawables are resolved by name
 * through ReflectResource. The row styling is rebuilt on every bind, and each bind rescans the
 * list to find the one row treated as today. The caller's list is kept by reference, so changes to
 * it appear after the next refresh.
 */
package com.zalrezo.pay.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrezo.pay.model.response.UCSignInfoResult;
import com.beltato.supersdk.utils.resloader.ReflectResource;

import java.util.List;

public class SignListAdapter extends BaseAdapter {
    private Context mContext;
    List<UCSignInfoResult.UserSignInfoBean> signInfos;

    public SignListAdapter(Context c, List<UCSignInfoResult.UserSignInfoBean> signInfos) {
        this.mContext = c;
        this.signInfos = signInfos;
    }

    @Override
    public int getCount() {
        // A null list shows no rows.
        return signInfos != null ? signInfos.size(): 0;
    }

    @Override
    public Object getItem(int position) {
        // Unlike getCount, only null is guarded here; on an empty list any position throws from
        // List.get.
        return signInfos != null ? signInfos.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SignListViewHolder holder;
        // Inflates and caches the row widgets only for a new view; a recycled view brings its
        // holder back through the tag.
        if (convertView == null) {
            convertView = ReflectResource.getInstance(mContext).getLayoutView("sign_in_item_layout");
            holder = new SignListViewHolder();
            holder.dateText = (TextView) ReflectResource.getInstance(mContext).getWidgetView(convertView,
                    "kp_sign_date_tv");
            holder.signedIcon = (ImageView) ReflectResource.getInstance(mContext).getWidgetView(convertView,
                    "kp_sign_in_iv");
            holder.creditText = (TextView) ReflectResource.getInstance(mContext).getWidgetView(convertView,
                    "kp_sign_credit_tv");
            holder.iconImage = (ImageView) ReflectResource.getInstance(mContext).getWidgetView(convertView,
                    "kp_sign_iv");
            holder.itemLayout = (LinearLayout) ReflectResource.getInstance(mContext).getWidgetView(convertView,
                    "kp_sign_item_ly");
            Drawable rowBackground = holder.itemLayout.getBackground();
            holder.defaultRowBackground = rowBackground != null ? rowBackground.getConstantState() : null;
            holder.defaultMarkerBackground = holder.signedIcon.getBackground();
            convertView.setTag(holder);
        } else {
            holder = (SignListViewHolder) convertView.getTag();
        }
        UCSignInfoResult.UserSignInfoBean info = signInfos.get(position);
        // The last row alone gets a trailing plus, e.g. completeDay 29 on the last row shows 30+,
        // elsewhere just completeDay + 1.
        if (position + 1 == signInfos.size()) {
            holder.dateText.setText("第" + (info.getCompleteDay() + 1) + "+天");
        } else {
            holder.dateText.setText("第" + (info.getCompleteDay() + 1) + "天");
        }
        holder.creditText.setText("+" + info.getIntegral() + "积分");
        int today = findTodayPosition();
        // A completed entry shows the signed marker and the grey icon; an uncompleted one hides
        // the marker and shows the yellow icon.
        if (info.getComplete() == 1) {
            holder.signedIcon.setVisibility(View.VISIBLE);
            holder.iconImage.setBackground(ReflectResource.getInstance(mContext).getDrawable("kp_sign_icon_bag_grey"));
        } else {
            holder.signedIcon.setVisibility(View.GONE);
            holder.iconImage.setBackground(ReflectResource.getInstance(mContext).getDrawable("kp_sign_icon_bag_yellow"));
        }
        // Odd rows get a fixed alternate background color; even rows get back the layout's own background.
        if (position % 2 != 0) {
            holder.itemLayout.setBackgroundColor(0xffe3ecf3);
        } else {
            holder.itemLayout.setBackground(holder.defaultRowBackground != null
                    ? holder.defaultRowBackground.newDrawable() : null);
        }

        // Because the today row is always a completed entry, its signed marker is visible and is
        // given the today drawable, while the icon is forced back to yellow.
        if (position == today) {
            holder.itemLayout.setBackgroundColor(0xffafdfe6);
            holder.iconImage.setBackground(ReflectResource.getInstance(mContext).getDrawable("kp_sign_icon_bag_yellow"));
            holder.signedIcon.setBackground(ReflectResource.getInstance(mContext).getDrawable("kp_sign_text_today_icon"));
        } else {
            holder.signedIcon.setBackground(holder.defaultMarkerBackground);
        }
        return convertView;
    }

    // Today is the last completed entry that is followed by an uncompleted one.
    private int findTodayPosition() {
        // Returns the first index i whose entry is completed and whose next entry is not, e.g.
        // flags 1,0,0 give 0; all-completed lists, lists of size 0 or 1, and lists without such a
        // pair give -1.
        int today = -1;
        if (signInfos.size() > 1) {
            for (int i = 0; i < signInfos.size() - 1; i++) {
                if (signInfos.get(i).getComplete() == 1 &&  signInfos.get(i + 1).getComplete() == 0) {
                    today = i;
                    break;
                }
            }
        }
        return today;
    }

    /**
     * Holds the widgets of one inflated row so later binds skip the name lookups.
     */
    class SignListViewHolder {
        public TextView dateText;
        public ImageView iconImage;
        public TextView creditText;
        public ImageView signedIcon;
        public LinearLayout itemLayout;
        public Drawable.ConstantState defaultRowBackground;
        public Drawable defaultMarkerBackground;
    }
}
