package com.selretro.zaobo.imp;

import android.view.View;

/**
 * 列表项里子控件的点击事件：eventType 为被点击控件的 id，bean 为该项数据，childview 为被点击的控件。
 * （Java 接口：实现方可将 bean 声明为可空或非空）
 */
public interface ViewEventListener<T> {
    /**
     * eventType is a view id, so compare it against R.id values.
     */
    void onViewEvent(int eventType, T bean, int position, View childview);
}
