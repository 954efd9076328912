/*
 * A horizontal slider with two thumbs that selects a sub-range of a numeric span fixed at
 * construction. Positions are stored as fractions from 0 to 1 and are converted both to screen x,
 * leaving one thumb radius of margin at each end, and to values of the same boxed type as the
 * bounds. On touch down a thumb near the touch is picked, and each event moves it while keeping
 * min at or below max. The listener is told on release, or on every move when notifyWhileDragging
 * is set.
 */
package com.obroria.jelly.util.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class RangeSeekBar<T extends Number> extends View {

    private enum Thumb { MIN, MAX }

    private final T absoluteMin;
    private final T absoluteMax;
    private final double absoluteMinValue;
    private final double absoluteMaxValue;
    /**
     * The selected ends as fractions of the span; normalizedMin stays at or below normalizedMax.
     */
    private double normalizedMin = 0d;
    private double normalizedMax = 1d;
    /**
     * The thumb being dragged, or null when no drag is active.
     */
    private Thumb pressedThumb;
    private boolean notifyWhileDragging;
    private RangeSeekBarListener<T> listener;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float thumbRadius;
    private final float lineHeight;
    private final RectF rect = new RectF();

    public RangeSeekBar(T absoluteMin, T absoluteMax, Context context) {
        super(context);
        this.absoluteMin = absoluteMin;
        this.absoluteMax = absoluteMax;
        this.absoluteMinValue = absoluteMin.doubleValue();
        this.absoluteMaxValue = absoluteMax.doubleValue();
        float density = context.getResources().getDisplayMetrics().density;
        // A 12 dp thumb radius and a 3 dp line, converted to pixels.
        thumbRadius = 12 * density;
        lineHeight = 3 * density;
        setFocusable(true);
        setFocusableInTouchMode(true);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public T getAbsoluteMinValue() {
        return absoluteMin;
    }

    public T getAbsoluteMaxValue() {
        return absoluteMax;
    }

    public void setNotifyWhileDragging(boolean flag) {
        this.notifyWhileDragging = flag;
    }

    public void setOnRangeSeekBarChangeListener(RangeSeekBarListener<T> listener) {
        this.listener = listener;
    }

    public T getSelectedMinValue() {
        return normalizedToValue(normalizedMin);
    }

    public T getSelectedMaxValue() {
        return normalizedToValue(normalizedMax);
    }

    public void setSelectedMinValue(T value) {
        // Equal bounds would divide by zero in valueToNormalized, so the ends are pinned instead.
        if (absoluteMaxValue == absoluteMinValue) {
            normalizedMin = 0d;
        } else {
            // Clamped to 0 to 1 and not past the max thumb; e.g. bounds 0 to 100 with a value of
            // 30 give 0.3.
            normalizedMin = Math.max(0d, Math.min(1d, Math.min(valueToNormalized(value), normalizedMax)));
        }
        invalidate();
    }

    public void setSelectedMaxValue(T value) {
        if (absoluteMaxValue == absoluteMinValue) {
            normalizedMax = 1d;
        } else {
            normalizedMax = Math.max(0d, Math.min(1d, Math.max(valueToNormalized(value), normalizedMin)));
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Falls back to 200 px wide only when the parent sets no width limit.
        int width = 200;
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            width = MeasureSpec.getSize(widthMeasureSpec);
        }
        // The height fits one thumb diameter plus padding, reduced to the parent's limit when that
        // is smaller.
        int height = (int) (thumbRadius * 2 + getPaddingTop() + getPaddingBottom());
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerY = getHeight() * 0.5f;
        // The grey track runs between the thumb centres at the two extremes, inset one radius from
        // each edge.
        rect.set(thumbRadius, centerY - lineHeight / 2, getWidth() - thumbRadius, centerY + lineHeight / 2);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xff808080);
        canvas.drawRect(rect, paint);

        // Reuses the rect's vertical bounds to paint the selected segment between the thumbs in
        // blue.
        rect.left = normalizedToScreen(normalizedMin);
        rect.right = normalizedToScreen(normalizedMax);
        paint.setColor(0xff00aeef);
        canvas.drawRect(rect, paint);

        drawThumb(canvas, normalizedToScreen(normalizedMin), Thumb.MIN == pressedThumb);
        drawThumb(canvas, normalizedToScreen(normalizedMax), Thumb.MAX == pressedThumb);
    }

    private void drawThumb(Canvas canvas, float x, boolean pressed) {
        paint.setColor(pressed ? 0xffdddddd : 0xffffffff);
        // Circles are drawn at 80% of the radius, while the touch area in evalPressedThumb reaches
        // 1.5 radii.
        canvas.drawCircle(x, getHeight() * 0.5f, thumbRadius * 0.8f, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pressedThumb = evalPressedThumb(event.getX());
                if (pressedThumb == null) {
                    // Touches away from both thumbs fall through to the default View handling.
                    return super.onTouchEvent(event);
                }
                setPressed(true);
                invalidate();
                trackTouchEvent(event);
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (pressedThumb != null) {
                    trackTouchEvent(event);
                    if (notifyWhileDragging && listener != null) {
                        listener.onValuesChanged(this, getSelectedMinValue(), getSelectedMaxValue());
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pressedThumb != null) {
                    trackTouchEvent(event);
                }
                // On up or cancel the pressed state is cleared and the listener is told the final
                // values.
                setPressed(false);
                pressedThumb = null;
                invalidate();
                if (listener != null) {
                    listener.onValuesChanged(this, getSelectedMinValue(), getSelectedMaxValue());
                }
                break;
        }
        return true;
    }

    private void trackTouchEvent(MotionEvent event) {
        double value = screenToNormalized(event.getX());
        if (Thumb.MIN == pressedThumb) {
            // Each thumb is clamped by the other, so dragging min past max stops it at max.
            normalizedMin = Math.max(0d, Math.min(value, normalizedMax));
        } else if (Thumb.MAX == pressedThumb) {
            normalizedMax = Math.min(1d, Math.max(value, normalizedMin));
        }
        invalidate();
    }

    private Thumb evalPressedThumb(float touchX) {
        boolean minPressed = Math.abs(touchX - normalizedToScreen(normalizedMin)) <= thumbRadius * 1.5f;
        boolean maxPressed = Math.abs(touchX - normalizedToScreen(normalizedMax)) <= thumbRadius * 1.5f;
        if (minPressed && maxPressed) {
            // When both thumbs are in reach, e.g. when they overlap, a touch in the right half
            // takes MIN and one in the left half takes MAX, so thumbs stacked at an end can still
            // be pulled apart.
            return touchX / getWidth() > 0.5f ? Thumb.MIN : Thumb.MAX;
        } else if (minPressed) {
            return Thumb.MIN;
        } else if (maxPressed) {
            return Thumb.MAX;
        }
        return null;
    }

    private float normalizedToScreen(double normalized) {
        // E.g. a width of 500 and a radius of 24 map 0.5 to 24 + 0.5 * 452 = 250.
        return (float) (thumbRadius + normalized * (getWidth() - 2 * thumbRadius));
    }

    private double screenToNormalized(float screenX) {
        float width = getWidth();
        // A view too narrow for the track maps every touch to 0.
        if (width <= 2 * thumbRadius) {
            return 0d;
        }
        double result = (screenX - thumbRadius) / (width - 2 * thumbRadius);
        return Math.min(1d, Math.max(0d, result));
    }

    private double valueToNormalized(T value) {
        // E.g. bounds 10 to 20 and a value of 15 give 0.5; values outside the bounds give
        // fractions outside 0 to 1.
        return (value.doubleValue() - absoluteMinValue) / (absoluteMaxValue - absoluteMinValue);
    }

    @SuppressWarnings("unchecked")
    private T normalizedToValue(double normalized) {
        double value = absoluteMinValue + normalized * (absoluteMaxValue - absoluteMinValue);
        Number result;
        // The result type follows the runtime type of absoluteMin, and integral types round to
        // nearest, e.g. 0.33 across 0 to 10 is 3.3 and gives 3; other types come back as Double.
        if (absoluteMin instanceof Integer) {
            result = Integer.valueOf((int) Math.round(value));
        } else if (absoluteMin instanceof Long) {
            result = Long.valueOf(Math.round(value));
        } else if (absoluteMin instanceof Float) {
            result = Float.valueOf((float) value);
        } else if (absoluteMin instanceof Short) {
            result = Short.valueOf((short) Math.round(value));
        } else if (absoluteMin instanceof Byte) {
            result = Byte.valueOf((byte) Math.round(value));
        } else {
            result = Double.valueOf(value);
        }
        return (T) result;
    }
}
