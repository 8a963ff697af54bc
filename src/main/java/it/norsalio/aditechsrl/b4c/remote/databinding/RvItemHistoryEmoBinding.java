/*
 * Gives typed access to the six child views of the rv_item_history_emo layout and to its
 * ConstraintLayout root. inflate builds the layout and passes its root to bind. bind resolves each
 * id in order and either fails on the first missing view or builds an immutable binding through
 * the private constructor.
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

public final class RvItemHistoryEmoBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView emoIcon;

  @NonNull
  public final TextView emoLabel;

  @NonNull
  public final TextView emoUnit;

  @NonNull
  public final TextView emoValue;

  @NonNull
  public final ConstraintLayout emoValueContainer;

  @NonNull
  public final TextView timestamp;

  /**
   * Only bind calls this, after each argument has been checked for null.
   */
  private RvItemHistoryEmoBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView emoIcon,
      @NonNull TextView emoLabel, @NonNull TextView emoUnit, @NonNull TextView emoValue,
      @NonNull ConstraintLayout emoValueContainer, @NonNull TextView timestamp) {
    this.rootView = rootView;
    this.emoIcon = emoIcon;
    this.emoLabel = emoLabel;
    this.emoUnit = emoUnit;
    this.emoValue = emoValue;
    this.emoValueContainer = emoValueContainer;
    this.timestamp = timestamp;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RvItemHistoryEmoBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the row detached and without parent-derived LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RvItemHistoryEmoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false keeps the returned view as the layout root; attaching, if requested,
    // happens through addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.rv_item_history_emo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The root must be a ConstraintLayout holding all six ids; otherwise bind throws
   * ClassCastException or NullPointerException.
   */
  @NonNull
  public static RvItemHistoryEmoBinding bind(@NonNull View rootView) {
    // On the first missing view, leave the block and report that view's id.
    int id;
    // Example: with emo_icon present and emo_label absent, the break happens while id equals
    // R.id.emo_label, so the message names emo_label and the remaining four lookups never run.
    missingId: {
      id = R.id.emo_icon;
      ImageView emoIcon = ViewBindings.findChildViewById(rootView, id);
      if (emoIcon == null) {
        break missingId;
      }

      id = R.id.emo_label;
      TextView emoLabel = ViewBindings.findChildViewById(rootView, id);
      if (emoLabel == null) {
        break missingId;
      }

      id = R.id.emo_unit;
      TextView emoUnit = ViewBindings.findChildViewById(rootView, id);
      if (emoUnit == null) {
        break missingId;
      }

      id = R.id.emo_value;
      TextView emoValue = ViewBindings.findChildViewById(rootView, id);
      if (emoValue == null) {
        break missingId;
      }

      id = R.id.emo_value_container;
      ConstraintLayout emoValueContainer = ViewBindings.findChildViewById(rootView, id);
      if (emoValueContainer == null) {
        break missingId;
      }

      // Only searches under this rootView, so the timestamp id shared with the other history
      // bindings does not cause clashes.
      id = R.id.timestamp;
      TextView timestamp = ViewBindings.findChildViewById(rootView, id);
      if (timestamp == null) {
        break missingId;
      }

      return new RvItemHistoryEmoBinding((ConstraintLayout) rootView, emoIcon, emoLabel, emoUnit,
          emoValue, emoValueContainer, timestamp);
    }
    // The numeric id is converted to its resource name so the exception text identifies the view
    // in readable form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
