/*
 * Binds the tips_main layout: a CoordinatorLayout root with one included content layout. `bind`
 * finds that included view by id and hands it to `TipsContentBinding.bind`, so the content's own
 * buttons, title and pager are reached through the `content` field.
 */
package it.norsalio.aditechsrl.b4c.remote.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import it.norsalio.aditechsrl.b4c.remote.R;

public final class TipsMainBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final TipsContentBinding content;

  private TipsMainBinding(@NonNull CoordinatorLayout rootView,
      @NonNull TipsContentBinding content) {
    this.rootView = rootView;
    this.content = content;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TipsMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TipsMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is attached manually after inflating, so `attachToParent` true requires a non-null
    // `parent`.
    View root = inflater.inflate(R.layout.tips_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TipsMainBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      id = R.id.content;
      View content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }
      // The nested `bind` applies its own five required-view checks to the content view. If one of
      // those views is missing, it throws from inside that call, before this binding is created.
      TipsContentBinding binding_content = TipsContentBinding.bind(content);

      return new TipsMainBinding((CoordinatorLayout) rootView, binding_content);
    }
    // This is reached only if the content id itself is absent under the root. It does not run for
    // views missing inside the content layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
