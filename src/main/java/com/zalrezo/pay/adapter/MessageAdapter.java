/*
 * Binds game messages to list rows showing a title, a reformatted time and an opened or closed
 * icon chosen by the read flag. One shared click listener and one shared long-click listener serve
 * every row; each finds its row through the index in the view holder tag, which getView refreshes
 * on every bind. A click marks the message read on the server and locally, then opens its url in a
 * web dialog, while a long click asks for confirmation and deletes it. Both actions do nothing
 * unless UserUtil has a login result.
 */
package com.zalrezo.pay.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrezo.pay.message.MessageManager;
import com.zalrezo.pay.dialog2.ConfirmDialog;
import com.zalrezo.pay.manager.DialogManager;
import com.zalrezo.pay.model.kpresponse.GameMsgInfo;
import com.zalrezo.pay.service.PushMsgService;
import com.zalrezo.pay.util.UserUtil;
import com.beltato.supersdk.utils.resloader.ReflectResource;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MessageAdapter extends BaseListAdapter<GameMsgInfo> {
    /**
     * Incoming times are parsed as a compact year-to-second string and shown reformatted with the
     * display pattern below.
     */
    SimpleDateFormat inputDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
    SimpleDateFormat displayDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    public MessageAdapter(Context mContext, List<GameMsgInfo> list) {
        super(mContext);
        // The list is held by reference, so removals made in the long-click handler also change
        // the caller's list.
        items = list;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MessageViewHolder viewHolder;
        if (convertView == null) {
            convertView = ReflectResource.getInstance(mContext).getLayoutView("kp_item_news");
            viewHolder = new MessageViewHolder();
            viewHolder.iconImage = (ImageView) ReflectResource.getInstance(mContext).getWidgetView(convertView,
                    "kp_privilege_img1");
            viewHolder.titleText = (TextView) ReflectResource.getInstance(mContext).getWidgetView(convertView,
                    "kp_privilege_h1");
            viewHolder.dateText = (TextView) ReflectResource.getInstance(mContext).getWidgetView(convertView,
                    "kp_privilege_date");
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (MessageViewHolder) convertView.getTag();
        }
        GameMsgInfo info = items.get(position);
        viewHolder.titleText.setText(info.getGameMsg().getMtitle());
        // If the time string does not match the input pattern, the raw string is shown unchanged.
        try {
            Date time = inputDateFormat.parse(info.getGameMsg().getMtime());
            viewHolder.dateText.setText(displayDateFormat.format(time));
        } catch (ParseException e) {
            viewHolder.dateText.setText(info.getGameMsg().getMtime());
        }

        if (info.getIsRead() == 1) {
            viewHolder.iconImage.setBackground(ReflectResource.getInstance(mContext).getDrawable("kp_file_open"));
        } else {
            viewHolder.iconImage.setBackground(ReflectResource.getInstance(mContext).getDrawable("kp_file_close"));
        }
        // Recycled views get the new index here, which is what lets the shared listeners act on
        // the row currently shown.
        viewHolder.index = position;
        convertView.setOnClickListener(clickListener);
        convertView.setOnLongClickListener(longClickListener);
        return convertView;
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // The tag is the holder set in getView, so this index is the row the view was last
            // bound to.
            int index = ((MessageViewHolder) view.getTag()).index;
            if (UserUtil.getLoginResult() != null) {
                final GameMsgInfo msgInfo = items.get(index);
                MessageManager messageManager = new MessageManager(mContext);
                messageManager.markRead(UserUtil.getLoginResult().getOpenid(),
                        msgInfo.getGameMsg().getMid());
                // The count broadcast goes out only for a message that was unread before this
                // click, so reopening a read message leaves the count alone.
                if (msgInfo.getIsRead() != 1) {
                    PushMsgService.sendCountChangeBroadcast(mContext);
                }
                msgInfo.setIsRead(1);
                // Refreshes so the row switches to the opened icon before the dialog appears.
                notifyDataSetChanged();
                DialogManager.getInstance().showAdvertWebDialog(mContext, msgInfo.getGameMsg().getUrl(), msgInfo.getGameMsg().getMtitle());
            }
        }
    };

    private View.OnLongClickListener longClickListener = new View.OnLongClickListener() {

        @Override
        public boolean onLongClick(View v) {
            int index = ((MessageViewHolder) v.getTag()).index;

            if (UserUtil.getLoginResult() != null) {

                final GameMsgInfo msgInfo = items.get(index);
                ConfirmDialog dia = new ConfirmDialog(mContext);
                dia.setChoiceListener(new ConfirmDialog.ChoiceListener() {

                    @Override
                    public void onChose(boolean isOk) {
                        // Only a confirmed choice deletes; cancelling leaves the server and the
                        // list untouched.
                        if (isOk) {
                            MessageManager messageManager = MessageManager.getInstance(mContext);
                            messageManager.deleteMessage(UserUtil.getLoginResult().getOpenid(), msgInfo.getGameMsg().getMid());
                            // Removes by object rather than by index, so the removal does not
                            // depend on the row position once the dialog is open.
                            items.remove(msgInfo);
                            notifyDataSetChanged();
                        }
                    }
                });
                dia.customShow();
            }
            // Returning true consumes the long click, so the click listener does not also fire for
            // it.
            return true;
        }
    };

    /**
     * index is the row position of the last bind; the other fields cache the inflated widgets.
     */
    public static class MessageViewHolder {
        int index;
        ImageView iconImage;
        TextView titleText;
        TextView dateText;
    }
}
