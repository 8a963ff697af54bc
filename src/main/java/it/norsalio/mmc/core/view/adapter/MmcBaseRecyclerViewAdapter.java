package it.norsalio.mmc.core.view.adapter;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Items are kept in a private list that is sorted whenever a comparator is set, through setItems
 * or sortItems(Comparator); the single add methods insert where they are told without re-sorting,
 * so order holds only until one of them is used.
 */
public abstract class MmcBaseRecyclerViewAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    protected final List<T> data = new ArrayList<>();
    protected Comparator<T> comparator;
    protected final WeakReference<Context> refContext;

    /**
     * Constructor for MmcBaseRecyclerViewAdapter.
     *
     * @param data    Array of data-model objects to load inside the adapter.
     *                This data is saved into a local List type collection;
     * @param context the context of the activity or fragment using the adapter. It is held
     *                through a weak reference;
     */
    protected MmcBaseRecyclerViewAdapter(T[] data, final Context context) {
        if (data != null && data.length > 0) {
            this.data.addAll(Arrays.asList(data));
        }

        // Subclasses assign the comparator here, before the context field is set, so
        // setDefaultComparator must not call getContext().
        setDefaultComparator();

        if (comparator != null)
            sortItems();

        // The context is held weakly so the adapter does not keep a finished activity or fragment
        // alive.
        refContext = new WeakReference<>(context);
    }

    /**
     * Set the default comparator in order of priority or as class default field.
     */
    protected abstract void setDefaultComparator();

    /**
     * return the reference to the calling Context.
     *
     * @return the context
     * @throws IllegalStateException if the Context reference is no longer available
     */
    public Context getContext() {
        final Context context = refContext.get();
        if (context == null)
            throw new IllegalStateException("This object is still alive but the Context reference is null");

        return context;
    }

    /**
     * Set the new entries for data source.
     *
     * @param data an array with the new data to be loaded in the adapter.
     */
    public void setItems(T[] data) {
        // A null or empty array leaves the adapter empty rather than keeping the previous items.
        this.data.clear();
        if (data != null && data.length > 0) {
            this.data.addAll(Arrays.asList(data));

            sortItems();
        }

        notifyDataSetChanged();
    }

    /**
     * Returns all the instances contained in the list

     * @return a list of list item
     */
    public List<T> getItems() {
        // This is the live backing list, not a copy; changing it directly bypasses sorting and
        // change notifications.
        return this.data;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Changes the already defined comparator with a user defined comparator or a fixed order comparator.
     * When new data will be added they will be sorted with the provided comparator.
     * sortItems() method should be called every time some data is changed to be sure that the order
     * in the collection is the one specified in the comparator's sort method.
     *
     * @param comparator the comparator
     */
    public void sortItems(Comparator<T> comparator) {
        this.comparator = comparator;
        sortItems();
        notifyDataSetChanged();
    }

    /**
     * Triggers the sort process.
     */
    protected void sortItems() {
        if (data.size() > 0
                && comparator != null)
            Collections.sort(data, comparator);
    }

    /**
     * Gets the item at the specified adapter position.
     *
     * @param position the adapter item position.
     * @return the data model with the specified position. If the position is out of bounds, a null
     * object will be returned.
     */
    public T getItem(int position) {
        // Positions outside 0..size-1 give null instead of throwing, e.g. getItem(-1) or
        // getItem(size).
        return position > data.size() - 1 || position < 0 ? null : data.get(position);
    }

    /**
     * Removes the item with the specified position.
     *
     * @param position the position of the item to be removed.
     */
    public void removeItem(int position) {
        // An out-of-range position throws IndexOutOfBoundsException from the list before any
        // notification.
        data.remove(position);

        // When the last item goes, the whole set is refreshed rather than a single removal being
        // animated.
        if (data.isEmpty())
            notifyDataSetChanged();
        else
            notifyItemRemoved(position);
    }

    /**
     * Removes the exact item provided as parameter.
     *
     * @param item the item to be removed.
     */
    public void removeItem(T item) {
        if (item != null) {
            // indexOf uses equals, so only the first equal item is removed.
            final int index = data.indexOf(item);
            if (index >= 0) {
                this.removeItem(index);
            }
        }
    }

    /**
     * Updates an element in the data set with a new object, specifying the position.
     *
     * @param position the position of the item to be updated.
     * @param value    the new value to replace the old one.
     */
    public void updateItem(int position, T value) {
        // Removing then re-inserting at the same index keeps the list size and neighbours
        // unchanged, so one change notification covers it.
        data.remove(position);
        data.add(position, value);
        notifyItemChanged(position);
    }

    /**
     * Adds a new item to the data set.
     *
     * @param newItem The data-model of the new item to be added.
     * @param position the position where the new item should be added.
     */
    public void addItem(T newItem, int position) {
        data.add(position, newItem);
        notifyItemInserted(position);
    }

    /**
     * Adds a new item to the data set. This method does not add the new item in the appropriate position
     * respecting tha sorting order.
     *
     * @param newItem The data-model of the new item to be added.
     */
    public void addItem(T newItem) {
        // The size is read before adding because it is the index the new item lands on, e.g. 3
        // items means the new one is at 3.
        int size = getItemCount();
        data.add(newItem);
        notifyItemInserted(size);
    }

    /**
     * Adds a new item to the beginning of the data set.
     * This method does not verify that putting the new entry n the top position
     * will result in violating the sorting order in the collection.
     *
     * @param newItem The data-model of the new item to be added.
     */
    public void addItemToTop(T newItem) {
        this.addItem(newItem, 0);
    }

    /**
     * Add a list of items to the data set.
     * This method does not verify that the items are or are not in the correct sorting order.
     *
     * @param data The list of items to be added.
     */
    public void addItems(List<T> data) {
        // A null list throws here; an empty one changes nothing and sends no notification.
        if (!data.isEmpty()) {
            this.data.addAll(data);
            notifyDataSetChanged();
        }
    }

    /**
     * Removes all items from the Adapter
     */
    public void clearItems() {
        data.clear();
        notifyDataSetChanged();
    }
}
