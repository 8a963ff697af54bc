/*
 * Binds the rv_item_history_aus layout: a ConstraintLayout root with a chart ImageView and two
 * TextViews, session_values_label and timestamp. inflate builds the view and hands it to bind.
 * bind finds the three children in that order and constructs the binding only when all exist, so
 * no field is null. A missing child ends binding with a NullPointerException naming the first
 * absent id.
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

public final class RvItemHistoryAusBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView btnChart;

  @NonNull
  public final TextView sessionValuesLabel;

  @NonNull
  public final TextView timestamp;

  private RvItemHistoryAusBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView btnChart,
      @NonNull TextView sessionValuesLabel, @NonNull TextView timestamp) {
    this.rootView = rootView;
    this.btnChart = btnChart;
    this.sessionValuesLabel = sessionValuesLabel;
    this.timestamp = timestamp;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RvItemHistoryAusBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RvItemHistoryAusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view as the layout root even when a parent is given. parent
    // then only supplies layout params, and the addView below requires it to be non-null if
    // attachToParent is true.
    View root = inflater.inflate(R.layout.rv_item_history_aus, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RvItemHistoryAusBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its id.
    int id;
    missingId: {
      id = R.id.btn_chart;
      ImageView btnChart = ViewBindings.findChildViewById(rootView, id);
      if (btnChart == null) {
        break missingId;
      }

      id = R.id.session_values_label;
      TextView sessionValuesLabel = ViewBindings.findChildViewById(rootView, id);
      if (sessionValuesLabel == null) {
        break missingId;
      }

      id = R.id.timestamp;
      TextView timestamp = ViewBindings.findChildViewById(rootView, id);
      if (timestamp == null) {
        break missingId;
      }

      // Reached only after the three lookups succeed. The root cast fails with a
      // ClassCastException if the layout root is not a ConstraintLayout.
      return new RvItemHistoryAusBinding((ConstraintLayout) rootView, btnChart, sessionValuesLabel,
          timestamp);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
