/*
 * Draws a grey track viewWidth pixels long with a blue span and two circles between leftX and
 * rightX, and turns touches into thumb moves that it reports to a single listener. setViewWidth
 * must be called before thumbs or percentages mean anything: the thumb setters scale by viewWidth,
 * and notifyListener stays silent while it is 0. Positions are stored in pixels, and percentages
 * are derived only when a change is reported.
 */
package com.elvania.videospeed.rangeseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A window over a bar of a set width: two thumbs whose positions are reported in percent of that
 * width. While a thumb is dragged the listener gets view mode 1, on release mode 2 and then
 * SeekBarStop.
 */
public class WindowedSeekBar extends View {

    public interface SeekBarChangeListener {
        void SeekBarValueChanged(int leftThumb, int leftThumbX, int rightThumb, int rightThumbX, int width, int viewmode);

        void SeekBarStop(int id);
    }

    /**
     * Track length in pixels, as given to setViewWidth, not the view's measured width.
     */
    private int viewWidth;
    private float leftX, rightX;
    /**
     * Chosen on ACTION_DOWN and kept for the whole gesture, so a drag never switches thumbs
     * partway through.
     */
    private boolean draggingLeft;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private SeekBarChangeListener listener;

    public WindowedSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewWidth(int width) {
        viewWidth = width;
    }

    public int getViewWidth() {
        return viewWidth;
    }

    /**
     * Puts the thumbs at both ends of the bar.
     */
    public void resetThumbs() {
        leftX = 0;
        rightX = viewWidth;
        invalidate();
    }

    public void setLeftThumb(double percent) {
        // For example, 25 percent of a 400 px bar puts leftX at 100. The percent is not clamped,
        // so values outside 0..100 place the thumb off the track.
        leftX = (float) (percent * viewWidth / 100);
        invalidate();
    }

    public void setRightThumb(double percent) {
        rightX = (float) (percent * viewWidth / 100);
        invalidate();
    }

    public void setSeekBarChangeListener(SeekBarChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        float radius = getHeight() / 4f;
        paint.setStrokeWidth(radius / 2);
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(0, y, viewWidth, y, paint);
        paint.setColor(Color.rgb(0x15, 0x65, 0xC0));
        canvas.drawLine(leftX, y, rightX, y, paint);
        canvas.drawCircle(leftX, y, radius, paint);
        canvas.drawCircle(rightX, y, radius, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Clamping to 0..viewWidth stops a finger that drags past either end from pushing a thumb
        // off the track.
        float x = Math.max(0, Math.min(viewWidth, event.getX()));
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The nearer thumb is picked. On a tie, including both thumbs at the same spot,
                // the right thumb is taken.
                draggingLeft = Math.abs(x - leftX) < Math.abs(x - rightX);
                // Keeps a scrolling parent from taking the gesture over once a drag has started.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                moveThumb(x);
                notifyListener(1);
                return true;
            case MotionEvent.ACTION_UP:
                moveThumb(x);
                notifyListener(2);
                if (listener != null) {
                    listener.SeekBarStop(getId());
                }
                return true;
        }
        // Other actions, such as ACTION_CANCEL, are not consumed and leave the thumbs where the
        // last move put them.
        return false;
    }

    private void moveThumb(float x) {
        if (draggingLeft) {
            // Each thumb stops at the other one, so leftX never passes rightX.
            leftX = Math.min(x, rightX);
        } else {
            rightX = Math.max(x, leftX);
        }
        invalidate();
    }

    private void notifyListener(int viewmode) {
        if (listener != null && viewWidth > 0) {
            // Percentages are rounded. With viewWidth 400 and leftX 101, the listener gets 25 as
            // the percent and 101 as the pixel position.
            listener.SeekBarValueChanged(Math.round(leftX * 100 / viewWidth), (int) leftX,
                    Math.round(rightX * 100 / viewWidth), (int) rightX, viewWidth, viewmode);
        }
    }
}
