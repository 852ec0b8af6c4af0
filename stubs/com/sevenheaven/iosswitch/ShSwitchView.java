// Working replacement for SHSwitchView (com.sevenheaven.iosswitch.ShSwitchView), which no registry serves:
// an iOS-style on/off switch; a tap flips it. Only the members the app calls (isOn, setOn).
package com.sevenheaven.iosswitch;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class ShSwitchView extends View {
    private final float dp = getResources().getDisplayMetrics().density;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF shape = new RectF();
    private boolean on;

    public ShSwitchView(Context context) {
        this(context, null);
    }

    public ShSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        // A tap flips the state at once and redraws. SHSwitchView slides the knob across with an
        // animation, and this stub offers no listener for the change.
        setOnClickListener(v -> setOn(!on));
    }

    public boolean isOn() {
        return on;
    }

    public void setOn(boolean on) {
        this.on = on;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize((int) (52 * dp), widthMeasureSpec), resolveSize((int) (32 * dp), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        float w = getWidth();
        paint.setColor(on ? Color.rgb(0x4c, 0xd8, 0x64) : Color.rgb(0xe5, 0xe5, 0xe5));
        shape.set(0, 0, w, h);
        canvas.drawRoundRect(shape, h / 2, h / 2, paint);
        paint.setColor(Color.WHITE);
        float r = h / 2 - 2 * dp;
        canvas.drawCircle(on ? w - h / 2 : h / 2, h / 2, r, paint);
    }
}
