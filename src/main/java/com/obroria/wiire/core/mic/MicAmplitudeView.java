/*
 * Draws a filled circle that grows with microphone amplitude: its radius is zeroAmpSize at 0 and
 * half the view width at 1. The input is smoothed over the last five values, and the drawn size
 * eases toward it across frames.
 */
package com.obroria.wiire.core.mic;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class MicAmplitudeView extends View {

    public MicAmplitudeView(Context context) {
        super(context);
        // Field initializers run before this body, so paint already exists.
        paint.setColor(Color.DKGRAY);
    }

    public MicAmplitudeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.DKGRAY);
    }

    public MicAmplitudeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setColor(Color.DKGRAY);
    }

    private Paint paint = new Paint(0);
    private float[] samples = new float[5];
    private int sampleIndex;
    private float smoothedAmplitude;
    private float displayedAmplitude;
    private long lastDrawTime;
    private float zeroAmpSize;

    public void setAmplitude(float amp) {
        // Track the last <samples.length> amplitudes
        samples[sampleIndex++ % samples.length] = amp;
        float sum = 0;
        for (float a : samples) {
            sum += a;
        }
        // Rises show at once while drops fade over five samples: after four 0.2 values, 0.9 gives
        // 0.9, and a following 0.1 gives the average 0.32.
        smoothedAmplitude = Math.max(amp, sum / samples.length);
        invalidate();
    }

    public void setZeroAmpSize(float size) {
        this.zeroAmpSize = size;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Interpolate between displayedAmplitude and smoothedAmplitude
        long delta = System.currentTimeMillis() - lastDrawTime;
        if (displayedAmplitude != smoothedAmplitude) {
            float diff = Math.abs(displayedAmplitude - smoothedAmplitude) * Math.signum(displayedAmplitude - smoothedAmplitude);
            // Closes 0.5% of the gap per millisecond, about 8% in a 16 ms frame; redrawing repeats
            // until the two values match.
            displayedAmplitude -= delta * (diff * 0.005f);
            if (Math.signum(displayedAmplitude - smoothedAmplitude) != Math.signum(diff)) {
                displayedAmplitude = smoothedAmplitude;
            }
            invalidate();
        }
        lastDrawTime = System.currentTimeMillis();

        canvas.drawCircle(getWidth() / 2,
                getHeight() / 2,
                zeroAmpSize + displayedAmplitude * (getWidth() / 2 - zeroAmpSize),
                paint);
    }
}
