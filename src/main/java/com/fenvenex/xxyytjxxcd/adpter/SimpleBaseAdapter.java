/*
 * Keeps a layout inflater and the item list by reference, so changes to that list show after
 * notifyDataSetChanged.
 */
package com.fenvenex.xxyytjxxcd.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 列表适配器基类, 子类实现 getView 和 getItemId
 */
public abstract class SimpleBaseAdapter<T> extends BaseAdapter {

    protected LayoutInflater layoutInflater;
    protected List<T> datas;

    public SimpleBaseAdapter(Context context, List<T> datas) {
        this.layoutInflater = LayoutInflater.from(context);
        this.datas = datas;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getItem is never asked for a position.
        return datas == null ? 0 : datas.size();
    }

    @Override
    public T getItem(int position) {
        return datas.get(position);
    }
}
