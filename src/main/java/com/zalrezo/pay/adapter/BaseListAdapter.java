/*
 * Base for list adapters backed by a List. Subclasses render rows, while this class supplies
 * count, item and id from items, and setItems swaps the data and refreshes.
 */
package com.zalrezo.pay.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {

    protected Context mContext;
    protected List<T> items = new ArrayList<T>();

    public BaseListAdapter(Context context) {
        mContext = context;
    }

    public BaseListAdapter(Context context, List<T> items) {
        mContext = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the position.
        return position;
    }

    /**
     * 返回当前数据列表
     * @return 当前数据列表
     */
    public List<T> getItems() {
        return items;
    }

    /**
     * 替换数据列表并刷新，传入null时使用空列表
     * @param list 新的数据列表
     */
    public void setItems(List<T> list) {
        // Keeps the passed list itself, not a copy. Null becomes a new empty list, so getCount
        // never meets null through this path.
        this.items = (list == null) ? new ArrayList<T>() : list;
        notifyDataSetChanged();
    }
}
