package it.norsalio.mmc.core.view.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.tabs.TabLayout;

/**
 * A tab layout which correctly fills the width of its parent, regardless the
 * width in dp of its graphic elements.
 */
public class MmcTabLayout extends TabLayout {

    public MmcTabLayout(Context context) {
        super(context);
    }

    public MmcTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MmcTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Sets an equal minimum width for every tab, spreading the remaining pixels over the first tabs.
     *
     * @param widthMeasureSpec  horizontal space requirements as imposed by the parent.
     * @param heightMeasureSpec vertical space requirements as imposed by the parent.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The first child is taken to be the tab strip that holds the tab views.
        final ViewGroup tabStrip = (ViewGroup) this.getChildAt(0);
        final int tabsCount = tabStrip.getChildCount();
        if (tabsCount > 0) {
            final int totalSize = View.MeasureSpec.getSize(widthMeasureSpec);
            final int w = totalSize / tabsCount;
            // The remainder is handed out one pixel each to the first tabs, e.g. 1000 px over 3
            // tabs gives 334, 333, 333.
            int rectifyWidth = totalSize % tabsCount;
            for (int i = 0; i < tabStrip.getChildCount(); i++) {
                View tabView = tabStrip.getChildAt(i);
                if (rectifyWidth > 0) {
                    tabView.setMinimumWidth(w + 1);
                    rectifyWidth--;
                }
                else {
                    tabView.setMinimumWidth(w);
                }
            }
        }
        // Minimum widths are set before the normal measure pass so it takes them into account.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
