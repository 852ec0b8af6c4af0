/*
 * One heart image: setColor stacks the border drawable under a copy of the heart drawable tinted
 * with the color, and setColorAndDrawables swaps both resources before recoloring.
 */
package com.selretro.zaobo.live.view.like;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.selretro.zaobo.R;

//一颗爱心：描边图在下，按颜色着色的爱心图在上
public class HonorHeartView extends AppCompatImageView {
    private int mHeartResId = R.drawable.heart;
    private int mHeartBorderResId = R.drawable.heart_border;

    public HonorHeartView(Context context) {
        super(context);
    }

    public void setColor(int color) {
        // mutate gives these drawables their own state, so the color filter does not tint other
        // users of the same resource.
        Drawable border = ContextCompat.getDrawable(getContext(), mHeartBorderResId).mutate();
        Drawable heart = ContextCompat.getDrawable(getContext(), mHeartResId).mutate();
        // SRC_ATOP keeps the heart's shape and alpha while replacing its color.
        heart.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        setImageDrawable(new LayerDrawable(new Drawable[]{border, heart}));
    }

    public void setColorAndDrawables(int color, int heartResId, int heartBorderResId) {
        mHeartResId = heartResId;
        mHeartBorderResId = heartBorderResId;
        setColor(color);
    }
}
