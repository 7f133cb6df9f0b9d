// Stand-in for MPAndroidChart 3.0.x (com.github.PhilJay): a bar chart. It
// draws a bar per entry in its set's colour, from zero to the entry's value, across the x range
// (the x-axis minimum and maximum when set, else the bars' own), with the formatter's text above
// each bar (or inside its end) when the set draws values. No gestures, axes, grid or shadows.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

public class BarChart extends Chart<BarData> {
    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis();
    private final YAxis mAxisRight = new YAxis();
    private boolean mDrawValueAboveBar = true;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setPinchZoom(boolean enabled) {
    }

    public void setScaleEnabled(boolean enabled) {
    }

    public void setDrawBarShadow(boolean enabled) {
    }

    public void setDrawGridBackground(boolean enabled) {
    }

    public void setDrawValueAboveBar(boolean enabled) {
        mDrawValueAboveBar = enabled;
        invalidate();
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public BarData getBarData() {
        return mData;
    }

    public void groupBars(float fromX, float groupSpace, float barSpace) {
        mData.groupBars(fromX, groupSpace, barSpace);
        invalidate();
    }

    // Bars stand up from the bottom; HorizontalBarChart lays them from the left instead.
    protected boolean isHorizontal() {
        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null) {
            return;
        }
        boolean horizontal = isHorizontal();
        float half = mData.getBarWidth() / 2f;
        float xMin = Float.MAX_VALUE, xMax = -Float.MAX_VALUE, yMin = 0f, yMax = 0f, textLength = 0f;
        for (int s = 0; s < mData.getDataSetCount(); s++) {
            IBarDataSet set = mData.getDataSetByIndex(s);
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry entry = set.getEntryForIndex(i);
                xMin = Math.min(xMin, entry.getX() - half);
                xMax = Math.max(xMax, entry.getX() + half);
                yMin = Math.min(yMin, entry.getY());
                yMax = Math.max(yMax, entry.getY());
                if (set.isDrawValuesEnabled()) {
                    textLength = Math.max(textLength, horizontal
                            ? mPaint.measureText(formatValue(entry.getY(), entry, s)) : mPaint.getTextSize());
                }
            }
        }
        if (xMin > xMax) {
            return;
        }
        xMin = mXAxis.getAxisMinimum(xMin);
        xMax = mXAxis.getAxisMaximum(xMax);
        if (yMax == yMin) {
            yMax = yMin + 1f;
        }
        setContentRect();
        RectF content = new RectF(mViewPortHandler.getContentRect());
        // Room for the value text at the value end of the chart.
        float room = mDrawValueAboveBar ? textLength + 4f : 0f;
        if (horizontal) {
            content.right -= room;
        } else {
            content.top += room;
        }
        if (content.width() <= 0 || content.height() <= 0 || xMax <= xMin) {
            return;
        }

        for (int s = 0; s < mData.getDataSetCount(); s++) {
            IBarDataSet set = mData.getDataSetByIndex(s);
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry entry = set.getEntryForIndex(i);
                // Positions along the x range and the value range, each from 0 to 1.
                float x0 = (entry.getX() - half - xMin) / (xMax - xMin);
                float x1 = (entry.getX() + half - xMin) / (xMax - xMin);
                float v0 = (Math.min(0f, entry.getY()) - yMin) / (yMax - yMin);
                float v1 = (Math.max(0f, entry.getY()) - yMin) / (yMax - yMin);
                RectF bar = horizontal
                        ? new RectF(content.left + v0 * content.width(), content.bottom - x1 * content.height(),
                                content.left + v1 * content.width(), content.bottom - x0 * content.height())
                        : new RectF(content.left + x0 * content.width(), content.bottom - v1 * content.height(),
                                content.left + x1 * content.width(), content.bottom - v0 * content.height());
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(set.getColor(i));
                canvas.drawRect(bar, mPaint);
                if (set.isDrawValuesEnabled()) {
                    String text = formatValue(entry.getY(), entry, s);
                    mPaint.setColor(mData.getValueTextColor());
                    if (horizontal) {
                        mPaint.setTextAlign(mDrawValueAboveBar ? Paint.Align.LEFT : Paint.Align.RIGHT);
                        float tx = mDrawValueAboveBar ? bar.right + 4f : bar.right - 4f;
                        canvas.drawText(text, tx, bar.centerY() + mPaint.getTextSize() / 3f, mPaint);
                    } else {
                        mPaint.setTextAlign(Paint.Align.CENTER);
                        float ty = mDrawValueAboveBar ? bar.top - 4f : bar.top + mPaint.getTextSize() + 4f;
                        canvas.drawText(text, bar.centerX(), ty, mPaint);
                    }
                }
            }
        }
    }
}
