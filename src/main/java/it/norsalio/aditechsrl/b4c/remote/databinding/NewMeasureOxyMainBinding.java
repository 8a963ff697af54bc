/*
 * Binds the outer new_measure_oxy_main layout, whose coordinator root holds five included
 * sub-layouts. Rather than keeping the bare views, it holds a nested binding for each one. bind
 * finds the root view of each include by id and hands it to that layout's own bind method, which
 * runs its own lookups and can throw its own missing-view error. The result is a tree of bindings
 * that callers walk, for example content.btnSave, to reach the inner views.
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

public final class NewMeasureOxyMainBinding implements ViewBinding {
  /**
   * The outer view, returned by getRoot and narrowed from View by the cast in bind.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Each field is the binding of one included layout, not a plain view, so an include's children
   * are reached through it.
   */
  @NonNull
  public final NewMeasureOxyContentBinding content;

  @NonNull
  public final MmcLockerBinding locker;

  @NonNull
  public final MmcProgressSpinnerBinding progress;

  @NonNull
  public final MmcProgressSpinnerMeasureBinding progressMeasure;

  @NonNull
  public final ToolbarBinding toolbar;

  private NewMeasureOxyMainBinding(@NonNull CoordinatorLayout rootView,
      @NonNull NewMeasureOxyContentBinding content, @NonNull MmcLockerBinding locker,
      @NonNull MmcProgressSpinnerBinding progress,
      @NonNull MmcProgressSpinnerMeasureBinding progressMeasure, @NonNull ToolbarBinding toolbar) {
    this.rootView = rootView;
    this.content = content;
    this.locker = locker;
    this.progress = progress;
    this.progressMeasure = progressMeasure;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NewMeasureOxyMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NewMeasureOxyMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // As in the content binding, parent supplies layout params during inflation and attachment
    // happens through addView only when attachToParent is true, which then requires a non-null
    // parent.
    View root = inflater.inflate(R.layout.new_measure_oxy_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NewMeasureOxyMainBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block so its ID can be reported.
    int id;
    missingId: {
      id = R.id.content;
      View content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }
      // The nested bind runs before the next lookup. A missing view inside the content layout
      // therefore throws from NewMeasureOxyContentBinding.bind, naming the inner id, even when a
      // later include such as locker is also missing.
      NewMeasureOxyContentBinding binding_content = NewMeasureOxyContentBinding.bind(content);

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

      id = R.id.progress_measure;
      View progressMeasure = ViewBindings.findChildViewById(rootView, id);
      if (progressMeasure == null) {
        break missingId;
      }
      MmcProgressSpinnerMeasureBinding binding_progressMeasure = MmcProgressSpinnerMeasureBinding.bind(progressMeasure);

      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      ToolbarBinding binding_toolbar = ToolbarBinding.bind(toolbar);

      // Requires the root to be a CoordinatorLayout; any other root type throws ClassCastException
      // here, after all five nested bindings have been built.
      return new NewMeasureOxyMainBinding((CoordinatorLayout) rootView, binding_content,
          binding_locker, binding_progress, binding_progressMeasure, binding_toolbar);
    }
    // id still holds the id of the include whose root view was not found. Errors from inside an
    // include's own bind never get here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
