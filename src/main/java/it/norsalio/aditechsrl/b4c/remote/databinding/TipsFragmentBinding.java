/*
 * Binds the tips_fragment layout: an image, an instructions text and a subtitle text under a
 * ConstraintLayout root. `inflate` creates the tree and delegates to `bind`, which resolves the
 * three children once. The instance is returned only if all three exist, so its public fields
 * never hold null.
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

public final class TipsFragmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView img;

  @NonNull
  public final TextView instructions;

  @NonNull
  public final TextView subtitle;

  private TipsFragmentBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView img,
      @NonNull TextView instructions, @NonNull TextView subtitle) {
    this.rootView = rootView;
    this.img = img;
    this.instructions = instructions;
    this.subtitle = subtitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TipsFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TipsFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing `parent` with attach set to false keeps the returned view as this layout's root for
    // `bind`. Attaching happens afterwards, so `attachToParent` true requires a non-null `parent`.
    View root = inflater.inflate(R.layout.tips_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TipsFragmentBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Lookups run in the order img, instructions, subtitle. The first null stops the search, and
    // `id` keeps that view's id for the exception below.
    missingId: {
      id = R.id.img;
      ImageView img = ViewBindings.findChildViewById(rootView, id);
      if (img == null) {
        break missingId;
      }

      id = R.id.instructions;
      TextView instructions = ViewBindings.findChildViewById(rootView, id);
      if (instructions == null) {
        break missingId;
      }

      id = R.id.subtitle;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout for this cast to succeed; otherwise it throws
      // ClassCastException even though all three children were found.
      return new TipsFragmentBinding((ConstraintLayout) rootView, img, instructions, subtitle);
    }
    // This is reached only through a `break`, with `id` set to the missing view. The resource name
    // is added to the message so the missing view can be traced in the layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
