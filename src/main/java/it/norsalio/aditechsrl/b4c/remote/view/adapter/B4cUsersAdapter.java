/*
 * Shows users sorted by label and filters them by a text query. originalItems keeps a copy of the
 * full list given through the constructor or setItems, and the filter searches that copy.
 * publishResults shows the matches through updateItems, which replaces only the displayed data, so
 * an empty query brings back the full list.
 */
package it.norsalio.aditechsrl.b4c.remote.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.annotation.NonNull;

import it.norsalio.aditechsrl.b4c.remote.databinding.RvItemUserBinding;
import it.norsalio.aditechsrl.b4c.remote.engine.model.B4cUser;
import it.norsalio.mmc.core.view.adapter.MmcBaseRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class B4cUsersAdapter extends MmcBaseRecyclerViewAdapter<B4cUser, B4cUserViewHolder> implements Filterable {
    private B4cUser[] originalItems;
    private final B4cUserViewHolder.OnActionPerformedListener listener;

    public B4cUsersAdapter(B4cUser[] items, Context context, B4cUserViewHolder.OnActionPerformedListener listener) {
        super(items, context);
        // A copy, so later changes to the caller's array do not change the list the filter
        // searches.
        this.originalItems = items == null ? null : Arrays.copyOfRange(items, 0, items.length);
        this.listener = listener;
    }

    @Override
    protected void setDefaultComparator() {
        // Users are ordered by label.
        comparator = Comparator.comparing(B4cUser::label);
    }

    @Override
    public void setItems(B4cUser[] newData) {
        this.originalItems = newData == null ? null : Arrays.copyOfRange(newData, 0, newData.length);
        super.setItems(newData);
    }

    /**
     * Used by the filter to change the displayed items without touching originalItems.
     */
    void updateItems(B4cUser[] newData) {
        super.setItems(newData);
    }

    @Override
    public B4cUserViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new B4cUserViewHolder(RvItemUserBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false), listener);
    }

    @Override
    public void onBindViewHolder(@NonNull B4cUserViewHolder holder, int position) {
        B4cUser item = data.get(position);
        holder.viewBinding.label.setText(item.label());
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                List<B4cUser> users = new ArrayList<>();
                FilterResults filterResults = new FilterResults();
                // With no users, the unchanged array (null or empty) is returned with count 0.
                if (originalItems == null || originalItems.length == 0){
                    filterResults.values = originalItems;
                    filterResults.count = 0;
                    return filterResults;
                }

                // An empty query returns the full list. A query of only spaces passes this check,
                // trims to empty and matches every label, since every string contains the empty
                // string.
                if (constraint.length() == 0) {
                    filterResults.values = originalItems;
                    filterResults.count = originalItems.length;
                    return filterResults;
                }

                // Matching is a case-insensitive substring test on the trimmed query; e.g. " ann"
                // matches "Anna" and "Joanne".
                String filterPattern = constraint.toString().trim().toLowerCase(Locale.ROOT);
                for (B4cUser item : originalItems) {
                    if (item.label().toLowerCase(Locale.ROOT).contains(filterPattern)) {
                        users.add(item);
                    }
                }
                filterResults.values = users.toArray(new B4cUser[0]);
                filterResults.count = users.size();
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // values is either originalItems itself or a new array of the matches.
                updateItems((B4cUser[]) results.values);
            }
        };
    }
}
