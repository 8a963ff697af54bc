/*
 * Holds the binding of one history row, for whichever of the eight row layouts
 * B4cHistoryMeasureAdapter inflated.
 */
package it.norsalio.aditechsrl.b4c.remote.view.adapter;

import androidx.recyclerview.widget.RecyclerView;

import it.norsalio.aditechsrl.b4c.remote.databinding.RvItemHistoryAusBinding;
import it.norsalio.aditechsrl.b4c.remote.databinding.RvItemHistoryEkgBinding;
import it.norsalio.aditechsrl.b4c.remote.databinding.RvItemHistoryEmoBinding;
import it.norsalio.aditechsrl.b4c.remote.databinding.RvItemHistoryLungBinding;
import it.norsalio.aditechsrl.b4c.remote.databinding.RvItemHistoryOxyBinding;
import it.norsalio.aditechsrl.b4c.remote.databinding.RvItemHistoryPreBinding;
import it.norsalio.aditechsrl.b4c.remote.databinding.RvItemHistoryTmpBinding;
import it.norsalio.aditechsrl.b4c.remote.databinding.RvItemHistoryWeiBinding;

class B4cHistoryMeasureViewHolder extends RecyclerView.ViewHolder {

    /**
     * There is one field per row layout. Only the field matching the constructor used is set and
     * the rest stay null, so callers must read the field for the item's template.
     */
    RvItemHistoryTmpBinding historyTmpBinding;
    RvItemHistoryPreBinding historyPreBinding;
    RvItemHistoryOxyBinding historyOxyBinding;
    RvItemHistoryEkgBinding historyEkgBinding;
    RvItemHistoryAusBinding historyAusBinding;
    RvItemHistoryEmoBinding historyEmoBinding;
    RvItemHistoryLungBinding historyLungBinding;
    RvItemHistoryWeiBinding historyWeiBinding;

    /**
     * Each constructor passes the binding's root view to RecyclerView.ViewHolder and stores the
     * binding in its matching field. The overloads differ only in binding type, and Java overload
     * resolution picks the constructor from the argument's type.
     */
    B4cHistoryMeasureViewHolder(RvItemHistoryTmpBinding vb) {
        super(vb.getRoot());
        historyTmpBinding = vb;
    }

    B4cHistoryMeasureViewHolder(RvItemHistoryPreBinding vb) {
        super(vb.getRoot());
        historyPreBinding = vb;
    }

    B4cHistoryMeasureViewHolder(RvItemHistoryOxyBinding vb) {
        super(vb.getRoot());
        historyOxyBinding = vb;
    }

    B4cHistoryMeasureViewHolder(RvItemHistoryEkgBinding vb) {
        super(vb.getRoot());
        historyEkgBinding = vb;
    }

    B4cHistoryMeasureViewHolder(RvItemHistoryAusBinding vb) {
        super(vb.getRoot());
        historyAusBinding = vb;
    }

    B4cHistoryMeasureViewHolder(RvItemHistoryEmoBinding vb) {
        super(vb.getRoot());
        historyEmoBinding = vb;
    }

    B4cHistoryMeasureViewHolder(RvItemHistoryLungBinding vb) {
        super(vb.getRoot());
        historyLungBinding = vb;
    }

    B4cHistoryMeasureViewHolder(RvItemHistoryWeiBinding vb) {
        super(vb.getRoot());
        historyWeiBinding = vb;
    }
}
