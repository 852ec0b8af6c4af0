/*
 * Supplies tag views for a list of items. String items are shown as text, and other items are left
 * blank. Through OnInitSelectedPosition it reports the single position given at construction as
 * initially selected. Data is appended with onlyAddAll or replaced with clearAndAddAll, and both
 * refresh the view.
 */
package com.selretro.zaobo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selretro.zaobo.R;
import com.selretro.zaobo.view.OnInitSelectedPosition;

import java.util.ArrayList;
import java.util.List;

/**
 * 标签适配器
 */
public class TagAdapter<T> extends BaseAdapter implements OnInitSelectedPosition {
    private final Context mContext;
    private final List<T> mDataList;
    /**
     * The one position reported as initially selected; a value outside the list selects nothing.
     */
    private final int listnum;

    public TagAdapter(Context context, int listnum) {
        mContext = context;
        this.listnum = listnum;
        mDataList = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new view is inflated on every call without reusing convertView.
        View view = LayoutInflater.from(mContext).inflate(R.layout.tag_item, null);
        TextView textView = (TextView) view.findViewById(R.id.tv_tag);
        T item = mDataList.get(position);
        if (item instanceof String) {
            textView.setText((String) item);
        }
        return view;
    }

    /**
     * 添加数据
     */
    public void onlyAddAll(List<T> list) {
        mDataList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * 清除并且添加数据
     */
    public void clearAndAddAll(List<T> list) {
        // Clearing first and then appending through onlyAddAll triggers only one refresh.
        mDataList.clear();
        onlyAddAll(list);
    }

    @Override
    public boolean isSelectedPosition(int position) {
        return position == listnum;
    }
}
