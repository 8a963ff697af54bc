/*
 * A paragraph span that indents every line by the same margin and draws the label "index." in that
 * margin on the paragraph's first line only.
 */
package it.norsalio.mmc.core.util;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.style.LeadingMarginSpan;

public class MmcNumberIndentSpan implements LeadingMarginSpan {

	private final int leadWidth; // total size of the left line space
	private final int gapWidth; // total size of the gap between the line and the text
	private final int index;
	private final int maxIndex;

	/**
	 * Integer division gives the lead width: minus 16 gives 16 + 16/10*12 = 16 + 12 = 28, so the
	 * margin is 56.
	 */
	public MmcNumberIndentSpan(int minus, int index, int maxIndex) {
		this.leadWidth = minus + minus/10*12;
		this.gapWidth = leadWidth;
		this.index = index;
		this.maxIndex = maxIndex;
	}

	public MmcNumberIndentSpan(int index, int maxIndex) {
		this(16, index, maxIndex);
	}

	/**
	 * The same margin for first and later lines keeps wrapped lines aligned with the first.
	 */
	@Override
	public int getLeadingMargin(boolean first) {
		return leadWidth + gapWidth;
	}

	@Override
	public void drawLeadingMargin(Canvas c, Paint p, int x, int dir, int top, int baseline, int bottom, CharSequence text, int start, int end, boolean first, Layout layout) {
		if(first) {
			// The Paint is shared with the text drawing, so its style is saved here and restored
			// after the label.
			Paint.Style style = p.getStyle();
			p.setStyle(Paint.Style.FILL);

			// Measuring the widest label, maxIndex, places every number in the list at the same x
			// whatever its own width.
			float w = p.measureText(maxIndex + ".");

			c.drawText(index + ".", (leadWidth+x - (w/2))*dir, bottom - p.descent(), p);

			p.setStyle(style);
		}
	}

}
