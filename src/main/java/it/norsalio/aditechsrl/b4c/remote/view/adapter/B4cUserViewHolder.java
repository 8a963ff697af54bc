/*
 * Holds one user row and sets its click listeners once, when the holder is created. A label click
 * is passed on as a selection and a delete button click as a deletion, each with the holder's
 * current adapter position; with a null listener, clicks do nothing.
 */
package it.norsalio.aditechsrl.b4c.remote.view.adapter;

import android.view.View;

import it.norsalio.aditechsrl.b4c.remote.databinding.RvItemUserBinding;
import it.norsalio.mmc.core.view.adapter.MmcBaseViewHolder;

public class B4cUserViewHolder extends MmcBaseViewHolder<RvItemUserBinding> {

    public interface OnActionPerformedListener {
        void selectItem(View view, int position);
        void deleteItem(View view, int position);
    }

    B4cUserViewHolder(RvItemUserBinding viewBinding, OnActionPerformedListener listener) {
        super(viewBinding);

        viewBinding.label.setOnClickListener(view -> {
                    if (listener != null) listener.selectItem(view, getAdapterPosition());
                });
        // Returning false leaves long clicks unconsumed.
        viewBinding.label.setOnLongClickListener(view -> false);

        viewBinding.btnDelete.setOnClickListener(view -> {
                    if (listener != null) listener.deleteItem(view, getAdapterPosition());
                });
        viewBinding.btnDelete.setOnLongClickListener(view -> false);
    }
}
