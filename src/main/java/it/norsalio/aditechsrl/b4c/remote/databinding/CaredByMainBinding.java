/*
 * Binds the cared_by_main layout, a CoordinatorLayout that includes four sub-layouts, each exposed
 * as its own binding object rather than as a raw view. bind finds each included root by id and at
 * once passes it to that sub-binding's bind. The whole tree is therefore checked from top to
 * bottom in a single call.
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

public final class CaredByMainBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * These are composed bindings: nested views are reached through them, as in content.usersRv, not
   * through this class.
   */
  @NonNull
  public final CaredByContentBinding content;

  @NonNull
  public final MmcLockerBinding locker;

  @NonNull
  public final MmcProgressSpinnerBinding progress;

  @NonNull
  public final ToolbarCaredByBinding toolbar;

  private CaredByMainBinding(@NonNull CoordinatorLayout rootView,
      @NonNull CaredByContentBinding content, @NonNull MmcLockerBinding locker,
      @NonNull MmcProgressSpinnerBinding progress, @NonNull ToolbarCaredByBinding toolbar) {
    this.rootView = rootView;
    this.content = content;
    this.locker = locker;
    this.progress = progress;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CaredByMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CaredByMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so inflate returns the CoordinatorLayout itself. Attaching, when
    // asked for, happens on the next line and needs a non-null parent.
    View root = inflater.inflate(R.layout.cared_by_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CaredByMainBinding bind(@NonNull View rootView) {
    // Breaks out with id set to the first required view that is missing.
    int id;
    missingId: {
      id = R.id.content;
      View content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }
      // The nested bind runs before the next sibling is looked up. A view missing inside content
      // therefore throws from CaredByContentBinding.bind with that inner id, even if locker or
      // toolbar is also missing.
      CaredByContentBinding binding_content = CaredByContentBinding.bind(content);

      id = R.id.locker;
      View locker = ViewBindings.findChildViewById(rootView, id);
      if (locker == null) {
        break missingId;
      }
      // Only the include root is checked here; what lies inside it is left to
      // MmcLockerBinding.bind.
      MmcLockerBinding binding_locker = MmcLockerBinding.bind(locker);

      id = R.id.progress;
      View progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }
      MmcProgressSpinnerBinding binding_progress = MmcProgressSpinnerBinding.bind(progress);

      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      ToolbarCaredByBinding binding_toolbar = ToolbarCaredByBinding.bind(toolbar);

      // CoordinatorLayout cast: a layout whose root is another type fails here.
      return new CaredByMainBinding((CoordinatorLayout) rootView, binding_content, binding_locker,
          binding_progress, binding_toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
