/*
 * Binds the login_main layout: a CoordinatorLayout root with two included sections, the login
 * content and a progress spinner. bind finds each include root by id, delegates to
 * LoginContentBinding.bind and MmcProgressSpinnerBinding.bind, and wraps both results. Unlike the
 * home and history screens, this one has no locker or toolbar section.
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

public final class LoginMainBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final LoginContentBinding content;

  @NonNull
  public final MmcProgressSpinnerBinding progress;

  private LoginMainBinding(@NonNull CoordinatorLayout rootView,
      @NonNull LoginContentBinding content, @NonNull MmcProgressSpinnerBinding progress) {
    this.rootView = rootView;
    this.content = content;
    this.progress = progress;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoginMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoginMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the inflated CoordinatorLayout as the value handed to bind; a true
    // attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.login_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoginMainBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      id = R.id.content;
      View content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }
      // Content is bound first; a view missing inside it throws from the nested bind before the
      // progress id is checked.
      LoginContentBinding binding_content = LoginContentBinding.bind(content);

      id = R.id.progress;
      View progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }
      MmcProgressSpinnerBinding binding_progress = MmcProgressSpinnerBinding.bind(progress);

      // The root is cast unchecked to CoordinatorLayout; a root of another class throws
      // ClassCastException.
      return new LoginMainBinding((CoordinatorLayout) rootView, binding_content, binding_progress);
    }
    // id names the include root that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
