package it.norsalio.mmc.core.view.listener;

import android.view.View;

/**
 * Click and long click on an item of a list, with its adapter position.
 */
public interface MmcOnItemClickedEventListener {
    /**
     * position is the adapter position of the clicked item.
     */
    void onItemClicked(View view, int position);

    /**
     * Returns whether the long click was consumed.
     */
    boolean onItemLongClicked(View view, int position);
}
