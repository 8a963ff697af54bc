/*
 * Binds the new_measure_ekg_main layout, whose parts are five included layouts, each wrapped in
 * its own binding class. bind finds each included root by its include id and hands it to that
 * class's bind. A binding for the whole screen is built only when every nested binding could be
 * built too, and a failure names the first id that was missing.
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

public final class NewMeasureEkgMainBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * These fields are nested bindings, not raw views; the content views are reached through them,
   * for example content.chart or content.timer.
   */
  @NonNull
  public final NewMeasureEkgContentBinding content;

  @NonNull
  public final MmcLockerBinding locker;

  @NonNull
  public final MmcProgressSpinnerBinding progress;

  @NonNull
  public final MmcProgressSpinnerMeasureBinding progressMeasure;

  @NonNull
  public final ToolbarBinding toolbar;

  private NewMeasureEkgMainBinding(@NonNull CoordinatorLayout rootView,
      @NonNull NewMeasureEkgContentBinding content, @NonNull MmcLockerBinding locker,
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
  public static NewMeasureEkgMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NewMeasureEkgMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.new_measure_ekg_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NewMeasureEkgMainBinding bind(@NonNull View rootView) {
    // On a missing child view, id holds the id that was not found.
    int id;
    missingId: {
      id = R.id.content;
      // The lookup is typed View because only the included root is needed here.
      // NewMeasureEkgContentBinding.bind then casts it to ConstraintLayout and checks its own
      // children.
      View content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }
      // If the included content layout lacks one of its own children, this call throws its own
      // NullPointerException naming that inner id. It does so before locker and the later includes
      // are looked up.
      NewMeasureEkgContentBinding binding_content = NewMeasureEkgContentBinding.bind(content);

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

      // The root must be a CoordinatorLayout, or this cast throws a ClassCastException.
      return new NewMeasureEkgMainBinding((CoordinatorLayout) rootView, binding_content,
          binding_locker, binding_progress, binding_progressMeasure, binding_toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
