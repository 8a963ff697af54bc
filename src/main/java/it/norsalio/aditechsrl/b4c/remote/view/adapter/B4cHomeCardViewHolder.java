/*
 * Holds one home card row; only the binding passed to the constructor the adapter chose for the
 * view type is set, and the other two stay null.
 */
package it.norsalio.aditechsrl.b4c.remote.view.adapter;

import androidx.recyclerview.widget.RecyclerView;

import it.norsalio.aditechsrl.b4c.remote.databinding.RvItemHomeCardDeviceBinding;
import it.norsalio.aditechsrl.b4c.remote.databinding.RvItemHomeCardMeasureBinding;
import it.norsalio.aditechsrl.b4c.remote.databinding.RvItemHomeCardMewsBinding;

class B4cHomeCardViewHolder extends RecyclerView.ViewHolder {

    /**
     * Binding code must read the field that matches the card, because the other fields are null.
     */
    RvItemHomeCardDeviceBinding cardDeviceBinding;
    RvItemHomeCardMeasureBinding measureBinding;
    RvItemHomeCardMewsBinding mewsBinding;

    B4cHomeCardViewHolder(RvItemHomeCardDeviceBinding viewBinding) {
        super(viewBinding.getRoot());
        cardDeviceBinding = viewBinding;
    }

    B4cHomeCardViewHolder(RvItemHomeCardMeasureBinding viewBinding) {
        super(viewBinding.getRoot());
        measureBinding = viewBinding;
    }

    B4cHomeCardViewHolder(RvItemHomeCardMewsBinding viewBinding) {
        super(viewBinding.getRoot());
        mewsBinding = viewBinding;
    }
}
