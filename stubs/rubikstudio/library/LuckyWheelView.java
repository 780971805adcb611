// Stand-in for the LuckyWheelView library (not served here): a wheel of prize sectors that turns to a chosen one.
package rubikstudio.library;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.pelvenor.luckywheel.wheel.PrizeItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws the items as equal sectors in their colours, with their texts and icons, under a pointer
 * at the top. Item 1 starts under the pointer and the items follow clockwise.
 */
public class LuckyWheelView extends View {
    /** Told which item (1-based) lies under the pointer when a spin ends. */
    public interface LuckyRoundItemSelectedListener {
        void LuckyRoundItemSelected(int index);
    }

    private static final long SPIN_DURATION_MS = 4000;
    private static final int FULL_TURNS = 5;

    private final Paint sectorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final Path pointer = new Path();
    private final List<PrizeItem> items = new ArrayList<>();
    private LuckyRoundItemSelectedListener listener;
    private float rotation;
    private ValueAnimator spin;

    public LuckyWheelView(Context context) {
        this(context, null);
    }

    public LuckyWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
    }

    public void setData(List<PrizeItem> data) {
        items.clear();
        items.addAll(data);
        invalidate();
    }

    public void setLuckyWheelTextColor(int color) {
        textPaint.setColor(color);
        invalidate();
    }

    public void setLuckyRoundItemSelectedListener(LuckyRoundItemSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Turns the wheel, animated, until item {@code target} (1-based) is under the pointer, then
     * tells the listener. Ignored while a spin runs or when there is no such item.
     */
    public void startLuckyWheelWithTargetIndex(final int target) {
        if ((spin != null && spin.isRunning()) || target < 1 || target > items.size()) {
            return;
        }
        float sweep = 360f / items.size();
        float start = rotation % 360f;
        float rest = ((-(target - 1) * sweep - start) % 360f + 360f) % 360f;
        spin = ValueAnimator.ofFloat(start, start + FULL_TURNS * 360f + rest);
        spin.setDuration(SPIN_DURATION_MS);
        spin.setInterpolator(new DecelerateInterpolator());
        spin.addUpdateListener(animation -> {
            rotation = (float) animation.getAnimatedValue();
            invalidate();
        });
        spin.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                rotation = (-(target - 1) * sweep % 360f + 360f) % 360f;
                invalidate();
                if (listener != null) {
                    listener.LuckyRoundItemSelected(target);
                }
            }
        });
        spin.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (spin != null) {
            spin.removeAllListeners();
            spin.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx - getPaddingLeft(), cy - getPaddingTop());
        if (items.isEmpty() || radius <= 0) {
            return;
        }
        float sweep = 360f / items.size();
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        int iconSize = (int) (radius / 5);
        canvas.save();
        canvas.rotate(rotation, cx, cy);
        for (int i = 0; i < items.size(); i++) {
            PrizeItem item = items.get(i);
            // Item i's middle is at i * sweep clockwise from the top (-90 degrees on the canvas).
            sectorPaint.setColor(item.color);
            canvas.drawArc(oval, -90 + i * sweep - sweep / 2, sweep, true, sectorPaint);
            canvas.save();
            canvas.rotate(i * sweep, cx, cy);
            if (item.text != null) {
                canvas.drawText(item.text, cx, cy - radius * 0.78f, textPaint);
            }
            Drawable icon = item.icon != 0 ? getContext().getDrawable(item.icon) : null;
            if (icon != null) {
                int top = (int) (cy - radius * 0.68f);
                icon.setBounds((int) cx - iconSize / 2, top, (int) cx + iconSize / 2, top + iconSize);
                icon.draw(canvas);
            }
            canvas.restore();
        }
        canvas.restore();
        // The pointer stays at the top.
        float half = radius / 12;
        pointer.reset();
        pointer.moveTo(cx - half, cy - radius);
        pointer.lineTo(cx + half, cy - radius);
        pointer.lineTo(cx, cy - radius + 2 * half);
        pointer.close();
        sectorPaint.setColor(Color.RED);
        canvas.drawPath(pointer, sectorPaint);
    }
}
