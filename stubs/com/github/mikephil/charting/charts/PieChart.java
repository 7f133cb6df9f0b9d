// Stand-in for MPAndroidChart 3.0.x (com.github.PhilJay): a pie chart. It
// draws a slice per entry, clockwise from the top, in the set's colours, with a hole of the hole
// colour in the middle when enabled, and the value text (as percentages when asked) when the set
// draws values.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

/**
 * Draws one data set as slices and values only, with no entry labels, legend, centre text, touch
 * rotation or highlighting, all of which MPAndroidChart's PieChart supports.
 */
public class PieChart extends Chart<PieData> {
    private boolean mUsePercentValues;
    private boolean mDrawHole = true;
    private float mHoleRadiusPercent = 50f;
    private int mHoleColor = Color.WHITE;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PieChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setUsePercentValues(boolean enabled) {
        mUsePercentValues = enabled;
        invalidate();
    }

    public void setDrawHoleEnabled(boolean enabled) {
        mDrawHole = enabled;
        invalidate();
    }

    // In percent of the pie's radius.
    public void setHoleRadius(float percent) {
        mHoleRadiusPercent = percent;
        invalidate();
    }

    public void setHoleColor(int color) {
        mHoleColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null) {
            return;
        }
        setContentRect();
        RectF content = mViewPortHandler.getContentRect();
        float radius = Math.min(content.width(), content.height()) / 2f;
        if (radius <= 0) {
            return;
        }
        PieDataSet set = mData.getDataSet();
        float total = 0;
        for (int i = 0; i < set.getEntryCount(); i++) {
            total += Math.abs(set.getEntryForIndex(i).getValue());
        }
        if (total == 0) {
            return;
        }
        float cx = content.centerX();
        float cy = content.centerY();
        RectF oval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
        float holeRadius = mDrawHole ? radius * mHoleRadiusPercent / 100f : 0f;
        // The gap between slices, in degrees at the outer edge; a lone slice has none.
        float gap = set.getEntryCount() > 1
                ? (float) Math.toDegrees(set.getSliceSpace() * getResources().getDisplayMetrics().density / radius) : 0f;

        float angle = 270f;
        mPaint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < set.getEntryCount(); i++) {
            float sweep = 360f * Math.abs(set.getEntryForIndex(i).getValue()) / total;
            mPaint.setColor(set.getColor(i));
            canvas.drawArc(oval, angle + gap / 2f, Math.max(sweep - gap, 0f), true, mPaint);
            angle += sweep;
        }
        if (mDrawHole) {
            mPaint.setColor(mHoleColor);
            canvas.drawCircle(cx, cy, holeRadius, mPaint);
        }
        if (set.isDrawValuesEnabled()) {
            mPaint.setColor(mData.getValueTextColor());
            mPaint.setTextAlign(Paint.Align.CENTER);
            float textRadius = (radius + holeRadius) / 2f;
            angle = 270f;
            for (int i = 0; i < set.getEntryCount(); i++) {
                PieEntry entry = set.getEntryForIndex(i);
                float sweep = 360f * Math.abs(entry.getValue()) / total;
                double middle = Math.toRadians(angle + sweep / 2f);
                float value = mUsePercentValues ? 100f * entry.getValue() / total : entry.getValue();
                // Appends " %" itself whenever percent values are on, whereas MPAndroidChart
                // leaves any percent sign to the value formatter.
                String text = formatValue(value, entry, 0) + (mUsePercentValues ? " %" : "");
                canvas.drawText(text, cx + textRadius * (float) Math.cos(middle),
                        cy + textRadius * (float) Math.sin(middle) + mPaint.getTextSize() / 2f, mPaint);
                angle += sweep;
            }
        }
    }
}
