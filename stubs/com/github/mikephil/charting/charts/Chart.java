// Stand-in for MPAndroidChart's Chart, which no registry serves: a plain View that holds its data,
// axes, legend and X viewport and draws them with Canvas; a drag scrolls, a pinch zooms along X.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.github.mikephil.charting.components.ComponentBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;

/**
 * Extends View in this stub, while MPAndroidChart's Chart is a ViewGroup.
 */
public abstract class Chart<T extends ChartData<? extends DataSet<? extends Entry>>> extends View {
    protected T data;
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final RectF plot = new RectF();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Legend legend = new Legend();
    // No description text is ever set, so nothing is drawn for it.
    private final ComponentBase description = new ComponentBase() { };
    private final ScaleGestureDetector scaleDetector;
    /**
     * The grid background is on by default here, while MPAndroidChart leaves it off until
     * setDrawGridBackground(true) is called.
     */
    private boolean touchEnabled = true, scaleEnabled = true, drawGridBackground = true;
    private float minVisibleX, maxVisibleX = Float.MAX_VALUE, zoom = 1f, lastTouchX;
    // The visible window of the last draw: x from lowestX to lowestX + span, y from yMin to yMax.
    private float lowestX, span, yMin, yMax;

    public Chart(Context context) {
        this(context, null);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context,
                new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    @Override
                    public boolean onScale(ScaleGestureDetector detector) {
                        zoom = Math.max(1f, zoom * detector.getScaleFactor());
                        invalidate();
                        return true;
                    }
                });
    }

    /** Draws the entries of the data sets inside {@link #plot}, placed with px() and py(). */
    protected abstract void drawData(Canvas canvas, float density);

    private float visibleSpan() {
        float[] xr = xAxis.range(data.getXMin(), data.getXMax());
        float full = xr[1] - xr[0];
        return Math.min(full, Math.max(minVisibleX, Math.min(maxVisibleX, full / zoom)));
    }

    protected float px(float x) {
        return plot.left + (x - lowestX) / span * plot.width();
    }

    protected float py(float y) {
        return plot.bottom - (y - yMin) / (yMax - yMin) * plot.height();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With no data this stub draws nothing, while MPAndroidChart draws its no-data text, "No
        // chart data available." by default.
        if (data == null)
            return;
        float d = getResources().getDisplayMetrics().density, gap = 4 * d;
        float[] xr = xAxis.range(data.getXMin(), data.getXMax());
        span = visibleSpan();
        lowestX = Math.max(xr[0], Math.min(lowestX, xr[1] - span));
        float[] yr = axisLeft.range(data.getYMin(), data.getYMax());
        yMin = yr[0];
        yMax = yr[1];
        float[] yLabels = axisLeft.labels(yMin, yMax);
        paint.setTextSize(axisLeft.getTextSize() * d);
        float labelWidth = 0;
        for (float v : yLabels)
            labelWidth = Math.max(labelWidth,
                    paint.measureText(axisLeft.getValueFormatter().getAxisLabel(v, axisLeft)));
        boolean xTop = xAxis.getPosition() == XAxis.XAxisPosition.TOP;
        float xBand = xAxis.isEnabled() ? xAxis.getTextSize() * d + 2 * gap : gap;
        float edge = gap + axisLeft.getTextSize() * d / 2;
        plot.set(axisLeft.isEnabled() ? labelWidth + 2 * gap : gap, xTop ? xBand : edge,
                getWidth() - (axisRight.isEnabled() ? labelWidth + 2 * gap : gap),
                getHeight() - (xTop ? edge : xBand));
        if (plot.width() <= 0 || plot.height() <= 0)
            return;
        if (drawGridBackground) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(plot, paint);
        }
        drawYAxis(canvas, axisLeft, yLabels, plot.left, gap, d);
        // The right axis reuses the left axis's range and labels here, while MPAndroidChart gives
        // each Y axis its own range from the data sets that depend on it.
        drawYAxis(canvas, axisRight, yLabels, plot.right, -gap, d);
        if (xAxis.isEnabled()) {
            float y = xTop ? plot.top : plot.bottom;
            paint.setTextSize(xAxis.getTextSize() * d);
            for (float v : xAxis.labels(lowestX, lowestX + span)) {
                if (xAxis.isDrawGridLinesEnabled())
                    line(canvas, px(v), plot.top, px(v), plot.bottom, xAxis.getGridColor(), d);
                String label = xAxis.getValueFormatter().getAxisLabel(v, xAxis);
                float half = paint.measureText(label) / 2;
                text(canvas, label, Math.max(half, Math.min(getWidth() - half, px(v))),
                        xTop ? y - gap : y + gap + xAxis.getTextSize() * d, Paint.Align.CENTER,
                        xAxis.getTextColor(), xAxis.getTextSize() * d);
            }
            line(canvas, plot.left, y, plot.right, y, xAxis.getAxisLineColor(), d);
        }
        canvas.save();
        canvas.clipRect(plot);
        drawData(canvas, d);
        canvas.restore();
        drawLegend(canvas, d);
    }

    private void drawYAxis(Canvas canvas, YAxis axis, float[] values, float x, float gap, float d) {
        if (!axis.isEnabled())
            return;
        for (float v : values) {
            if (axis.isDrawGridLinesEnabled())
                line(canvas, plot.left, py(v), plot.right, py(v), axis.getGridColor(), d);
            text(canvas, axis.getValueFormatter().getAxisLabel(v, axis), x - gap,
                    py(v) + axis.getTextSize() * d / 3, gap > 0 ? Paint.Align.RIGHT : Paint.Align.LEFT,
                    axis.getTextColor(), axis.getTextSize() * d);
        }
        line(canvas, x, plot.top, x, plot.bottom, axis.getAxisLineColor(), d);
    }

    private void drawLegend(Canvas canvas, float d) {
        if (!legend.isEnabled())
            return;
        float size = legend.getTextSize() * d, gap = 4 * d, width = 0, height = 0;
        paint.setTextSize(size);
        boolean horizontal = legend.getOrientation() == Legend.LegendOrientation.HORIZONTAL;
        for (DataSet<?> set : data.getDataSets()) {
            float w = size + gap + paint.measureText(set.getLabel()) + 2 * gap;
            width = horizontal ? width + w : Math.max(width, w);
            height = horizontal ? size : height + size + legend.getYEntrySpace() * d;
        }
        RectF box = legend.isDrawInsideEnabled() ? plot : new RectF(0, 0, getWidth(), getHeight());
        float x = legend.getHorizontalAlignment() == Legend.LegendHorizontalAlignment.LEFT
                ? box.left + legend.getXOffset() * d : box.right - legend.getXOffset() * d - width;
        float y = legend.getVerticalAlignment() == Legend.LegendVerticalAlignment.TOP
                ? box.top + legend.getYOffset() * d + gap : box.bottom - legend.getYOffset() * d - height;
        for (DataSet<?> set : data.getDataSets()) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(set.getColor());
            canvas.drawRect(x, y, x + size, y + size, paint);
            text(canvas, set.getLabel(), x + size + gap, y + size * 0.85f, Paint.Align.LEFT,
                    legend.getTextColor(), size);
            if (horizontal)
                x += size + gap + paint.measureText(set.getLabel()) + 2 * gap;
            else
                y += size + legend.getYEntrySpace() * d;
        }
    }

    protected void line(Canvas canvas, float x0, float y0, float x1, float y1, int color, float d) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(d);
        paint.setColor(color);
        canvas.drawLine(x0, y0, x1, y1, paint);
    }

    protected void text(Canvas canvas, String text, float x, float y, Paint.Align align, int color,
                        float size) {
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(align);
        paint.setTextSize(size);
        paint.setColor(color);
        canvas.drawText(text, x, y, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled || data == null)
            return false;
        if (scaleEnabled)
            scaleDetector.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && !scaleDetector.isInProgress()
                && plot.width() > 0) {
            lowestX -= (event.getX() - lastTouchX) * span / plot.width();
            invalidate();
        }
        lastTouchX = event.getX();
        return true;
    }

    /** The chart as drawn now, on white, so it stays readable once saved without alpha. */
    public Bitmap getChartBitmap() {
        // Uses ARGB_8888 here, while MPAndroidChart builds this bitmap as RGB_565.
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        draw(canvas);
        return bitmap;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
        // A null argument throws here, while MPAndroidChart stores the null and returns without
        // drawing it.
        data.notifyDataChanged();
        invalidate();
    }

    public void clear() {
        data = null;
        invalidate();
    }

    public void notifyDataSetChanged() {
        invalidate();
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

    public Legend getLegend() {
        return legend;
    }

    /**
     * This stub never draws a description, while MPAndroidChart draws "Description Label" in a
     * corner until the description is disabled or its text is changed.
     */
    public ComponentBase getDescription() {
        return description;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    /** This stand-in has no double-tap zoom, so there is nothing to switch. */
    public void setDoubleTapToZoomEnabled(boolean enabled) {
    }

    /** This stand-in zooms along X only, so pinch zoom on both axes is never on. */
    public void setPinchZoom(boolean enabled) {
    }

    /** This stand-in never zooms Y, so the Y range always shows whole. */
    public void setVisibleYRangeMinimum(float minYRange, YAxis.AxisDependency axis) {
    }

    public void setVisibleXRangeMaximum(float maxXRange) {
        maxVisibleX = maxXRange;
        invalidate();
    }

    public void setVisibleXRangeMinimum(float minXRange) {
        minVisibleX = minXRange;
        invalidate();
    }

    /** Puts xValue at the left edge of the viewport (kept within the data). */
    public void moveViewToX(float xValue) {
        lowestX = xValue;
        invalidate();
    }

    /** Sets the X zoom to scaleX and centres the viewport on xValue, at once (Y is not zoomed). */
    public void zoomAndCenterAnimated(float scaleX, float scaleY, float xValue, float yValue,
                                      YAxis.AxisDependency axis, long duration) {
        zoom = Math.max(1f, scaleX);
        lowestX = data != null ? xValue - visibleSpan() / 2 : xValue;
        invalidate();
    }
}
