/*
 * Binds the tips_fragment_history_chart layout: a description text and an image under a
 * ConstraintLayout root. `inflate` builds the tree and delegates to `bind`, which finds both
 * children by id. It returns a binding only when both exist and otherwise throws, naming the
 * missing one.
 */
package it.norsalio.aditechsrl.b4c.remote.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import it.norsalio.aditechsrl.b4c.remote.R;

public final class TipsFragmentHistoryChartBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView description;

  @NonNull
  public final ImageView img;

  private TipsFragmentHistoryChartBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView description, @NonNull ImageView img) {
    this.rootView = rootView;
    this.description = description;
    this.img = img;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TipsFragmentHistoryChartBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TipsFragmentHistoryChartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false returns this layout's root; attaching, when requested, is done
    // by hand afterwards, and that needs a non-null `parent`.
    View root = inflater.inflate(R.layout.tips_fragment_history_chart, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TipsFragmentHistoryChartBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // The description is resolved first. If it is missing, the image is never looked up, and the
    // message names the description id.
    missingId: {
      id = R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.img;
      ImageView img = ViewBindings.findChildViewById(rootView, id);
      if (img == null) {
        break missingId;
      }

      // Cast to ConstraintLayout: a different root type in the layout makes this throw
      // ClassCastException.
      return new TipsFragmentHistoryChartBinding((ConstraintLayout) rootView, description, img);
    }
    // `id` holds whichever lookup returned null, which here means either description or img.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
