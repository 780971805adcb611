// Stand-in for the ScratchView library (not served here): a text under a cover that touch strokes erase.
package com.cooltechworks.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import java.util.Arrays;

/**
 * The cover is a bitmap drawn over the text; strokes clear it. The uncovered share is counted on a
 * grid of cells (not read back from pixels): a cell is uncovered once a stroke passes over its
 * middle.
 */
public class ScratchTextView extends TextView {
    /** Told of the uncovered share (0..1) as it grows, and once when most of the text shows. */
    public interface IRevealListener {
        void onRevealed(ScratchTextView view);

        void onRevealPercentChangedListener(ScratchTextView view, float percent);
    }

    /** The uncovered share at which the text counts as revealed and the rest of the cover goes. */
    public static final float REVEAL_SHARE = 0.7f;
    private static final int GRID = 20;

    private final Paint erasePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final boolean[] cleared = new boolean[GRID * GRID];
    private int clearedCount;
    private Bitmap cover;
    private Canvas coverCanvas;
    private float lastX;
    private float lastY;
    private boolean revealed;
    private IRevealListener listener;

    public ScratchTextView(Context context) {
        this(context, null);
    }

    public ScratchTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public ScratchTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        erasePaint.setStyle(Paint.Style.STROKE);
        erasePaint.setStrokeCap(Paint.Cap.ROUND);
        erasePaint.setStrokeJoin(Paint.Join.ROUND);
        erasePaint.setStrokeWidth(28 * getResources().getDisplayMetrics().density);
    }

    public void setRevealListener(IRevealListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && h > 0 && !revealed) {
            cover = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            cover.eraseColor(Color.LTGRAY);
            coverCanvas = new Canvas(cover);
            Arrays.fill(cleared, false);
            clearedCount = 0;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (cover != null && !revealed) {
            canvas.drawBitmap(cover, 0, 0, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (revealed || cover == null) {
            return super.onTouchEvent(event);
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                coverCanvas.drawPoint(x, y, erasePaint);
                scratched(x, y, x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                coverCanvas.drawLine(lastX, lastY, x, y, erasePaint);
                scratched(lastX, lastY, x, y);
                break;
            default:
                return true;
        }
        lastX = x;
        lastY = y;
        invalidate();
        return true;
    }

    /** Marks the cells whose middles lie within the stroke from (x0, y0) to (x1, y1). */
    private void scratched(float x0, float y0, float x1, float y1) {
        float cellW = (float) getWidth() / GRID;
        float cellH = (float) getHeight() / GRID;
        float radius = erasePaint.getStrokeWidth() / 2;
        int before = clearedCount;
        for (int row = 0; row < GRID; row++) {
            for (int col = 0; col < GRID; col++) {
                int cell = row * GRID + col;
                if (!cleared[cell] && distance((col + 0.5f) * cellW, (row + 0.5f) * cellH, x0, y0, x1, y1) <= radius) {
                    cleared[cell] = true;
                    clearedCount++;
                }
            }
        }
        if (clearedCount == before) {
            return;
        }
        float share = (float) clearedCount / cleared.length;
        if (listener != null) {
            listener.onRevealPercentChangedListener(this, share);
        }
        if (share >= REVEAL_SHARE) {
            revealed = true;
            cover = null;
            coverCanvas = null;
            if (listener != null) {
                listener.onRevealed(this);
            }
        }
    }

    /** Distance from point (px, py) to the segment from (x0, y0) to (x1, y1). */
    private static float distance(float px, float py, float x0, float y0, float x1, float y1) {
        float dx = x1 - x0;
        float dy = y1 - y0;
        float lengthSquared = dx * dx + dy * dy;
        float t = lengthSquared == 0 ? 0 : Math.max(0, Math.min(1, ((px - x0) * dx + (py - y0) * dy) / lengthSquared));
        return (float) Math.hypot(px - (x0 + t * dx), py - (y0 + t * dy));
    }
}
