// Working replacement for QBadgeView (q.rorbin:badgeview), which no registry here serves: a small round badge
// with a number, drawn over the top-right corner of the view it is bound to (in that view's overlay, or its
// parent's); a number of 0 hides it.
package q.rorbin.badgeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;

public class QBadgeView extends View {
    private final float dp = getResources().getDisplayMetrics().density;
    private final Paint background = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF shape = new RectF();
    private int number;
    private View target;

    public QBadgeView(Context context) {
        super(context);
        background.setColor(Color.RED);
        text.setColor(Color.WHITE);
        text.setTextSize(10 * dp);
        text.setTextAlign(Paint.Align.CENTER);
        setVisibility(GONE);
    }

    public QBadgeView setBadgeBackgroundColor(int color) {
        background.setColor(color);
        invalidate();
        return this;
    }

    /** Puts the badge over the target's top-right corner, and keeps it there when the target is laid out again. */
    public QBadgeView bindTarget(View target) {
        if (this.target != null) unbind();
        this.target = target;
        host().getOverlay().add(this);
        target.addOnLayoutChangeListener(follow);
        place();
        return this;
    }

    public void setBadgeNumber(int number) {
        this.number = number;
        setVisibility(number > 0 ? VISIBLE : GONE);
        setContentDescription(number > 0 ? label() : null);
        place();
    }

    public int getBadgeNumber() {
        return number;
    }

    private final OnLayoutChangeListener follow = (v, l, t, r, b, ol, ot, or, ob) -> place();

    private void unbind() {
        target.removeOnLayoutChangeListener(follow);
        host().getOverlay().remove(this);
    }

    /** The target itself when it can hold a view in its overlay, else its parent. */
    private ViewGroup host() {
        return target instanceof ViewGroup ? (ViewGroup) target : (ViewGroup) target.getParent();
    }

    private String label() {
        return number > 99 ? "99+" : String.valueOf(number);
    }

    /** Sizes the badge to its text and lays it out at the target's top-right corner, in the host's coordinates. */
    private void place() {
        if (target == null) return;
        Paint.FontMetrics metrics = text.getFontMetrics();
        int height = (int) (metrics.descent - metrics.ascent + 4 * dp);
        int width = Math.max(height, (int) (text.measureText(label()) + 8 * dp));
        int right = target == host() ? target.getWidth() : target.getRight();
        int top = target == host() ? 0 : target.getTop();
        measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        layout(right - width, top, right, top + height);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        shape.set(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(shape, getHeight() / 2f, getHeight() / 2f, background);
        Paint.FontMetrics metrics = text.getFontMetrics();
        canvas.drawText(label(), getWidth() / 2f, getHeight() / 2f - (metrics.ascent + metrics.descent) / 2, text);
    }
}
