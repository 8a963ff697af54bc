/*
 * Binds the toolbar layout, whose root is an AppBarLayout holding a back button image and title
 * and subtitle texts. `ScannerMainBinding` binds it as its `toolbarTop` through `bind`, passing
 * the view found for its toolbar_top id. `inflate` serves callers that create the toolbar on its
 * own.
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

public final class ToolbarBinding implements ViewBinding {
  @NonNull
  private final AppBarLayout rootView;

  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView title;

  private ToolbarBinding(@NonNull AppBarLayout rootView, @NonNull ImageView btnBack,
      @NonNull TextView subtitle, @NonNull TextView title) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.subtitle = subtitle;
    this.title = title;
  }

  @Override
  @NonNull
  public AppBarLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToolbarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // `parent` supplies only layout params here. Attaching is done manually, and with
    // `attachToParent` true it requires a non-null `parent`.
    View root = inflater.inflate(R.layout.toolbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToolbarBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // The lookup order is back button, subtitle, title. The first one that is missing ends the
    // search and is the one reported.
    missingId: {
      id = R.id.btn_back;
      ImageView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.subtitle;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root must be an AppBarLayout; the cast throws ClassCastException if the layout root,
      // or the view passed in by an including binding, is another type.
      return new ToolbarBinding((AppBarLayout) rootView, btnBack, subtitle, title);
    }
    // `id` is the failing lookup, and its resource name is added to the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
