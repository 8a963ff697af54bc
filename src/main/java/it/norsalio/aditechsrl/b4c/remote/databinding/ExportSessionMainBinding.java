/*
 * Binds the export_session_main layout, whose CoordinatorLayout root holds content, locker,
 * progress and toolbar, each wrapped in its own binding. bind looks each child up by id and passes
 * it straight to that binding's bind. As a result, a missing view inside the session content is
 * reported before the later children are checked. Any missing id ends in a NullPointerException
 * naming it.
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

public final class ExportSessionMainBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Holds the nested session-content binding; its chart, list and export button are reached
   * through this field.
   */
  @NonNull
  public final ExportSessionContentBinding content;

  @NonNull
  public final MmcLockerBinding locker;

  @NonNull
  public final MmcProgressSpinnerBinding progress;

  @NonNull
  public final ToolbarBinding toolbar;

  private ExportSessionMainBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ExportSessionContentBinding content, @NonNull MmcLockerBinding locker,
      @NonNull MmcProgressSpinnerBinding progress, @NonNull ToolbarBinding toolbar) {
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
  public static ExportSessionMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ExportSessionMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false makes inflate return the inflated root itself; attaching, if asked, happens separately
    // and needs a non-null parent.
    View root = inflater.inflate(R.layout.export_session_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ExportSessionMainBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // ExportSessionContentBinding.bind on the found view needs it to be a ConstraintLayout
      // holding all thirteen session views, or it throws with its own inner id.
      id = R.id.content;
      View content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }
      ExportSessionContentBinding binding_content = ExportSessionContentBinding.bind(content);

      id = R.id.locker;
      View locker = ViewBindings.findChildViewById(rootView, id);
      if (locker == null) {
        break missingId;
      }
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
      ToolbarBinding binding_toolbar = ToolbarBinding.bind(toolbar);

      // The cast requires the root to be a CoordinatorLayout; all four nested bindings were
      // completed above.
      return new ExportSessionMainBinding((CoordinatorLayout) rootView, binding_content,
          binding_locker, binding_progress, binding_toolbar);
    }
    // id holds the last lookup attempted, which is the one that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
