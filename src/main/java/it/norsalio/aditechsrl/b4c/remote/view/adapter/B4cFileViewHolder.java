/*
 * Wraps one inflated file row binding in MmcBaseViewHolder so that B4cFilesAdapter can fill it.
 */
package it.norsalio.aditechsrl.b4c.remote.view.adapter;

import it.norsalio.aditechsrl.b4c.remote.databinding.RvItemFileBinding;
import it.norsalio.mmc.core.view.adapter.MmcBaseViewHolder;

class B4cFileViewHolder extends MmcBaseViewHolder<RvItemFileBinding> {

    B4cFileViewHolder(RvItemFileBinding vb) {
        super(vb);
    }

}
