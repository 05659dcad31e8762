/*
 * Draws a progress ring: a grey full circle with a blue arc over it, swept clockwise from the top
 * in proportion to progress out of 100. setProgress may be called from any thread, because it
 * stores under the lock and asks for a redraw with postInvalidate.
 */
package com.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** A ring that fills clockwise from the top with the progress, 0 to 100. */
public class RoundProgressBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int progress;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
    }

    public synchronized int getProgress() {
        return progress;
    }

    public synchronized void setProgress(int progress) {
        this.progress = progress;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is a tenth of the width but at least 2 px; the oval is inset by it so the
        // ring stays inside the view.
        float stroke = Math.max(2, getWidth() / 10f);
        paint.setStrokeWidth(stroke);
        oval.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        paint.setColor(0xffdddddd);
        canvas.drawArc(oval, 0, 360, false, paint);
        paint.setColor(0xff24b8ff);
        // -90 degrees is the top; progress 25 sweeps 90 degrees, a quarter ring.
        canvas.drawArc(oval, -90, 360f * progress / 100, false, paint);
    }
}
