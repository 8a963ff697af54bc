/*
 * Wraps the inflated export-session row binding in MmcBaseViewHolder, whose viewBinding field
 * B4cExportSessionAdapter reads when binding rows.
 */
package it.norsalio.aditechsrl.b4c.remote.view.adapter;

import it.norsalio.aditechsrl.b4c.remote.databinding.RvItemExportSessionBinding;
import it.norsalio.mmc.core.view.adapter.MmcBaseViewHolder;

class B4cExportSessionViewHolder extends MmcBaseViewHolder<RvItemExportSessionBinding> {

    B4cExportSessionViewHolder(RvItemExportSessionBinding vb) {
        super(vb);
    }

}
