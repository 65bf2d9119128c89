/*
 * All geometry is recomputed in onDraw from the view's smaller side, so setMaxSpeed and setSpeed
 * only store the value and invalidate. The gauge spans 270 degrees starting at 135, leaving its
 * gap at the bottom.
 */
package com.ixbetec.studeasepallavi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Speedometer: a grey arc, the part up to the current speed in colour, and the speed in the
 * middle. A new speed is drawn at once.
 */
public class ClsSpdVw extends View {

    public double maxSpeed = 100.0, speed = 0.0;
    public Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG), textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public RectF oval = new RectF();

    public ClsSpdVw(Context context, AttributeSet attrs) {
        super(context, attrs);
        arcPaint.setStyle(Paint.Style.STROKE);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setMaxSpeed(double maxSpeed) {
        this.maxSpeed = maxSpeed;
        invalidate();
    }

    public void setSpeed(double speed, long durationMs, long delayMs) {
        this.speed = speed;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        float stroke = size / 10;
        arcPaint.setStrokeWidth(stroke);
        // Insets by a full stroke, e.g. a 300-pixel side gives stroke 30 and an oval from 30 to
        // 270.
        oval.set(stroke, stroke, size - stroke, size - stroke);
        arcPaint.setColor(Color.LTGRAY);
        canvas.drawArc(oval, 135, 270, false, arcPaint);
        arcPaint.setColor(Color.parseColor("#435D88"));
        // Clamping speed to maxSpeed caps the sweep at 270 degrees: 50 of 100 sweeps 135, and 150
        // of 100 still sweeps 270.
        canvas.drawArc(oval, 135, (float) (270 * Math.min(speed, maxSpeed) / maxSpeed), false, arcPaint);
        textPaint.setTextSize(size / 5);
        // The text shows the unclamped speed, rounded; for a 300-pixel side it is 60 pixels tall
        // with its baseline at 170.
        canvas.drawText(String.valueOf(Math.round(speed)), size / 2, size / 2 + size / 15, textPaint);
    }
}
