/*
 * Binds the history_measure_main layout, whose CoordinatorLayout root holds four included
 * sections. bind finds each section's root by id among rootView's descendants and hands it to that
 * section's own bind, so the result is a tree of holders: content, locker, progress and toolbar,
 * plus mainLayout, which is the root itself. A missing section id and a missing view inside a
 * section both end in NullPointerException, with the message naming the id that failed.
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

public final class HistoryMeasureMainBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final HistoryMeasureContentBinding content;

  @NonNull
  public final MmcLockerBinding locker;

  /**
   * Same object as the one getRoot returns, exposed a second time under the root's own id.
   */
  @NonNull
  public final CoordinatorLayout mainLayout;

  @NonNull
  public final MmcProgressSpinnerBinding progress;

  @NonNull
  public final ToolbarBinding toolbar;

  private HistoryMeasureMainBinding(@NonNull CoordinatorLayout rootView,
      @NonNull HistoryMeasureContentBinding content, @NonNull MmcLockerBinding locker,
      @NonNull CoordinatorLayout mainLayout, @NonNull MmcProgressSpinnerBinding progress,
      @NonNull ToolbarBinding toolbar) {
    this.rootView = rootView;
    this.content = content;
    this.locker = locker;
    this.mainLayout = mainLayout;
    this.progress = progress;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HistoryMeasureMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HistoryMeasureMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so bind gets the inflated CoordinatorLayout, not the parent;
    // attaching, if asked for, happens on the next line and needs a non-null parent.
    View root = inflater.inflate(R.layout.history_measure_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HistoryMeasureMainBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // id is updated before each lookup so that, after a break, it names the section whose root was
    // not found.
    missingId: {
      id = R.id.content;
      View content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }
      // The nested bind runs before the remaining ids are checked, so a view missing inside
      // content is reported before a missing locker, progress or toolbar.
      HistoryMeasureContentBinding binding_content = HistoryMeasureContentBinding.bind(content);

      id = R.id.locker;
      View locker = ViewBindings.findChildViewById(rootView, id);
      if (locker == null) {
        break missingId;
      }
      MmcLockerBinding binding_locker = MmcLockerBinding.bind(locker);

      // The root view serves as its own mainLayout; no lookup is done, so id is not updated here
      // and this step is never the one reported.
      CoordinatorLayout mainLayout = (CoordinatorLayout) rootView;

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
      // This screen binds its toolbar with ToolbarBinding, so the include under id toolbar must
      // match that class's layout.
      ToolbarBinding binding_toolbar = ToolbarBinding.bind(toolbar);

      return new HistoryMeasureMainBinding((CoordinatorLayout) rootView, binding_content,
          binding_locker, mainLayout, binding_progress, binding_toolbar);
    }
    // id still holds the last id tried, which is the one whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
