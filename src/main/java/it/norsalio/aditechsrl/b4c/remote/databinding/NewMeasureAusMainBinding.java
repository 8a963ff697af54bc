/*
 * Binds a screen layout that includes five sub-layouts: content, locker, progress spinner, measure
 * spinner and toolbar, each held as its own binding object. bind finds each included view by id
 * and passes it to that layout's own bind, so validation runs through the nested views as well.
 * The object is built only when every include and every nested view is present.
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

/**
 * Code for the resource {@code new_measure_aus_main.xml}
 */
public final class NewMeasureAusMainBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Each field is a nested binding, not a raw View, so callers reach the included layout's
   * children through it, for example content.chart.
   */
  @NonNull
  public final NewMeasureAusContentBinding content;

  @NonNull
  public final MmcLockerBinding locker;

  @NonNull
  public final MmcProgressSpinnerBinding progress;

  @NonNull
  public final MmcProgressSpinnerMeasureBinding progressMeasure;

  @NonNull
  public final ToolbarBinding toolbar;

  private NewMeasureAusMainBinding(@NonNull CoordinatorLayout rootView,
      @NonNull NewMeasureAusContentBinding content, @NonNull MmcLockerBinding locker,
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
  public static NewMeasureAusMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NewMeasureAusMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.new_measure_aus_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NewMeasureAusMainBinding bind(@NonNull View rootView) {
    // Each lookup breaks out of the labeled block on the first missing view.
    int id;
    // Same labeled-block pattern: id keeps the last include id that was looked up, for the error
    // message after a break.
    missingId: {
      id = R.id.content;
      View content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }
      // The nested bind can throw for a missing view inside content; that exception names the
      // inner id, not R.id.content, and the includes after this one are never looked up.
      NewMeasureAusContentBinding binding_content = NewMeasureAusContentBinding.bind(content);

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

      // Reached only when all five includes bound; the root must be a CoordinatorLayout or this
      // cast throws ClassCastException.
      return new NewMeasureAusMainBinding((CoordinatorLayout) rootView, binding_content,
          binding_locker, binding_progress, binding_progressMeasure, binding_toolbar);
    }
    // Only a missing include reaches this line; a missing nested view has already thrown from that
    // layout's own bind.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
