/*
 * Keeps the selection as two fractions of the absolute range, and converts them to pixels for
 * drawing, back from touch x, and to T for callers. Drawing leaves thumbRadius of padding at each
 * end so the circles fit, and the same padding is removed when a touch is mapped. Both the setters
 * and touches keep min at or below max by pinning the moved end against the other one. SeekBarTop
 * reuses these fields and mappings for its own drawing.
 */
package com.elvania.videospeed.seekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * Two-thumb range bar between an absolute min and max. A drag moves the thumb nearer to the
 * finger and reports the new range to the listener.
 */
public class SeekBarBottom<T extends Number> extends View {

    public interface OnRangeSeekBarChangeListener<T> {
        void onRangeSeekBarValuesChanged(SeekBarBottom<?> bar, T minValue, T maxValue, boolean fromUser);
    }

    /**
     * These are the range end points. The runtime type of absoluteMinValue decides how
     * normalizedToValue rounds its result.
     */
    private final T absoluteMinValue, absoluteMaxValue;
    // selected values as fractions 0..1 of the absolute range
    protected double normalizedMinValue = 0d, normalizedMaxValue = 1d;
    /**
     * A 10 dp radius converted to pixels. It also pads both ends of the track and sets the view
     * height.
     */
    protected final float thumbRadius;
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean draggingMin;
    private OnRangeSeekBarChangeListener<T> listener;

    public SeekBarBottom(T absoluteMinValue, T absoluteMaxValue, Context context) {
        super(context);
        this.absoluteMinValue = absoluteMinValue;
        this.absoluteMaxValue = absoluteMaxValue;
        thumbRadius = 10 * getResources().getDisplayMetrics().density;
    }

    public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener<T> listener) {
        this.listener = listener;
    }

    public T getSelectedMinValue() {
        return normalizedToValue(normalizedMinValue);
    }

    public void setSelectedMinValue(T value) {
        // The value is clamped to 0..1 and capped at the current max, so a min set above the max
        // makes both equal. To move the whole range upward, set the max first.
        normalizedMinValue = Math.min(valueToNormalized(value), normalizedMaxValue);
        invalidate();
    }

    public T getSelectedMaxValue() {
        return normalizedToValue(normalizedMaxValue);
    }

    public void setSelectedMaxValue(T value) {
        normalizedMaxValue = Math.max(valueToNormalized(value), normalizedMinValue);
        invalidate();
    }

    @SuppressWarnings("unchecked")
    private T normalizedToValue(double normalized) {
        double min = absoluteMinValue.doubleValue();
        // Linear mapping: with an absolute range of 0..10000, a fraction of 0.25 gives 2500.0.
        double value = min + normalized * (absoluteMaxValue.doubleValue() - min);
        if (absoluteMinValue instanceof Integer) {
            // Integer and Long results are rounded to the nearest whole number. Any other Number
            // type, Float included, comes back as a Double.
            return (T) Integer.valueOf((int) Math.round(value));
        }
        if (absoluteMinValue instanceof Long) {
            return (T) Long.valueOf(Math.round(value));
        }
        return (T) Double.valueOf(value);
    }

    private double valueToNormalized(T value) {
        double min = absoluteMinValue.doubleValue();
        double span = absoluteMaxValue.doubleValue() - min;
        // An empty range, where min equals max, maps every value to 0 instead of dividing by zero.
        if (span == 0) {
            return 0d;
        }
        return Math.min(1d, Math.max(0d, (value.doubleValue() - min) / span));
    }

    protected float normalizedToScreen(double normalized) {
        // With a width of 500 px and a thumbRadius of 20 px, 0.5 maps to 20 + 0.5 * 460 = 250.
        return (float) (thumbRadius + normalized * (getWidth() - 2 * thumbRadius));
    }

    private double screenToNormalized(float x) {
        float width = getWidth() - 2 * thumbRadius;
        // Before layout the usable width is 0 or less, so a touch then maps to 0 rather than to a
        // negative or infinite fraction.
        if (width <= 0) {
            return 0d;
        }
        return Math.min(1d, Math.max(0d, (x - thumbRadius) / width));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes whatever width the parent offers and a fixed height of four thumb radii. The
        // height spec is ignored.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), (int) (thumbRadius * 4));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        paint.setStrokeWidth(thumbRadius / 2);
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(thumbRadius, y, getWidth() - thumbRadius, y, paint);
        paint.setColor(Color.rgb(0x15, 0x65, 0xC0));
        canvas.drawLine(normalizedToScreen(normalizedMinValue), y, normalizedToScreen(normalizedMaxValue), y, paint);
        canvas.drawCircle(normalizedToScreen(normalizedMinValue), y, thumbRadius, paint);
        canvas.drawCircle(normalizedToScreen(normalizedMaxValue), y, thumbRadius, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled bar returns false so the touch can go to another view. The SeekBarTop overlay
        // depends on this.
        if (!isEnabled()) {
            return false;
        }
        double touched = screenToNormalized(event.getX());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The nearer thumb is chosen, and a tie picks the max thumb. ACTION_DOWN itself
                // moves nothing and notifies no one.
                draggingMin = Math.abs(touched - normalizedMinValue) < Math.abs(touched - normalizedMaxValue);
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
            // ACTION_UP shares the move handling, so the release point is applied and reported as
            // the final change.
            case MotionEvent.ACTION_UP:
                if (draggingMin) {
                    normalizedMinValue = Math.min(touched, normalizedMaxValue);
                } else {
                    normalizedMaxValue = Math.max(touched, normalizedMinValue);
                }
                invalidate();
                if (listener != null) {
                    listener.onRangeSeekBarValuesChanged(this, getSelectedMinValue(), getSelectedMaxValue(), true);
                }
                break;
        }
        // Every other action, including ACTION_CANCEL, is still consumed but changes nothing.
        return true;
    }
}
