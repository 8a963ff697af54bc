/*
 * Binds the export_measure_main layout, whose CoordinatorLayout root holds four child sub-layouts,
 * each wrapped in its own binding object. bind finds each child by id and immediately hands it to
 * that child's own bind, so the content binding checks all of its views before locker, progress
 * and toolbar are even looked up. A missing id at either level ends in a NullPointerException
 * naming that id.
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

public final class ExportMeasureMainBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Holds the nested binding rather than a View; its getRoot is the view found under id content.
   */
  @NonNull
  public final ExportMeasureContentBinding content;

  @NonNull
  public final MmcLockerBinding locker;

  @NonNull
  public final MmcProgressSpinnerBinding progress;

  @NonNull
  public final ToolbarBinding toolbar;

  private ExportMeasureMainBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ExportMeasureContentBinding content, @NonNull MmcLockerBinding locker,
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
  public static ExportMeasureMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ExportMeasureMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Returns the inflated root, not the parent, because attachToRoot is false; a true
    // attachToParent with a null parent fails at addView.
    View root = inflater.inflate(R.layout.export_measure_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ExportMeasureMainBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // Found as a plain View, then ExportMeasureContentBinding.bind requires it to be a
      // ConstraintLayout and throws for its own missing children, so the error can name an inner
      // id such as btn_export rather than content.
      id = R.id.content;
      View content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }
      ExportMeasureContentBinding binding_content = ExportMeasureContentBinding.bind(content);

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

      // The cast requires the layout root to be a CoordinatorLayout; the four nested bindings are
      // already complete at this point.
      return new ExportMeasureMainBinding((CoordinatorLayout) rootView, binding_content,
          binding_locker, binding_progress, binding_toolbar);
    }
    // id holds whichever of content, locker, progress or toolbar was not found, and this is turned
    // into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
