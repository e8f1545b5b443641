/*
 * Stand-in for MPAndroidChart, which no reachable registry serves: only the members that the app
 * calls. The charts keep their data and draw it plainly.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

/** A polyline through the entries, x by index over the labels, y scaled between the lowest and highest value. */
public class LineChart extends Chart<LineData> {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisRight = new YAxis();

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    /** The y range always follows the data here. */
    public void setAutoScaleMinMaxEnabled(boolean enabled) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        LineData data = getData();
        if (data == null || data.getDataSet().getYVals().isEmpty()) {
            return;
        }
        LineDataSet set = data.getDataSet();
        float min = Float.MAX_VALUE, max = -Float.MAX_VALUE;
        for (Entry e : set.getYVals()) {
            min = Math.min(min, e.getVal());
            max = Math.max(max, e.getVal());
        }
        float pad = set.getCircleSize() + set.getLineWidth();
        float w = getWidth() - 2 * pad, h = getHeight() - 2 * pad;
        float range = max > min ? max - min : 1;
        int steps = Math.max(1, data.getXVals().size() - 1);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.rgb(241, 133, 33));
        paint.setStrokeWidth(set.getLineWidth());
        float lastX = 0, lastY = 0;
        for (int i = 0; i < set.getYVals().size(); i++) {
            Entry e = set.getYVals().get(i);
            float x = pad + w * e.getXIndex() / steps;
            float y = pad + h * (1 - (e.getVal() - min) / range);
            if (i > 0) {
                canvas.drawLine(lastX, lastY, x, y, paint);
            }
            canvas.drawCircle(x, y, set.getCircleSize(), paint);
            lastX = x;
            lastY = y;
        }
    }
}
