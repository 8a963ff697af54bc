package it.norsalio.mmc.core.view.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * An item decoration which defines spaces around a list item.
 * Useful for all those cases when the dp defined in xml elements margin or padding properties
 * are not enough or there is the need to define spaces dinamically.
 */
public class MmcItemDecorator extends RecyclerView.ItemDecoration {

    public static final int DEFAULT_VERTICAL_SPACING = 10;
    public static final int DEFAULT_HORIZONTAL_SPACING = 10;
    private static final int NO_SPACING = 0;

    private final int verticalSpacing;
    private final int horizontalSpacing;

    /**
     * Instantiates a new ItemDecorator with the vertical and horizontal spacing defined in parameters
     *
     * @param verticalSpacing the vertical spacing in pixels to be applied around each item.
     * @param horizontalSpacing the horizontal spacing in pixels to be applied around each item.
     */
    public MmcItemDecorator(int verticalSpacing, int horizontalSpacing) {
        this.verticalSpacing = verticalSpacing;
        this.horizontalSpacing = horizontalSpacing;
    }

    /**
     * Instantiates a new ItemDecorator with only the horizontal spacing defined in parameter
     *
     * @param horizontalSpacing the amount of spacing in px
     */
    public MmcItemDecorator(int horizontalSpacing) {
        // A vertical spacing of 0 leaves no top or bottom offset.
        this(0, horizontalSpacing);
    }

    /**
     * Instantiates a new ItemDecorator default constructor
     */
    public MmcItemDecorator() {
        this(NO_SPACING, NO_SPACING);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        // Each side gets the full spacing, so two neighbouring items are separated by twice the
        // value, e.g. 10 px gives a 20 px gap.
        outRect.bottom = this.verticalSpacing;
        outRect.top = this.verticalSpacing;
        outRect.left = this.horizontalSpacing;
        outRect.right = this.horizontalSpacing;
    }
}
