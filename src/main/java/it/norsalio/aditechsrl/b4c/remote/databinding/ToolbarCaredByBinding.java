/*
 * Binds the toolbar_cared_by layout: an AppBarLayout root with logout and refresh image buttons
 * and a title text. `inflate` creates the tree and calls `bind`, which resolves all three views by
 * id. A binding comes back only when every view is present; otherwise `bind` throws a
 * NullPointerException naming the missing id.
 */
package it.norsalio.aditechsrl.b4c.remote.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;

import it.norsalio.aditechsrl.b4c.remote.R;

public final class ToolbarCaredByBinding implements ViewBinding {
  @NonNull
  private final AppBarLayout rootView;

  @NonNull
  public final ImageView btnLogout;

  @NonNull
  public final ImageView btnRefresh;

  @NonNull
  public final TextView title;

  private ToolbarCaredByBinding(@NonNull AppBarLayout rootView, @NonNull ImageView btnLogout,
      @NonNull ImageView btnRefresh, @NonNull TextView title) {
    this.rootView = rootView;
    this.btnLogout = btnLogout;
    this.btnRefresh = btnRefresh;
    this.title = title;
  }

  @Override
  @NonNull
  public AppBarLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ToolbarCaredByBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToolbarCaredByBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false gives `bind` this layout's root instead of `parent`. The manual
    // `addView` means `attachToParent` true must come with a non-null `parent`.
    View root = inflater.inflate(R.layout.toolbar_cared_by, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToolbarCaredByBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // The logout button is looked up first, then refresh, then title. The exception reports the
    // first one in that order that returns null.
    missingId: {
      id = R.id.btn_logout;
      ImageView btnLogout = ViewBindings.findChildViewById(rootView, id);
      if (btnLogout == null) {
        break missingId;
      }

      id = R.id.btn_refresh;
      ImageView btnRefresh = ViewBindings.findChildViewById(rootView, id);
      if (btnRefresh == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The cast requires an AppBarLayout root; it throws ClassCastException after all lookups
      // succeed if the root is another type.
      return new ToolbarCaredByBinding((AppBarLayout) rootView, btnLogout, btnRefresh, title);
    }
    // This is reached only through a `break`. The numeric id held in `id` is turned into a
    // resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
