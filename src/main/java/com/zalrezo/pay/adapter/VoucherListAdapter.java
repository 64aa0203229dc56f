/*
 * Renders vouchers, each either a discount coupon (vouchertype 1) or a cash voucher, with balance,
 * validity, spending threshold, usable or unusable state and optional check icons. The list passed
 * to the constructor is held and read directly. Selection lives on each VouchersResult in its
 * selectstatus flag, which getSelectedVoucher scans. setSelectedCode names a voucher to preselect:
 * the first getView call that binds a voucher with that code marks it selected and clears
 * selectPending, so the preselection is applied once. setSelectable decides whether check icons
 * appear, and both setters take effect on the next redraw.
 */
package com.zalrezo.pay.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrezo.pay.model.response.VouchersResult;
import com.beltato.supersdk.utils.resloader.ReflectResource;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * BaseAdapter 代金券列表适配器
 */
public class VoucherListAdapter extends BaseAdapter {

    private Context context;
    /**
     * 代金券列表
     */
    private ArrayList<VouchersResult> list;

    private int selectedIndex = -1;
    /**
     * 预选代金券尚未应用时为true，应用后置为false
     */
    private boolean selectPending = true;


    private boolean initialized = false;

    //为false时不显示选择图标
    private boolean selectable = false;

    /**
     * Returns the held list itself, so changes to its vouchers' flags are seen by getView.
     */
    public ArrayList<VouchersResult> getVouchers() {
        return list;
    }

    /**
     * The list is kept by reference; getCount throws NullPointerException if it is null.
     */
    public VoucherListAdapter(Context context, ArrayList<VouchersResult> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Code of the voucher to preselect; null means none.
     */
    private String selectedCode;

    public void setSelectedCode(String code) {
        selectedCode = code;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup viewGroup) {
        VoucherViewHolder holder;
        // The row is inflated once by resource name, its widgets are bound into a holder, and the
        // holder is stored on the tag for reuse.
        if (convertView == null) {
            convertView = ReflectResource.getInstance(context).getLayoutView("pay_voucher_list_item");
            holder = new VoucherViewHolder();
            holder.bindViews(context, convertView);
            convertView.setTag(holder);
        } else {
            holder = (VoucherViewHolder) convertView.getTag();
        }
        // Reset on every bind because only the discount branch shows it again; a recycled row
        // would otherwise keep it visible.
        holder.discountText.setVisibility(View.GONE);
        VouchersResult voucher = list.get(i);
        //代金券code
        holder.codeText.setText(voucher.getVcode());

        // Throws NumberFormatException when price is not numeric. Whole values lose their
        // decimals: "10.00" parses to 10.0, the int cast gives 10, the two are equal, so
        // priceString is "10"; "9.5" stays "9.5".
        double doublePrice = Double.parseDouble(voucher.getPrice());//面额
        int dp = (int) doublePrice;
        String priceString = "";
        if (dp == doublePrice) {
            priceString = dp + "";
        } else {
            priceString = doublePrice + "";
        }
        // This text is replaced again further down, in both the discount branch and the cash
        // branch.
        if (voucher.getAllowcount() > 0) {
            holder.priceText.setText("该代金券只可使用一次");
        } else {
            holder.priceText.setText("可分多次使用");
        }
        holder.statusIcon.setVisibility(View.VISIBLE);
        // The status icon appears only for unusable vouchers whose vstauts is exactly one of the
        // two status strings. Its visibility also decides later whether the unusable message row
        // is shown.
        if (!voucher.isCanuse()) {
            if (voucher.getVstauts().equals("已使用")) {
                holder.statusIcon.setBackground(ReflectResource.getInstance(context).getDrawable("kp_icon_used"));
            } else if (voucher.getVstauts().equals("已过期")) {
                holder.statusIcon.setBackground(ReflectResource.getInstance(context).getDrawable("kp_icon_paste"));
            } else {
                holder.statusIcon.setVisibility(View.GONE);
            }
        } else {
            holder.statusIcon.setVisibility(View.GONE);
        }

        // Same whole-number trimming as the price, applied to the residual balance; a non-numeric
        // residual throws.
        double doubleRBalance = Double.parseDouble(voucher.getResidual());//余额
        int dpRBalance = (int) doubleRBalance;
        String RBalanceString = "";
        if (dpRBalance == doubleRBalance) {
            RBalanceString = dpRBalance + "";
        } else {
            RBalanceString = doubleRBalance + "";
        }
        //余额
        holder.residualText.setText(RBalanceString);
        //有效期至
        holder.validityText.setText("有效期至：" + voucher.getTimeout().substring(0, voucher.getTimeout().length() - 3));
        //满xx可用
        holder.usageText.setText(String.format("满%s元可用", voucher.getSinglepurchase()));
        // Only the exact string "0.00" hides the threshold line; any other value, including "0",
        // shows it.
        if ("0.00".equals(voucher.getSinglepurchase())) {
            holder.usageText.setVisibility(View.GONE);
        } else {
            holder.usageText.setVisibility(View.VISIBLE);
        }
        //选中状态
        if (selectedCode != null && selectedCode.equals(voucher.getVcode()) && selectPending) {
            // Runs at most once per adapter. Once selectPending is false, a later setSelectedCode
            // has no effect, and a voucher the user deselects is not selected again on redraw.
            voucher.setSelectstatus(true);
            selectPending = false;
        }
        //根据折扣券和代金券改变显示
        if (voucher.getVouchertype() == 1) {//折扣券
            holder.titleText.setText("折扣");
            holder.typeText.setText("折扣券 :");
            holder.symbolText.setVisibility(View.GONE);
            // Shown as ten times the price rounded to two places. For example, price 0.85 stays
            // 0.85 after setScale, times 10 gives 8.5, and "8.5" replaces the balance text.
            BigDecimal bd = new BigDecimal(doublePrice);
            double dx = bd.setScale(2, BigDecimal.ROUND_HALF_UP).multiply(new BigDecimal(10)).doubleValue();
            holder.discountText.setVisibility(View.VISIBLE);

            // mostdiscount must parse as a number; zero hides the cap line.
            if (Double.parseDouble(voucher.getMostdiscount()) == 0) {//最多抵扣金额字段为0 不显示
                holder.priceText.setVisibility(View.GONE);
            } else {
                holder.priceText.setVisibility(View.VISIBLE);
                holder.priceText.setText(String.format("最多可抵扣%s元", voucher.getMostdiscount()));

            }
            holder.residualText.setText(dx + "");

        } else {//代金券
            holder.symbolText.setVisibility(View.VISIBLE);
            holder.titleText.setText("余额");
            holder.typeText.setText("代金券 :");

            if (voucher.getAllowcount() > 0) {//只可使用一次
                holder.priceText.setVisibility(View.VISIBLE);
                holder.priceText.setText("该代金券只可使用一次");
                // Usable single-use vouchers draw the balance and the currency sign in white
                // through spans over the whole text. Unusable ones get plain text, so the view's
                // own color applies.
                ForegroundColorSpan fc = new ForegroundColorSpan(Color.parseColor("#ffffff"));
                String color = RBalanceString;
                SpannableStringBuilder sp = new SpannableStringBuilder(RBalanceString);
                sp.setSpan(fc, 0, color.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                if (!voucher.isCanuse()) {
                    holder.residualText.setText(RBalanceString);
                    holder.symbolText.setText("￥");
                } else {

                    holder.residualText.setText(sp);
                    SpannableStringBuilder ssp = new SpannableStringBuilder("￥");
                    // The range covers the sign's single character.
                    ssp.setSpan(fc, "￥".length() - 1, "￥".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.symbolText.setText(ssp);
                }


            } else {//可分多次使用

                holder.priceText.setVisibility(View.VISIBLE);
                holder.priceText.setText(String.format("可分多次使用", priceString));
                holder.symbolText.setText("￥");

            }


        }
        if (voucher.isCanuse()) {//可用
            holder.unusableLayout.setVisibility(View.GONE);
            // Box drawable by kind: green for discount coupons, red for single-use cash and the
            // default box for multi-use cash. Unusable vouchers get the gray box in the else
            // branch.
            if (voucher.getVouchertype() == 1) {//可用的代金券 状态颜色在这里改变
                holder.selectLayout.setBackground(ReflectResource.getInstance(context).getDrawable("kp_djq_box_green"));
            } else {
                if (voucher.getAllowcount() > 0) {//红色代金券
                    holder.selectLayout.setBackground(ReflectResource.getInstance(context).getDrawable("kp_djq_box_red"));
                } else {
                    holder.selectLayout.setBackground(ReflectResource.getInstance(context).getDrawable("kp_djq_box"));
                }
            }
            // The selection highlight sits on selectLayout's parent. Clearing it to null keeps a
            // recycled row from showing an earlier highlight.
            if (voucher.isSelectstatus()) {
                ((View) holder.selectLayout.getParent()).setBackground(ReflectResource.getInstance(context).getDrawable("kp_bg_djq_select_dbe9f1"));
            } else {
                ((View) holder.selectLayout.getParent()).setBackground(null);
            }

        } else {//不可用
            ((View) holder.selectLayout.getParent()).setBackground(null);
            holder.selectLayout.setBackground(ReflectResource.getInstance(context).getDrawable("kp_djq_box_gray"));
            // An unusable voucher shows either the status icon or the message row, never both. The
            // message gets the gettime value appended when it contains the not-yet-started text.
            if (holder.statusIcon.getVisibility() == View.VISIBLE) {
                holder.unusableLayout.setVisibility(View.GONE);
            } else {
                holder.unusableLayout.setVisibility(View.VISIBLE);
                holder.unusableText.setText(voucher.getMessage() + "");

                if (voucher.getMessage() != null && voucher.getMessage().contains("未到使用时间")) {
                    holder.unusableText.append("(开始时间:" + voucher.getGettime() + ")");
                }
            }
        }
        // Color for the price and code text: gray unless selected; when selected, teal for
        // discount coupons, the red value for single-use cash and the yellow value for multi-use
        // cash.
        int color = 0xff959595;//默认
        if (voucher.isSelectstatus()) {
            if (voucher.getVouchertype() == 1) {
                color = 0xff3cb4b7;
            } else {
                if (voucher.getAllowcount() > 0) {
                    color = 0xffec6941;//红色代金券
                } else {
                    color = 0xfffe9b00;//黄色代金券
                }
            }
        }
        // When selectable, usable vouchers get a checked or unchecked icon left of the code and
        // unusable ones get none. setBounds is needed because setCompoundDrawables draws with the
        // drawable's existing bounds.
        if (selectable) {
            Drawable drawable = null;
            if (voucher.isCanuse()) {
                if (voucher.isSelectstatus()) {
                    drawable = ReflectResource.getInstance(context).getDrawable("icon_djq_checked");
                } else {
                    drawable = ReflectResource.getInstance(context).getDrawable("icon_djq_check");
                }
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            }
            holder.codeText.setCompoundDrawables(drawable, null, null, null);
        } else {
            holder.codeText.setCompoundDrawables(null, null, null, null);
        }
        holder.priceText.setTextColor(color);
        holder.codeText.setTextColor(color);
        return convertView;
    }

    /**
     * Caches the row widgets; bindViews looks each one up by resource name once per inflated row.
     */
    public class VoucherViewHolder {
        public RelativeLayout selectLayout;
        public TextView codeText;
        public TextView residualText;
        public TextView typeText;
        public TextView priceText;
        public TextView validityText;
        public ImageView statusIcon;
        public TextView unusableText;
        public TextView usageText;
        public View unusableLayout;
        public View rootView;
        public TextView titleText;
        public TextView symbolText;
        public TextView discountText;


        //绑定控件
        public void bindViews(Context context, View view) {
            selectLayout = (RelativeLayout) ReflectResource.getInstance(context).getWidgetView(view, "beltato_layout_select_vouchers");
            codeText = (TextView) ReflectResource.getInstance(context).getWidgetView(view, "beltato_voucher_item_code");
            priceText = (TextView) ReflectResource.getInstance(context).getWidgetView(view, "beltato_voucher_item_price");
            validityText = (TextView) ReflectResource.getInstance(context).getWidgetView(view, "beltato_voucher_item_data");
            residualText = (TextView) ReflectResource.getInstance(context).getWidgetView(view, "beltato_voucher_item_residual");
            statusIcon = (ImageView) ReflectResource.getInstance(context).getWidgetView(view, "beltato_voucher_item_data_status_iv");
            typeText = (TextView) ReflectResource.getInstance(context).getWidgetView(view, "beltato_voucher_type_tv");
            usageText = (TextView) ReflectResource.getInstance(context).getWidgetView(view, "beltato_use_exist_tv");
            titleText = (TextView) ReflectResource.getInstance(context).getWidgetView(view, "kp_djq_title_tv");
            symbolText = (TextView) ReflectResource.getInstance(context).getWidgetView(view, "beltato_djq_icon_tv");
            unusableLayout = ReflectResource.getInstance(context).getWidgetView(view, "kp_ll_cantuse");
            unusableText = (TextView) ReflectResource.getInstance(context).getWidgetView(view, "kp_tv_cantuse");
            discountText = (TextView) ReflectResource.getInstance(context).getWidgetView(view, "kp_voucher_zhe");
            rootView = view;
        }
    }

    /**
     * Returns the first voucher whose selectstatus is set, or null when the list is null or
     * nothing is selected.
     */
    public VouchersResult getSelectedVoucher() {
        if (getVouchers() != null) {
            for (VouchersResult voucher : getVouchers()) {
                if (voucher.isSelectstatus()) {
                    return voucher;
                }
            }
        }
        return null;
    }
}
