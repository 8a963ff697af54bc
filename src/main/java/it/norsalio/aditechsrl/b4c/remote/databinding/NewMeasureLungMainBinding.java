/*
 * Binds the new_measure_lung_main layout, whose root is a CoordinatorLayout, by finding five
 * included sub-layouts and wrapping each in its own binding class. The content sub-layout goes
 * through NewMeasureLungContentBinding.bind, so its own lung and device views are checked there,
 * while the other four use their own bind methods. inflate and bind follow the same path as in the
 * content binding: inflate the layout, then bind the root, and report the first missing id by
 * name.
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

public final class NewMeasureLungMainBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Nested binding; callers reach the inner views through it, for example content.valueLungFev1.
   */
  @NonNull
  public final NewMeasureLungContentBinding content;

  @NonNull
  public final MmcLockerBinding locker;

  @NonNull
  public final MmcProgressSpinnerBinding progress;

  @NonNull
  public final MmcProgressSpinnerMeasureBinding progressMeasure;

  @NonNull
  public final ToolbarBinding toolbar;

  private NewMeasureLungMainBinding(@NonNull CoordinatorLayout rootView,
      @NonNull NewMeasureLungContentBinding content, @NonNull MmcLockerBinding locker,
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
  public static NewMeasureLungMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NewMeasureLungMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that inflate returns the layout root, which bind needs, instead
    // of the parent.
    View root = inflater.inflate(R.layout.new_measure_lung_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NewMeasureLungMainBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that is missing.
    int id;
    missingId: {
      id = R.id.content;
      // Each found view is handed to its nested bind at once, so a view missing inside the content
      // layout throws from NewMeasureLungContentBinding.bind before locker or any later id is
      // looked up.
      View content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }
      NewMeasureLungContentBinding binding_content = NewMeasureLungContentBinding.bind(content);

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

      // Reached only after all five nested bindings exist; the cast fails with ClassCastException
      // if the root is not a CoordinatorLayout.
      return new NewMeasureLungMainBinding((CoordinatorLayout) rootView, binding_content,
          binding_locker, binding_progress, binding_progressMeasure, binding_toolbar);
    }
    // Reports only ids that are missing at this level; a missing view inside a sub-layout is
    // reported by that sub-layout's bind with its own id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
