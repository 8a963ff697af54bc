/*
 * Binds one row of the rv_item_export_session layout, which holds a chart ImageView, a labels
 * ConstraintLayout and two TextViews for session duration and timestamp. inflate builds the row
 * view and passes it to bind. bind finds the four children and only then constructs the binding,
 * so each field is non-null. A missing child ends in a NullPointerException naming its id.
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

public final class RvItemExportSessionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView btnChart;

  @NonNull
  public final ConstraintLayout labelsContainer;

  @NonNull
  public final TextView sessionDuration;

  @NonNull
  public final TextView timestamp;

  private RvItemExportSessionBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView btnChart, @NonNull ConstraintLayout labelsContainer,
      @NonNull TextView sessionDuration, @NonNull TextView timestamp) {
    this.rootView = rootView;
    this.btnChart = btnChart;
    this.labelsContainer = labelsContainer;
    this.sessionDuration = sessionDuration;
    this.timestamp = timestamp;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RvItemExportSessionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * With attachToParent true, parent must be non-null. With false, parent only supplies layout
   * params and the caller attaches the row.
   */
  @NonNull
  public static RvItemExportSessionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.rv_item_export_session, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RvItemExportSessionBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its id.
    int id;
    // Children are checked in the order btn_chart, labels_container, session_duration, timestamp.
    // If both session_duration and timestamp are missing, only session_duration is reported.
    missingId: {
      id = R.id.btn_chart;
      ImageView btnChart = ViewBindings.findChildViewById(rootView, id);
      if (btnChart == null) {
        break missingId;
      }

      id = R.id.labels_container;
      ConstraintLayout labelsContainer = ViewBindings.findChildViewById(rootView, id);
      if (labelsContainer == null) {
        break missingId;
      }

      id = R.id.session_duration;
      TextView sessionDuration = ViewBindings.findChildViewById(rootView, id);
      if (sessionDuration == null) {
        break missingId;
      }

      id = R.id.timestamp;
      TextView timestamp = ViewBindings.findChildViewById(rootView, id);
      if (timestamp == null) {
        break missingId;
      }

      // rootView must be a ConstraintLayout; the cast runs only after the four lookups succeed.
      return new RvItemExportSessionBinding((ConstraintLayout) rootView, btnChart, labelsContainer,
          sessionDuration, timestamp);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
