package it.norsalio.mmc.core.view.adapter;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import it.norsalio.mmc.core.view.listener.MmcOnItemClickedEventListener;

/**
 * This is a base viewHolder class. It is supposed to be used by project elements
 * like recycler views, list items or cards elements.
 * This viewHolder use the viewBinding view to initialize the proper adapters.
 *
 * @param <VB> the viewBinding recyclerView Item.
 */
public class MmcBaseViewHolder<VB extends ViewBinding> extends RecyclerView.ViewHolder {

    /**
     * The binding raw view.
     */
    public final VB viewBinding;

    protected MmcBaseViewHolder(VB viewBinding) {
        this(viewBinding, null);
    }

    protected MmcBaseViewHolder(VB viewBinding, MmcOnItemClickedEventListener listener) {
        super(viewBinding.getRoot());
        this.viewBinding = viewBinding;
        if (listener != null) {
            // The position is read at click time, not at construction, so it follows later inserts
            // and removals.
            this.itemView.setOnClickListener(view -> listener.onItemClicked(view, getBindingAdapterPosition()));
            // Whatever the listener returns is passed back as whether the long click was consumed.
            this.itemView.setOnLongClickListener(view -> listener.onItemLongClicked(view, getBindingAdapterPosition()));
        }
    }
}
