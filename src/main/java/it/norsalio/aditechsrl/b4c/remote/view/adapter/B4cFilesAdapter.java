/*
 * Lists MmcFileUtils.FileData items, showing a display name for each uri and passing taps on each
 * row's delete button to a listener along with the row position. getName resolves the name
 * according to the uri scheme and falls back to the text "File" when no name can be found.
 */
package it.norsalio.aditechsrl.b4c.remote.view.adapter;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import it.norsalio.aditechsrl.b4c.remote.databinding.RvItemFileBinding;
import it.norsalio.mmc.core.util.MmcFileUtils;
import it.norsalio.mmc.core.view.adapter.MmcBaseRecyclerViewAdapter;
import it.norsalio.mmc.core.view.listener.MmcOnItemClickedEventListener;

public class B4cFilesAdapter extends MmcBaseRecyclerViewAdapter<MmcFileUtils.FileData, B4cFileViewHolder> {

    private final MmcOnItemClickedEventListener listener;

    public B4cFilesAdapter(MmcFileUtils.FileData[] data, Context context, MmcOnItemClickedEventListener listener) {
        super(data, context);
        this.listener = listener;
    }

    /**
     * Sets no comparator, unlike the two timestamp-ordered adapters in this package.
     */
    @Override
    protected void setDefaultComparator() {
        // leave this method empty
    }

    @NonNull
    @Override
    public B4cFileViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new B4cFileViewHolder(
                RvItemFileBinding.inflate(
                        LayoutInflater.from(parent.getContext()), parent, false
                )
        );
    }

    @Override
    public void onBindViewHolder(@NonNull B4cFileViewHolder holder, int position) {

        MmcFileUtils.FileData item = data.get(position);

        holder.viewBinding.label.setText(getName(item.uri));
        // The adapter only reports the tapped view and the position; what the delete does is
        // decided by the listener.
        holder.viewBinding.btnDelete.setOnClickListener(v -> listener.onItemClicked(v, position));

    }

    /**
     * Returns the last path segment for file uris and the title column of the first row for
     * content uris. It returns "File" for a null scheme, any other scheme, a missing path segment,
     * or a null or empty cursor.
     */
    private String getName(Uri uri) {

        String scheme = uri.getScheme();
        if (scheme == null) {
            return "File";
        }

        if (scheme.equals("file")) {
            String name = uri.getLastPathSegment();
            return (name == null) ? "File" : name;

        } else if (scheme.equals("content")) {
            String[] projection = {"title"};
            Cursor c = getContext().getContentResolver().query(uri, projection, null, null, null);
            // The count check makes sure a first row exists before moveToFirst and getString read
            // it; an empty cursor is only closed.
            if (c != null && c.getCount() != 0) {
                int columnIndex = c.getColumnIndexOrThrow("title");
                c.moveToFirst();
                String name = c.getString(columnIndex);
                c.close();
                return name;
            } else if (c != null) {
                c.close();
            }
        }

        return "File";
    }

}
