/*
 * Binds the home_main layout: a CoordinatorLayout root holding the home content, a locker section,
 * a progress spinner and a home toolbar, each an included layout with its own binding class. bind
 * resolves each include's root by id and delegates to that class's bind in the order content,
 * locker, progress, toolbar, so the first failure stops the rest. The returned holder exposes
 * those sub-bindings, so screen code reaches buttons through content, for example
 * content.btnExport.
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

public final class HomeMainBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final HomeContentBinding content;

  @NonNull
  public final MmcLockerBinding locker;

  @NonNull
  public final MmcProgressSpinnerBinding progress;

  @NonNull
  public final ToolbarHomeBinding toolbar;

  private HomeMainBinding(@NonNull CoordinatorLayout rootView, @NonNull HomeContentBinding content,
      @NonNull MmcLockerBinding locker, @NonNull MmcProgressSpinnerBinding progress,
      @NonNull ToolbarHomeBinding toolbar) {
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
  public static HomeMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomeMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the CoordinatorLayout as the return value for bind; attaching
    // happens below and needs a non-null parent.
    View root = inflater.inflate(R.layout.home_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeMainBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      id = R.id.content;
      View content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }
      // HomeContentBinding.bind needs the include root to be a ConstraintLayout with its four
      // children and throws on its own otherwise, before locker is looked up.
      HomeContentBinding binding_content = HomeContentBinding.bind(content);

      id = R.id.locker;
      View locker = ViewBindings.findChildViewById(rootView, id);
      if (locker == null) {
        break missingId;
      }
      // MmcLockerBinding.bind does no child lookups, so once the locker root is found this step
      // fails only if it is not a ConstraintLayout.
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
      // The toolbar here is bound with ToolbarHomeBinding, so the include under id toolbar must
      // match that class's layout.
      ToolbarHomeBinding binding_toolbar = ToolbarHomeBinding.bind(toolbar);

      // The root is cast unchecked; a root of another class throws ClassCastException.
      return new HomeMainBinding((CoordinatorLayout) rootView, binding_content, binding_locker,
          binding_progress, binding_toolbar);
    }
    // id names the include whose root was not found; failures inside a nested bind throw from
    // there with their own id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
