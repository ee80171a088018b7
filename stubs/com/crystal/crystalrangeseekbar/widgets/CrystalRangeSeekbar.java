// Stand-in for Crystal Range Seekbar (com.crystal.crystalrangeseekbar.widgets.CrystalRangeSeekbar): a bar with two
// thumbs over [min, max]; dragging moves the nearer thumb (thumbs can't cross), valueChanged while dragging,
// finalValue on release.
package com.crystal.crystalrangeseekbar.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarChangeListener;
import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarFinalValueListener;

public class CrystalRangeSeekbar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float thumbRadius;
    private float minValue = 0;
    private float maxValue = 100;
    /**
     * Thumb positions as fractions of the bar (0..1), so a new min/max keeps the thumbs in place.
     */
    private float leftThumb = 0;
    private float rightThumb = 1;
    private boolean draggingLeft;
    private OnRangeSeekbarChangeListener changeListener;
    private OnRangeSeekbarFinalValueListener finalValueListener;

    public CrystalRangeSeekbar(Context context) {
        this(context, null);
    }

    public CrystalRangeSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // In this stub the attributes reach only View, and the range, bar colours and 10 dp thumb
        // radius are fixed in code. The library reads its range and colours from its own XML
        // attributes.
        thumbRadius = 10 * getResources().getDisplayMetrics().density;
    }

    public void setMinValue(float minValue) {
        this.minValue = minValue;
        invalidate();
    }

    public void setMaxValue(float maxValue) {
        this.maxValue = maxValue;
        invalidate();
    }

    /**
     * Reports the current range at once, so the caller's labels show it.
     */
    public void setOnRangeSeekbarChangeListener(OnRangeSeekbarChangeListener listener) {
        changeListener = listener;
        if (listener != null) {
            listener.valueChanged(valueAt(leftThumb), valueAt(rightThumb));
        }
    }

    public void setOnRangeSeekbarFinalValueListener(OnRangeSeekbarFinalValueListener listener) {
        finalValueListener = listener;
    }

    private Float valueAt(float fraction) {
        return minValue + fraction * (maxValue - minValue);
    }

    private float xAt(float fraction) {
        return thumbRadius + fraction * (getWidth() - 2 * thumbRadius);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (2 * thumbRadius) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        paint.setStrokeWidth(thumbRadius / 2);
        paint.setColor(0xFFBDBDBD);
        canvas.drawLine(xAt(0), y, xAt(1), y, paint);
        paint.setColor(0xFF3F51B5);
        canvas.drawLine(xAt(leftThumb), y, xAt(rightThumb), y, paint);
        canvas.drawCircle(xAt(leftThumb), y, thumbRadius, paint);
        canvas.drawCircle(xAt(rightThumb), y, thumbRadius, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float fraction = (event.getX() - thumbRadius) / Math.max(1, getWidth() - 2 * thumbRadius);
        fraction = Math.max(0, Math.min(1, fraction));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The nearer thumb is taken; when both sit together, the side of the touch decides.
                draggingLeft = Math.abs(fraction - leftThumb) < Math.abs(fraction - rightThumb)
                        || (leftThumb == rightThumb && fraction < leftThumb);
                // Keeps a list around the bar from taking the drag over.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                break;
            default:
                return true;
        }
        if (draggingLeft) {
            leftThumb = Math.min(fraction, rightThumb);
        } else {
            rightThumb = Math.max(fraction, leftThumb);
        }
        invalidate();
        if (changeListener != null) {
            changeListener.valueChanged(valueAt(leftThumb), valueAt(rightThumb));
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP && finalValueListener != null) {
            finalValueListener.finalValue(valueAt(leftThumb), valueAt(rightThumb));
        }
        return true;
    }
}
