// Stand-in for MPAndroidChart's LineChart: a View that keeps what the app sets (data, x axis, left
// and right y axes with their limit lines, legend, description) and draws it plainly in onDraw:
// x grid lines and labels, limit lines, each data set as a polyline with its circles and value
// texts. No gestures, zoom, legend or y labels; animateX reveals the points from left to right.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.ComponentBase;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.List;

public class LineChart extends View {
    /**
     * The description is kept but never drawn in onDraw, whereas MPAndroidChart draws its
     * description text in a corner of the chart.
     */
    private final ComponentBase description = new ComponentBase();
    private final ComponentBase legend = new ComponentBase();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private LineData data;
    private float dragDecelerationFrictionCoef = 0.9f;
    private boolean dragEnabled = true;
    private boolean highlightPerDragEnabled = true;
    private boolean drawGridBackground;
    private boolean drawBorders;
    private float phaseX = 1f;

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ComponentBase getDescription() {
        return description;
    }

    public ComponentBase getLegend() {
        return legend;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public LineData getData() {
        return data;
    }

    public void setData(LineData data) {
        this.data = data;
        invalidate();
    }

    public void notifyDataSetChanged() {
        invalidate();
    }

    /** Touch, scaling and pinch zoom are not stood in for. */
    public void setTouchEnabled(boolean enabled) {
    }

    public void setScaleEnabled(boolean enabled) {
    }

    public void setPinchZoom(boolean enabled) {
    }

    public float getDragDecelerationFrictionCoef() {
        return dragDecelerationFrictionCoef;
    }

    public void setDragDecelerationFrictionCoef(float coef) {
        dragDecelerationFrictionCoef = coef;
    }

    public boolean isDragEnabled() {
        return dragEnabled;
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    public boolean isHighlightPerDragEnabled() {
        return highlightPerDragEnabled;
    }

    public void setHighlightPerDragEnabled(boolean enabled) {
        highlightPerDragEnabled = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    public void setDrawBorders(boolean enabled) {
        drawBorders = enabled;
    }

    public void animateX(int durationMillis) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(durationMillis);
        animator.addUpdateListener(a -> {
            phaseX = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float dp = getResources().getDisplayMetrics().density;
        float xMin = Float.MAX_VALUE, xMax = -Float.MAX_VALUE, yMin = Float.MAX_VALUE, yMax = -Float.MAX_VALUE;
        if (data != null) {
            for (LineDataSet set : data.getDataSets()) {
                for (Entry e : set.getValues()) {
                    xMin = Math.min(xMin, e.getX());
                    xMax = Math.max(xMax, e.getX());
                    yMin = Math.min(yMin, e.getY());
                    yMax = Math.max(yMax, e.getY());
                }
            }
        }
        // With null data or no entries nothing is drawn at all, whereas MPAndroidChart draws its
        // no-data text when data is null.
        if (xMin > xMax) {
            return;
        }

        // x labels, measured first to leave room for them
        int count = Math.max(xAxis.getLabelCount(), 1);
        float[] labelX = new float[count];
        String[] labels = new String[count];
        float angle = xAxis.getLabelRotationAngle();
        paint.setTextSize(xAxis.getTextSize() * dp);
        float labelRoom = 0f;
        for (int i = 0; i < count; i++) {
            // Labels are spaced evenly from the lowest to the highest x (3 labels over 0 to 10
            // fall at 0, 5 and 10), whereas MPAndroidChart treats the count as a hint and picks
            // rounded steps unless the count is forced.
            labelX[i] = count == 1 ? xMin : xMin + i * (xMax - xMin) / (count - 1);
            labels[i] = xAxis.getValueFormatter() != null
                    ? xAxis.getValueFormatter().getFormattedValue(labelX[i], xAxis) : String.valueOf(labelX[i]);
            labelRoom = Math.max(labelRoom, angle == 0f ? paint.getTextSize() : paint.measureText(labels[i]));
        }
        boolean labelsShown = xAxis.isEnabled() && xAxis.isDrawLabelsEnabled();
        boolean bottom = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
        float pad = 16 * dp;
        RectF area = new RectF(getPaddingLeft() + pad, getPaddingTop() + pad,
                getWidth() - getPaddingRight() - pad, getHeight() - getPaddingBottom() - pad);
        if (labelsShown) {
            if (bottom) {
                area.bottom -= labelRoom;
            } else {
                area.top += labelRoom;
            }
        }
        if (area.width() <= 0 || area.height() <= 0) {
            return;
        }

        paint.setStyle(Paint.Style.FILL);
        if (drawGridBackground) {
            paint.setColor(0xFFF0F0F0);
            canvas.drawRect(area, paint);
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dp);
        if (drawBorders) {
            paint.setColor(Color.BLACK);
            canvas.drawRect(area, paint);
        }

        float xSpan = xMax > xMin ? xMax - xMin : 1f;
        for (int i = 0; i < count; i++) {
            float px = area.left + (labelX[i] - xMin) / xSpan * area.width();
            if (xAxis.isEnabled() && xAxis.isDrawGridLinesEnabled()) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(xAxis.getGridColor());
                canvas.drawLine(px, area.top, px, area.bottom, paint);
            }
            if (labelsShown) {
                float py = bottom ? area.bottom + 4 * dp : area.top - 4 * dp;
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(xAxis.getTextColor());
                paint.setTextAlign(angle == 0f ? Paint.Align.CENTER : bottom ? Paint.Align.RIGHT : Paint.Align.LEFT);
                canvas.save();
                canvas.rotate(angle, px, py);
                canvas.drawText(labels[i], px, angle == 0f && bottom ? py + paint.getTextSize() : py, paint);
                canvas.restore();
            }
        }
        if (xAxis.isEnabled() && xAxis.isDrawAxisLineEnabled()) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.BLACK);
            float py = bottom ? area.bottom : area.top;
            canvas.drawLine(area.left, py, area.right, py, paint);
        }

        for (YAxis axis : new YAxis[]{axisLeft, axisRight}) {
            if (!axis.isEnabled()) {
                continue;
            }
            // With no minimum or maximum set, both axes take the extremes of all data sets with no
            // margin, whereas MPAndroidChart computes each axis from the sets that depend on it
            // and by default adds space above and below.
            float lo = Float.isNaN(axis.getAxisMinimum()) ? yMin : axis.getAxisMinimum();
            float hi = Float.isNaN(axis.getAxisMaximum()) ? yMax : axis.getAxisMaximum();
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(dp);
            // Every limit line is drawn red, one dp wide and without a label, whatever colour,
            // width or label it carries, whereas MPAndroidChart draws each line with its own
            // settings.
            paint.setColor(Color.RED);
            for (LimitLine line : axis.getLimitLines()) {
                if (line.getLimit() >= lo && line.getLimit() <= hi) {
                    float py = toY(line.getLimit(), lo, hi, area);
                    canvas.drawLine(area.left, py, area.right, py, paint);
                }
            }
            if (data == null) {
                continue;
            }
            YAxis.AxisDependency side = axis == axisLeft ? YAxis.AxisDependency.LEFT : YAxis.AxisDependency.RIGHT;
            for (int s = 0; s < data.getDataSetCount(); s++) {
                LineDataSet set = data.getDataSetByIndex(s);
                if (set.getAxisDependency() != side) {
                    continue;
                }
                List<Entry> values = set.getValues();
                int shown = (int) Math.ceil(values.size() * phaseX);
                Path path = new Path();
                for (int i = 0; i < shown; i++) {
                    Entry e = values.get(i);
                    float px = area.left + (e.getX() - xMin) / xSpan * area.width();
                    if (i == 0) {
                        path.moveTo(px, toY(e.getY(), lo, hi, area));
                    } else {
                        path.lineTo(px, toY(e.getY(), lo, hi, area));
                    }
                }
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(set.getColor());
                paint.setStrokeWidth(set.getLineWidth() * dp);
                canvas.drawPath(path, paint);
                paint.setStyle(Paint.Style.FILL);
                paint.setTextAlign(Paint.Align.CENTER);
                List<Integer> colors = set.getCircleColors();
                for (int i = 0; i < shown; i++) {
                    Entry e = values.get(i);
                    float px = area.left + (e.getX() - xMin) / xSpan * area.width();
                    float py = toY(e.getY(), lo, hi, area);
                    float r = set.getCircleRadius() * dp;
                    if (set.isDrawCirclesEnabled()) {
                        paint.setColor(colors.isEmpty() ? set.getColor() : colors.get(i % colors.size()));
                        canvas.drawCircle(px, py, r, paint);
                        if (set.isDrawCircleHoleEnabled()) {
                            paint.setColor(Color.WHITE);
                            canvas.drawCircle(px, py, r / 2, paint);
                        }
                    }
                    if (set.isDrawValuesEnabled()) {
                        paint.setColor(set.getValueTextColor());
                        paint.setTextSize(set.getValueTextSize() * dp);
                        // The formatter's last argument is null here, where MPAndroidChart passes
                        // its ViewPortHandler.
                        canvas.drawText(set.getValueFormatter() != null
                                        ? set.getValueFormatter().getFormattedValue(e.getY(), e, s, null)
                                        : String.valueOf(e.getY()),
                                px, py - r - 2 * dp, paint);
                    }
                }
            }
        }
    }

    private static float toY(float y, float lo, float hi, RectF area) {
        return hi > lo ? area.bottom - (y - lo) / (hi - lo) * area.height() : area.centerY();
    }
}
