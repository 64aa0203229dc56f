/*
 * Shows servers as rows, each with an avatar image and a name taken from a PSList. The list given
 * to the constructor is held by reference and read by getCount, getItem and getView. Rows are
 * inflated once by resource name, their two widgets are cached in a ServerViewHolder on the tag,
 * and the rows are then reused. The avatar is loaded by Universal Image Loader with the account
 * image options.
 */
package com.zalrezo.pay.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrezo.pay.model.response.PSList;
import com.zalrezo.pay.util.ImageLoaderOptions;
import com.beltato.supersdk.utils.resloader.ReflectResource;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * BaseAdapter 服务器列表 适配器
 */
public class ServerListAdapter extends BaseAdapter{

    private Context mContext;

    private ArrayList<PSList> servers;
    public ServerListAdapter(Context context, ArrayList<PSList> list) {
        mContext = context;
        servers = list;
    }
    @Override
    public int getCount() {
        return servers.size();
    }

    @Override
    public Object getItem(int i) {
        return servers.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row id equals the position.
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ServerViewHolder holder;
        if (convertView == null) {
            convertView = ReflectResource.getInstance(mContext).getLayoutView("kp_custom_server_item_layout");
            holder = new ServerViewHolder();
            holder.avatarView = (ImageView) ReflectResource.getInstance(mContext).getWidgetView(convertView, "kp_custom_civ");
            holder.nameText = (TextView) ReflectResource.getInstance(mContext).getWidgetView(convertView, "custom_name_tv");
            convertView.setTag(holder);
        } else {
            holder = (ServerViewHolder) convertView.getTag();
        }
        // Each bind sets both the image and the name, so a recycled row shows only the current
        // server.
        PSList server = servers.get(i);
        //服务器头像
        ImageLoader.getInstance().displayImage(server.getESQImg(), holder.avatarView, ImageLoaderOptions.getAccountImageOptions(mContext));
        //服务器名称
        holder.nameText.setText(server.getESQName());
        return convertView;
    }
 class ServerViewHolder {
     ImageView avatarView;
     TextView nameText;
 }
}
