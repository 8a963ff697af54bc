/*
 * Wraps the scanner_main layout, a CoordinatorLayout root holding two included layouts, in typed
 * references. `inflate` builds the view tree and passes its root to `bind`. `bind` finds each
 * included layout by id and wraps it in its own binding class. If an id cannot be found, it throws
 * a NullPointerException that names that id.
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

public final class ScannerMainBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ScannerContentBinding content;

  @NonNull
  public final ToolbarBinding toolbarTop;

  private ScannerMainBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ScannerContentBinding content, @NonNull ToolbarBinding toolbarTop) {
    this.rootView = rootView;
    this.content = content;
    this.toolbarTop = toolbarTop;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ScannerMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ScannerMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false returns the layout's own root rather than `parent`, while
    // `parent` still supplies layout params. Attaching is then done by hand, so `attachToParent`
    // true needs a non-null `parent`, or `addView` throws.
    View root = inflater.inflate(R.layout.scanner_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ScannerMainBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      id = R.id.content;
      View content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }
      // The nested `bind` runs before toolbar_top is looked up, so a required view missing inside
      // the content layout makes `ScannerContentBinding` throw first.
      ScannerContentBinding binding_content = ScannerContentBinding.bind(content);

      id = R.id.toolbar_top;
      View toolbarTop = ViewBindings.findChildViewById(rootView, id);
      if (toolbarTop == null) {
        break missingId;
      }
      ToolbarBinding binding_toolbarTop = ToolbarBinding.bind(toolbarTop);

      return new ScannerMainBinding((CoordinatorLayout) rootView, binding_content,
          binding_toolbarTop);
    }
    // `id` still holds the last id tried, so the message names the first view missing in lookup
    // order. For example, it names toolbar_top when content was found but the toolbar was not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
