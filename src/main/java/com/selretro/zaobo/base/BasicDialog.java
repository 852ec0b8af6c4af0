/*
 * Each constructor inflates the getView layout, sets it as content and passes it to reader for
 * binding.
 */
package com.selretro.zaobo.base;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

/**
 * 对话框基类：创建时加载 getView() 的布局并交给 reader() 绑定
 */
public abstract class BasicDialog extends Dialog {

    public BasicDialog(Context context) {
        super(context);
        init();
    }

    public BasicDialog(Context context, int themeResId) {
        super(context, themeResId);
        init();
    }

    /**
     * Runs inside the constructor, so subclass fields are still uninitialised when getView and
     * reader run.
     */
    private void init() {
        View view = LayoutInflater.from(getContext()).inflate(getView(), null);
        setContentView(view);
        reader(getContext(), view);
    }

    /** 对话框布局 */
    public abstract int getView();

    public abstract void reader(Context context, View view);
}
