/*
 * Binds a list of sign-in reward entries to grid cells, one cell per entry, showing a day label, a
 * points value and icons that reflect each entry's completed flag. Layouts, widgets and drawables
 * are looked up by resource name through ReflectResource. Each getView call rescans the whole list
 * with findTodayPosition, so one cell can be restyled as the current day while every other cell
 * follows only its own flag. The list passed in is held by reference.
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

public class SignGridAdapter extends BaseAdapter {
    private Context mContext;
    List<UCSignInfoResult.UserSignInfoBean> signInfos;

    public SignGridAdapter(Context c, List<UCSignInfoResult.UserSignInfoBean> signInfos) {
        this.mContext = c;
        this.signInfos = signInfos;
    }

    @Override
    public int getCount() {
        // A null list yields an empty grid rather than an exception.
        return signInfos != null ? signInfos.size(): 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null for a null or empty list; any other out-of-range position still throws from
        // List.get.
        return signInfos != null && signInfos.size() > 0 ? signInfos.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SignGridViewHolder holder;
        // A new cell inflates the named layout once and caches its five widgets in a holder stored
        // as the view tag; recycled cells reuse that holder.
        if (convertView == null) {
            convertView = ReflectResource.getInstance(mContext).getLayoutView("kp_sign_grid_item");
            holder = new SignGridViewHolder();
            holder.dayText = (TextView) ReflectResource.getInstance(mContext).getWidgetView(convertView,
                    "kp_sign_data_tv");
            holder.bagIcon = (ImageView) ReflectResource.getInstance(mContext).getWidgetView(convertView,
                    "kp_sign_data_iv");
            holder.valueText = (TextView) ReflectResource.getInstance(mContext).getWidgetView(convertView,
                    "kp_sign_value_tv");
            holder.signedIcon = (ImageView) ReflectResource.getInstance(mContext).getWidgetView(convertView,
                    "kp_is_sign_iv");
            holder.itemLayout = (LinearLayout) ReflectResource.getInstance(mContext).getWidgetView(convertView,
                    "kp_sign_item_ly");
            Drawable itemBg = holder.itemLayout.getBackground();
            holder.itemBackground = itemBg != null ? itemBg.getConstantState() : null;
            holder.signedBackground = holder.signedIcon.getBackground();
            convertView.setTag(holder);
        } else {
            holder = (SignGridViewHolder) convertView.getTag();
        }
        UCSignInfoResult.UserSignInfoBean info = signInfos.get(position);
        // Only the last entry gets a trailing plus sign, e.g. with completeDay 6 the last cell
        // shows 7+ while other cells show completeDay + 1 plainly.
        if (position + 1 == signInfos.size()) {
            holder.dayText.setText("第" + (info.getCompleteDay() + 1) + "+天");
        } else {
            holder.dayText.setText("第" + (info.getCompleteDay() + 1) + "天");
        }
        holder.valueText.setText("+" + info.getIntegral() + "积分");
        int today = findTodayPosition();
        // complete == 1 shows the signed marker and the grey bag; any other value hides the marker
        // and uses the yellow bag.
        if (info.getComplete() == 1) {
            holder.signedIcon.setVisibility(View.VISIBLE);
            holder.bagIcon.setBackground(ReflectResource.getInstance(mContext).getDrawable("kp_sign_icon_bag_grey"));
        } else {
            holder.signedIcon.setVisibility(View.GONE);
            holder.bagIcon.setBackground(ReflectResource.getInstance(mContext).getDrawable("kp_sign_icon_bag_yellow"));
        }
        // Odd positions get an alternate fixed background; even positions get the cell's original
        // background back.
        if (position % 2 != 0) {
            holder.itemLayout.setBackgroundColor(0xffe3ecf3);
        } else {
            holder.itemLayout.setBackground(holder.itemBackground != null ? holder.itemBackground.newDrawable() : null);
        }

        // The today index always has complete == 1, so its signed marker is visible; here it gets
        // the today drawable, and the bag is switched back to yellow.
        if (position == today) {
            holder.itemLayout.setBackgroundColor(0xffafdfe6);
            holder.bagIcon.setBackground(ReflectResource.getInstance(mContext).getDrawable("kp_sign_icon_bag_yellow"));
            holder.signedIcon.setBackground(ReflectResource.getInstance(mContext).getDrawable("kp_sign_text_today_icon"));
        } else {
            holder.signedIcon.setBackground(holder.signedBackground);
        }
        return convertView;
    }

    // Today is the last completed entry that is followed by an uncompleted one.
    private int findTodayPosition() {
        // Scans from the start and stops at the first completed entry whose successor is not
        // completed, e.g. flags 1,1,0,0 give 1; a list of size 0 or 1, or one with no such pair,
        // gives -1.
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
     * Caches the widgets of one inflated cell so rebinding avoids repeated name lookups.
     */
    class SignGridViewHolder {
        public TextView dayText;
        public ImageView bagIcon;
        public TextView valueText;
        public ImageView signedIcon;
        public LinearLayout itemLayout;
        public Drawable.ConstantState itemBackground;
        public Drawable signedBackground;
    }
}
