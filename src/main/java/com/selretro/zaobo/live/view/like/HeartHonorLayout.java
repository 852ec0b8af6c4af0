/*
 * Hosts the floating heart animation: the layout reads HeartLayout style attributes into a Config,
 * builds a MyHoPathAnimator from it, and each addHeart call creates a HonorHeartView and hands it
 * to that animator with this layout as the parent.
 */
package com.selretro.zaobo.live.view.like;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.selretro.zaobo.R;

//爱心管理类
public class HeartHonorLayout extends RelativeLayout {

    /**
     * Created in init, replaced through setAnimator, and used by every addHeart call.
     */
    private AbstractPathAnimator mAnimator;
    public HeartHonorLayout(Context context) {
        super(context);
        init(null, 0);
    }

    public HeartHonorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public HeartHonorLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    /**
     * All three constructors end here; the one-argument constructor passes null attrs and 0, so
     * values come only from theme defaults.
     */
    private void init(AttributeSet attrs, int defStyle) {
        final TypedArray a = getContext().obtainStyledAttributes(
                attrs, R.styleable.HeartLayout, defStyle, 0);
        //AbstractPathAnimator动画管理类
        AbstractPathAnimator.Config config = AbstractPathAnimator.Config.fromTypeArray(a);
        mAnimator = new MyHoPathAnimator(config);
        // Recycled only after fromTypeArray has read every value it needs, because a recycled
        // TypedArray must not be read again.
        a.recycle();
    }

    public AbstractPathAnimator getAnimator(){
        return mAnimator;
    }

    public void setAnimator(AbstractPathAnimator animator) {
        // Children started by the old animator are stopped and removed first, so no heart is left
        // half-animated once the new animator takes over.
        clearAnimation();
        mAnimator = animator;
    }

    @Override
    public void clearAnimation() {
        for(int i = 0; i < getChildCount(); i++){
            View child = getChildAt(i);
            child.clearAnimation();
        }
        removeAllViews();
    }

    //添加爱心
    public void addHeart(int colorRandom){
        HonorHeartView heart=new HonorHeartView(getContext());
        heart.setColor(colorRandom);
        // The animator gets this layout as the container the heart is animated within.
        mAnimator.start(heart, this);//开始动画
    }

    public void addHeart(int colorRandom,int img1,int img2){
        HonorHeartView heart=new HonorHeartView(getContext());
        heart.setColorAndDrawables(colorRandom,img1,img2);
        mAnimator.start(heart, this);//开始动画
    }


}
