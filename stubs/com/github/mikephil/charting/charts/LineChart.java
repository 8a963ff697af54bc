// Stand-in for MPAndroidChart's LineChart, which no registry serves: draws each line data set as a
// polyline with optional point circles and value labels.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

public class LineChart extends Chart<LineData> {
    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawData(Canvas canvas, float d) {
        for (LineDataSet set : data.getDataSets()) {
            Path path = new Path();
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                if (i == 0)
                    path.moveTo(px(e.getX()), py(e.getY()));
                else
                    path.lineTo(px(e.getX()), py(e.getY()));
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(set.getLineWidth() * d);
            paint.setColor(set.getColor());
            canvas.drawPath(path, paint);
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                float x = px(e.getX()), y = py(e.getY());
                if (x < plot.left || x > plot.right)
                    continue;
                if (set.isDrawCirclesEnabled()) {
                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(set.getColor());
                    canvas.drawCircle(x, y, set.getCircleRadius() * d, paint);
                    paint.setColor(Color.WHITE);
                    canvas.drawCircle(x, y, set.getCircleHoleRadius() * d, paint);
                }
                // Values are drawn here for any number of entries, while MPAndroidChart draws none
                // once the chart's entry count reaches its max visible count (100 by default)
                // times the X zoom.
                if (set.isDrawValuesEnabled())
                    text(canvas, set.getValueFormatter().getFormattedValue(e.getY()), x,
                            y - (set.getCircleRadius() + 3) * d, Paint.Align.CENTER,
                            set.getValueTextColor(), set.getValueTextSize() * d);
            }
        }
    }
}
