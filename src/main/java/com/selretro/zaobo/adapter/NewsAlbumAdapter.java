/*
 * Backs a grid for editing an album of image URLs. Each stored URL shows its picture with a delete
 * button. While fewer than four images exist, one extra cell after them shows an upload icon. The
 * delete button only reports its position to the AdapterEvent listener; the list changes only when
 * update is called with a new one, which replaces the whole list and refreshes the grid.
 */
package com.selretro.zaobo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.selretro.zaobo.R;
import com.selretro.zaobo.tools.CollectionUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 图集编辑
 */
public class NewsAlbumAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<String> mList;
    private Context mContext;
    private AdapterEvent listener;
    private final RequestOptions options;

    public NewsAlbumAdapter(Context context, AdapterEvent listener) {
        mContext = context;
        this.listener = listener;
        mList = new ArrayList<>();

        inflater = LayoutInflater.from(context);

        /**
         * 加载图片的优化设置
         */
        options = new RequestOptions()
                .centerCrop()
                .placeholder(R.drawable.zhanwei3)
                .error(R.drawable.zhanwei3)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .skipMemoryCache(true);
    }

    public void update(List<String> list) {
        mList.clear();
        // A null or empty input becomes an empty list, so update then clears the grid.
        if (CollectionUtil.Companion.isEmpty(list)) {
            list = new ArrayList<>();
        }
        mList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        int count = 1;
        if (mList != null) {
            count += mList.size();
        }
        if (count > 4) {
            return mList.size();
        }
        return count;
    }

    @Override
    public String getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view;
        if (convertView == null) {
            view = inflater.inflate(R.layout.item_album_image_view, parent, false);
        } else {
            view = convertView;
        }

        /**
         * 加载图片
         */
        ImageView imageView = view.findViewById(R.id.albumImage);
        ImageView deleteView = view.findViewById(R.id.btn_item_delete_image);

        /**
         * 删除
         */
        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position captured when this cell was bound is passed to the listener.
                listener.onDelete(position);
            }
        });

        /**
         * 加载
         */
        if (position < mList.size()) {
            String url = mList.get(position);

            Glide.with(mContext)
                    .load(url)
                    .apply(options)
                    .into(imageView);

            deleteView.setVisibility(View.VISIBLE);
        } else {
            /**
             * 添加按钮
             */
            Glide.with(mContext)
                    .load(R.drawable.evaluate_upload)
                    .into(imageView);

            deleteView.setVisibility(View.GONE);
        }

        return view;
    }

    public interface AdapterEvent {
        void onDelete(int position);
    }
}
