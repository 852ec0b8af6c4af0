/*
 * Runs one floating heart: start adds the child at the configured size, builds a path with
 * createPath and the shared in-flight count, and plays FloatAnimation, which moves, tilts, scales
 * and fades the child along it. At the end the child is removed on a later main-loop turn and the
 * count drops.
 */
package com.selretro.zaobo.live.view.like;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;

import java.util.concurrent.atomic.AtomicInteger;

//爱心沿路径上飘、放大、渐隐，结束后移除
public class MyHoPathAnimator extends AbstractPathAnimator {
    /**
     * Hearts currently animating; each one raises the next path by 15 px.
     */
    private final AtomicInteger mCounter = new AtomicInteger(0);
    private final Handler mHandler;

    public MyHoPathAnimator(Config config) {
        super(config);
        mHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void start(final View child, final ViewGroup parent) {
        parent.addView(child, new ViewGroup.LayoutParams(mConfig.heartWidth, mConfig.heartHeight));
        // Factor 2 doubles animLength in the rise height.
        FloatAnimation anim = new FloatAnimation(createPath(mCounter, parent, 2), randomRotation(), parent, child);
        anim.setDuration(mConfig.animDuration);
        anim.setInterpolator(new LinearInterpolator());
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // Posted rather than removed in the end callback, which runs while the parent is
                // drawing.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        parent.removeView(child);
                    }
                });
                mCounter.decrementAndGet();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
                // Counted at animation start, so a heart counts once it begins to play.
                mCounter.incrementAndGet();
            }
        });
        child.startAnimation(anim);
    }

    static class FloatAnimation extends Animation {
        private final PathMeasure mPm;
        private final View mView;
        private final float mDistance;
        private final float mRotation;

        FloatAnimation(Path path, float rotation, View parent, View child) {
            mPm = new PathMeasure(path, false);
            mDistance = mPm.getLength();
            mView = child;
            mRotation = rotation;
            parent.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }

        @Override
        protected void applyTransformation(float factor, Transformation transformation) {
            Matrix matrix = transformation.getMatrix();
            // Only the position along the path goes into the matrix; the tilt is set on the view
            // itself.
            mPm.getMatrix(mDistance * factor, matrix, PathMeasure.POSITION_MATRIX_FLAG);
            mView.setRotation(mRotation * factor);
            float scale = 1F;
            // Times are measured against a fixed 3000 ms: until 200 ms the scale grows from 0.2 to
            // 1.1, until 300 ms it eases back to 1.0, then stays 1; factor 0.0333 gives 0.65.
            if (3000.0F * factor < 200.0F) {
                scale = scale(factor, 0.0D, 0.06666667014360428D, 0.20000000298023224D, 1.100000023841858D);
            } else if (3000.0F * factor < 300.0F) {
                scale = scale(factor, 0.06666667014360428D, 0.10000000149011612D, 1.100000023841858D, 1.0D);
            }
            mView.setScaleX(scale);
            mView.setScaleY(scale);
            // Alpha falls linearly from 1 to 0.
            transformation.setAlpha(1.0F - factor);
        }

        /**
         * Maps a linearly from the range b..c onto d..e.
         */
        private static float scale(double a, double b, double c, double d, double e) {
            return (float) ((a - b) / (c - b) * (e - d) + d);
        }
    }
}
