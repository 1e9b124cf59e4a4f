/*
 * Draws a spinning progress arc. While spinning, each onDraw paints a 270-degree arc 6dp thick,
 * moves the start angle on by 8 degrees and asks for another frame, so the view keeps redrawing
 * itself. stopSpinning clears the flag, and the next onDraw returns before it can schedule a
 * frame, which ends the loop.
 */
package com.galroto.convention.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A spinning arc shown while a request runs: spin() starts it, stopSpinning() stops it.
 */
public class ProgressWheel extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private boolean spinning;
    private float angle;

    public ProgressWheel(Context context) {
        this(context, null);
    }

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.rgb(198, 40, 40));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(6 * getResources().getDisplayMetrics().density);
    }

    public void spin() {
        spinning = true;
        invalidate();
    }

    public void stopSpinning() {
        spinning = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!spinning) {
            return;
        }
        // The stroke is centred on the oval's edge, so insetting by the full stroke width keeps
        // all of it inside the view.
        float inset = paint.getStrokeWidth();
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(bounds, angle, 270, false, paint);
        // The modulo keeps the start angle within 0 to 359: for example 356 + 8 = 364 wraps to 4.
        angle = (angle + 8) % 360;
        // This frame schedules the next one, which keeps the animation running without a timer.
        postInvalidateOnAnimation();
    }
}
