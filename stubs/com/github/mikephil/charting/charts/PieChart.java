/*
 * Stand-in for MPAndroidChart, which no reachable registry serves: only the members that the app
 * calls. The charts keep their data and draw it plainly.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;

/** One arc a slice in its colour, a white hole, and the centre text on it. */
public class PieChart extends Chart<PieData> {
    private String centerText = "";
    private float centerTextSize = 12f;
    private float holeRadius;

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public String getCenterText() {
        return centerText;
    }

    public void setCenterText(String centerText) {
        this.centerText = centerText;
    }

    public void setCenterTextSize(float size) {
        centerTextSize = size;
    }

    /**
     * Ignored here, as no slice values are drawn; the library shows them as percentages when
     * enabled.
     */
    public void setUsePercentValues(boolean enabled) {
    }

    /**
     * The hole is drawn here even when disabled, unlike the library, which leaves it out.
     */
    public void setDrawHoleEnabled(boolean enabled) {
    }

    public void setHoleColorTransparent(boolean enabled) {
    }

    public void setRotationEnabled(boolean enabled) {
    }

    public void setTransparentCircleColor(int color) {
    }

    public void setTransparentCircleAlpha(int alpha) {
    }

    public void setHoleRadius(float percent) {
        holeRadius = percent;
    }

    public void setTransparentCircleRadius(float percent) {
    }

    /**
     * Centre text is drawn here even when disabled, unlike the library.
     */
    public void setDrawCenterText(boolean enabled) {
    }

    public void setDrawSliceText(boolean enabled) {
    }

    public void setCenterTextWordWrapEnabled(boolean enabled) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        float size = Math.min(getWidth(), getHeight());
        RectF oval = new RectF((getWidth() - size) / 2, (getHeight() - size) / 2,
                (getWidth() + size) / 2, (getHeight() + size) / 2);
        PieData data = getData();
        if (data != null) {
            PieDataSet set = data.getDataSet();
            float total = 0, angle = -90;
            for (Entry e : set.getYVals()) {
                total += e.getVal();
            }
            for (int i = 0; i < set.getYVals().size() && total > 0; i++) {
                float sweep = 360 * set.getYVals().get(i).getVal() / total;
                paint.setColor(set.getColors().get(i % set.getColors().size()));
                canvas.drawArc(oval, angle, sweep, true, paint);
                angle += sweep;
            }
        }
        paint.setColor(Color.WHITE);
        canvas.drawCircle(oval.centerX(), oval.centerY(), size / 2 * holeRadius / 100, paint);
        paint.setColor(Color.BLACK);
        paint.setTextSize(centerTextSize * getResources().getDisplayMetrics().scaledDensity);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(centerText, getWidth() / 2f, getHeight() / 2f, paint);
    }
}
