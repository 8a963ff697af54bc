/*
 * Binds the new_measure_emo_main layout, a CoordinatorLayout that includes five sub-layouts, each
 * exposed as its own binding object rather than as a plain view. bind finds each included root by
 * id and at once binds it with that layout's own bind method, then wraps the five bindings
 * together with the root. The inflate overloads only create the layout and delegate to bind. Any
 * exception, whether thrown at this level or inside a nested bind, aborts construction.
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

public final class NewMeasureEmoMainBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Views of the included content layout are reached through this nested binding, for example
   * content.btnSave; they are not fields of this class.
   */
  @NonNull
  public final NewMeasureEmoContentBinding content;

  @NonNull
  public final MmcLockerBinding locker;

  @NonNull
  public final MmcProgressSpinnerBinding progress;

  @NonNull
  public final MmcProgressSpinnerMeasureBinding progressMeasure;

  @NonNull
  public final ToolbarBinding toolbar;

  /**
   * Private, so instances come only from bind, after every nested binding has been built.
   */
  private NewMeasureEmoMainBinding(@NonNull CoordinatorLayout rootView,
      @NonNull NewMeasureEmoContentBinding content, @NonNull MmcLockerBinding locker,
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
  public static NewMeasureEmoMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NewMeasureEmoMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // As in the content binding, parent only supplies layout parameters here. Attachment is done
    // by hand below and needs a non-null parent.
    View root = inflater.inflate(R.layout.new_measure_emo_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NewMeasureEmoMainBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first, so the first missing view can be named in the error.
    int id;
    missingId: {
      // Each included root is fetched as a plain View and handed to the matching bind method,
      // which does its own lookups and casts.
      id = R.id.content;
      View content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }
      // Binding content at once means a view absent inside it, such as value_emo, throws with that
      // inner id before locker or any later id is checked.
      NewMeasureEmoContentBinding binding_content = NewMeasureEmoContentBinding.bind(content);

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

      // The cast requires the root to be a CoordinatorLayout.
      return new NewMeasureEmoMainBinding((CoordinatorLayout) rootView, binding_content,
          binding_locker, binding_progress, binding_progressMeasure, binding_toolbar);
    }
    // Reached only through break, so id names the include whose root view was absent at this
    // level. An absence inside content has already thrown from NewMeasureEmoContentBinding.bind.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
