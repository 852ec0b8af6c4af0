/*
 * Base for the floating-heart animation: Config holds sizes and timing from HeartLayout
 * attributes, randomRotation gives a small random tilt, and createPath builds the random two-curve
 * path a heart follows upward; subclasses implement start.
 */
package com.selretro.zaobo.live.view.like;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Path;
import android.view.View;
import android.view.ViewGroup;

import com.selretro.zaobo.R;

import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

//爱心飘动的路径动画基类
public abstract class AbstractPathAnimator {
    private final Random mRandom;
    protected final Config mConfig;

    public AbstractPathAnimator(Config config) {
        mConfig = config;
        mRandom = new Random();
    }

    public float randomRotation() {
        // Uniform in [-14.3, 14.3) degrees; nextFloat 0.5 gives 0.
        return mRandom.nextFloat() * 28.6F - 14.3F;
    }

    //从底部起点向上的两段贝塞尔曲线，左右随机摆动
    public Path createPath(AtomicInteger counter, View view, int factor) {
        Random r = mRandom;
        // xRand must be positive or nextInt throws; the offset lands in [0, xRand) before
        // xPointFactor is added.
        int x = r.nextInt(mConfig.xRand);
        int x2 = r.nextInt(mConfig.xRand);
        int y = view.getHeight() - mConfig.initY;
        // Rise height is 15 px per heart in flight, plus animLength times factor, plus up to
        // animLengthRand; counter 2, animLength 300, factor 2 and random 100 give 730.
        int y2 = counter.intValue() * 15 + mConfig.animLength * factor + r.nextInt(mConfig.animLengthRand);
        // factor now becomes the control-point offset, 730 / 6 = 121 in integer division; a
        // bezierFactor of 0 would throw.
        factor = y2 / mConfig.bezierFactor;
        x = mConfig.xPointFactor + x;
        x2 = mConfig.xPointFactor + x2;
        // With y 1000 and rise 730, y3 = 270 is the top end and y2 becomes 635, the midpoint where
        // the two curves join.
        int y3 = y - y2;
        y2 = y - y2 / 2;
        Path p = new Path();
        p.moveTo(mConfig.initX, y);
        p.cubicTo(mConfig.initX, y - factor, x, y2 + factor, x, y2);
        p.moveTo(x, y2);
        p.cubicTo(x, y2 - factor, x2, y3 + factor, x2, y3);
        return p;
    }

    //把child加进parent并开始飘动
    public abstract void start(View child, ViewGroup parent);

    public static class Config {
        public int initX;
        public int initY;
        public int xRand;
        public int animLengthRand;
        public int bezierFactor;
        public int xPointFactor;
        public int animLength;
        public int heartWidth;
        public int heartHeight;
        public int animDuration;

        /**
         * Dimensions fall back to dp defaults times density, so density 2 gives initX 60 px;
         * bezierFactor (6) and animDuration (3000 ms) are plain integers.
         */
        public static Config fromTypeArray(TypedArray typedArray) {
            Config config = new Config();
            Resources res = typedArray.getResources();
            float dp = res.getDisplayMetrics().density;
            config.initX = (int) typedArray.getDimension(R.styleable.HeartLayout_initX, 30 * dp);
            config.initY = (int) typedArray.getDimension(R.styleable.HeartLayout_initY, 25 * dp);
            config.xRand = (int) typedArray.getDimension(R.styleable.HeartLayout_xRand, 50 * dp);
            config.animLength = (int) typedArray.getDimension(R.styleable.HeartLayout_animLength, 150 * dp);
            config.animLengthRand = (int) typedArray.getDimension(R.styleable.HeartLayout_animLengthRand, 150 * dp);
            config.bezierFactor = typedArray.getInteger(R.styleable.HeartLayout_bezierFactor, 6);
            config.xPointFactor = (int) typedArray.getDimension(R.styleable.HeartLayout_xPointFactor, 30 * dp);
            config.heartWidth = (int) typedArray.getDimension(R.styleable.HeartLayout_heart_width, 32 * dp);
            config.heartHeight = (int) typedArray.getDimension(R.styleable.HeartLayout_heart_height, 28 * dp);
            config.animDuration = typedArray.getInteger(R.styleable.HeartLayout_anim_duration, 3000);
            return config;
        }
    }
}
