// Stand-in for MPAndroidChart's Legend, which no registry serves: where and how the data set labels
// are listed.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
    /**
     * Has no CENTER, which MPAndroidChart offers for both vertical and horizontal legend
     * alignment.
     */
    public enum LegendVerticalAlignment { TOP, BOTTOM }
    public enum LegendHorizontalAlignment { LEFT, RIGHT }
    public enum LegendOrientation { HORIZONTAL, VERTICAL }

    private LegendVerticalAlignment verticalAlignment = LegendVerticalAlignment.BOTTOM;
    private LegendHorizontalAlignment horizontalAlignment = LegendHorizontalAlignment.LEFT;
    private LegendOrientation orientation = LegendOrientation.HORIZONTAL;
    private boolean drawInside;
    private float xOffset = 5f, yOffset = 3f, yEntrySpace;

    public LegendVerticalAlignment getVerticalAlignment() { return verticalAlignment; }
    public void setVerticalAlignment(LegendVerticalAlignment a) { verticalAlignment = a; }
    public LegendHorizontalAlignment getHorizontalAlignment() { return horizontalAlignment; }
    public void setHorizontalAlignment(LegendHorizontalAlignment a) { horizontalAlignment = a; }
    public LegendOrientation getOrientation() { return orientation; }
    public void setOrientation(LegendOrientation o) { orientation = o; }
    public boolean isDrawInsideEnabled() { return drawInside; }
    public void setDrawInside(boolean inside) { drawInside = inside; }
    public float getXOffset() { return xOffset; }
    public void setXOffset(float offset) { xOffset = offset; }
    public float getYOffset() { return yOffset; }
    public void setYOffset(float offset) { yOffset = offset; }
    public float getYEntrySpace() { return yEntrySpace; }
    public void setYEntrySpace(float space) { yEntrySpace = space; }
}
