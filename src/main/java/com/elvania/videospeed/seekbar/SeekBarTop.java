package com.elvania.videospeed.seekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;

/**
 * Playback mirror laid over SeekBarBottom: it shows the played part of the range (from the
 * selected min to the selected max, which follows the playback position) and takes no touches
 * while disabled.
 */
public class SeekBarTop<T extends Number> extends SeekBarBottom<T> {

    public SeekBarTop(T absoluteMinValue, T absoluteMaxValue, Context context) {
        super(absoluteMinValue, absoluteMaxValue, context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        paint.setStrokeWidth(thumbRadius / 2);
        paint.setColor(Color.rgb(0xFF, 0x6F, 0x00));
        canvas.drawLine(normalizedToScreen(normalizedMinValue), y, normalizedToScreen(normalizedMaxValue), y, paint);
        canvas.drawCircle(normalizedToScreen(normalizedMaxValue), y, thumbRadius / 2, paint);
    }
}
