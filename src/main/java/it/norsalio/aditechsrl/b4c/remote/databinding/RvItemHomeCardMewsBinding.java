/*
 * Binds the rv_item_home_card_mews layout: a ConstraintLayout root with an info image and a value
 * text. Passing a RecyclerView as parent with attachToParent false gives the item layout params
 * from it while leaving attachment to the RecyclerView, which expects item views that are not yet
 * attached.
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

public final class RvItemHomeCardMewsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView info;

  @NonNull
  public final TextView value;

  private RvItemHomeCardMewsBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView info,
      @NonNull TextView value) {
    this.rootView = rootView;
    this.info = info;
    this.value = value;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RvItemHomeCardMewsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RvItemHomeCardMewsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the item's own root as the return value for bind.
    View root = inflater.inflate(R.layout.rv_item_home_card_mews, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RvItemHomeCardMewsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // info is checked before value; if both are missing, the message names info.
    missingId: {
      id = R.id.info;
      ImageView info = ViewBindings.findChildViewById(rootView, id);
      if (info == null) {
        break missingId;
      }

      id = R.id.value;
      TextView value = ViewBindings.findChildViewById(rootView, id);
      if (value == null) {
        break missingId;
      }

      // Unchecked cast of the root to ConstraintLayout; another class throws ClassCastException.
      return new RvItemHomeCardMewsBinding((ConstraintLayout) rootView, info, value);
    }
    // Only reached after a break, with id naming the missing child.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
