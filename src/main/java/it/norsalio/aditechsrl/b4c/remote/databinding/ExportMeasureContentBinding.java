/*
 * Binds the export_measure_content layout to typed, final fields so callers reach its check boxes,
 * labels, calendar row and export button without repeated lookups. Both inflate overloads inflate
 * the layout and pass the root to bind. bind looks up each required child by id in a fixed order
 * and calls the private constructor only once all are found. Otherwise it throws naming the first
 * id that was not found.
 */
package it.norsalio.aditechsrl.b4c.remote.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import it.norsalio.aditechsrl.b4c.remote.R;

public final class ExportMeasureContentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CheckBox bloodPressureCb;

  @NonNull
  public final TextView bloodPressureLabel;

  @NonNull
  public final CheckBox bodyCompositionCb;

  @NonNull
  public final TextView bodyCompositionLabel;

  @NonNull
  public final CheckBox bodyTemperatureCb;

  @NonNull
  public final TextView bodyTemperatureLabel;

  @NonNull
  public final ConstraintLayout bottomContainer;

  @NonNull
  public final Button btnExport;

  @NonNull
  public final ConstraintLayout calendarContainer;

  @NonNull
  public final ImageView calendarImg;

  @NonNull
  public final TextView calendarInterval;

  @NonNull
  public final TextView calendarLabel;

  @NonNull
  public final NestedScrollView contentContainer;

  @NonNull
  public final CheckBox deleteCb;

  @NonNull
  public final TextView deleteLabel;

  @NonNull
  public final CheckBox emoMonitoringCb;

  @NonNull
  public final TextView emoMonitoringLabel;

  @NonNull
  public final CheckBox lungMonitoringCb;

  @NonNull
  public final TextView lungMonitoringLabel;

  @NonNull
  public final CheckBox pulseOximetryCb;

  @NonNull
  public final TextView pulseOximetryLabel;

  @NonNull
  public final TextView subtitle;

  private ExportMeasureContentBinding(@NonNull ConstraintLayout rootView,
      @NonNull CheckBox bloodPressureCb, @NonNull TextView bloodPressureLabel,
      @NonNull CheckBox bodyCompositionCb, @NonNull TextView bodyCompositionLabel,
      @NonNull CheckBox bodyTemperatureCb, @NonNull TextView bodyTemperatureLabel,
      @NonNull ConstraintLayout bottomContainer, @NonNull Button btnExport,
      @NonNull ConstraintLayout calendarContainer, @NonNull ImageView calendarImg,
      @NonNull TextView calendarInterval, @NonNull TextView calendarLabel,
      @NonNull NestedScrollView contentContainer, @NonNull CheckBox deleteCb,
      @NonNull TextView deleteLabel, @NonNull CheckBox emoMonitoringCb,
      @NonNull TextView emoMonitoringLabel, @NonNull CheckBox lungMonitoringCb,
      @NonNull TextView lungMonitoringLabel, @NonNull CheckBox pulseOximetryCb,
      @NonNull TextView pulseOximetryLabel, @NonNull TextView subtitle) {
    this.rootView = rootView;
    this.bloodPressureCb = bloodPressureCb;
    this.bloodPressureLabel = bloodPressureLabel;
    this.bodyCompositionCb = bodyCompositionCb;
    this.bodyCompositionLabel = bodyCompositionLabel;
    this.bodyTemperatureCb = bodyTemperatureCb;
    this.bodyTemperatureLabel = bodyTemperatureLabel;
    this.bottomContainer = bottomContainer;
    this.btnExport = btnExport;
    this.calendarContainer = calendarContainer;
    this.calendarImg = calendarImg;
    this.calendarInterval = calendarInterval;
    this.calendarLabel = calendarLabel;
    this.contentContainer = contentContainer;
    this.deleteCb = deleteCb;
    this.deleteLabel = deleteLabel;
    this.emoMonitoringCb = emoMonitoringCb;
    this.emoMonitoringLabel = emoMonitoringLabel;
    this.lungMonitoringCb = lungMonitoringCb;
    this.lungMonitoringLabel = lungMonitoringLabel;
    this.pulseOximetryCb = pulseOximetryCb;
    this.pulseOximetryLabel = pulseOximetryLabel;
    this.subtitle = subtitle;
  }

  /**
   * Narrows ViewBinding.getRoot to ConstraintLayout so callers need no cast; this is the view to
   * pass to setContentView or to add to a parent.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ExportMeasureContentBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout params from XML are not resolved against any container
    // until the caller adds the view somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ExportMeasureContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false even when attaching makes inflate return the inflated root itself rather than
    // the parent, so bind gets the right view; the parent, if given, is still used to build layout
    // params.
    View root = inflater.inflate(R.layout.export_measure_content, parent, false);
    // A true attachToParent needs a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any view whose tree holds the required ids, not only one from inflate; rootView
   * itself must be a ConstraintLayout because of the cast before the constructor call.
   */
  @NonNull
  public static ExportMeasureContentBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // The block ends in a return, so the code after it runs only through a break, with id still
    // holding the lookup that failed.
    missingId: {
      // Lookups run in this fixed sequence, so when several views are absent only the earliest is
      // reported: if both blood_pressure_label and subtitle are missing, the error names
      // blood_pressure_label.
      id = R.id.blood_pressure_cb;
      // The generic result is cast to the variable's type at this assignment, so a view with this
      // id that is not a CheckBox fails with ClassCastException, not the missing-view error.
      CheckBox bloodPressureCb = ViewBindings.findChildViewById(rootView, id);
      if (bloodPressureCb == null) {
        break missingId;
      }

      id = R.id.blood_pressure_label;
      TextView bloodPressureLabel = ViewBindings.findChildViewById(rootView, id);
      if (bloodPressureLabel == null) {
        break missingId;
      }

      id = R.id.body_composition_cb;
      CheckBox bodyCompositionCb = ViewBindings.findChildViewById(rootView, id);
      if (bodyCompositionCb == null) {
        break missingId;
      }

      id = R.id.body_composition_label;
      TextView bodyCompositionLabel = ViewBindings.findChildViewById(rootView, id);
      if (bodyCompositionLabel == null) {
        break missingId;
      }

      id = R.id.body_temperature_cb;
      CheckBox bodyTemperatureCb = ViewBindings.findChildViewById(rootView, id);
      if (bodyTemperatureCb == null) {
        break missingId;
      }

      id = R.id.body_temperature_label;
      TextView bodyTemperatureLabel = ViewBindings.findChildViewById(rootView, id);
      if (bodyTemperatureLabel == null) {
        break missingId;
      }

      id = R.id.bottom_container;
      ConstraintLayout bottomContainer = ViewBindings.findChildViewById(rootView, id);
      if (bottomContainer == null) {
        break missingId;
      }

      id = R.id.btn_export;
      Button btnExport = ViewBindings.findChildViewById(rootView, id);
      if (btnExport == null) {
        break missingId;
      }

      id = R.id.calendar_container;
      ConstraintLayout calendarContainer = ViewBindings.findChildViewById(rootView, id);
      if (calendarContainer == null) {
        break missingId;
      }

      id = R.id.calendar_img;
      ImageView calendarImg = ViewBindings.findChildViewById(rootView, id);
      if (calendarImg == null) {
        break missingId;
      }

      id = R.id.calendar_interval;
      TextView calendarInterval = ViewBindings.findChildViewById(rootView, id);
      if (calendarInterval == null) {
        break missingId;
      }

      id = R.id.calendar_label;
      TextView calendarLabel = ViewBindings.findChildViewById(rootView, id);
      if (calendarLabel == null) {
        break missingId;
      }

      // Looked up by id like the others even though it may contain some of them; each lookup runs
      // against rootView, so nesting inside the layout does not change the result.
      id = R.id.content_container;
      NestedScrollView contentContainer = ViewBindings.findChildViewById(rootView, id);
      if (contentContainer == null) {
        break missingId;
      }

      id = R.id.delete_cb;
      CheckBox deleteCb = ViewBindings.findChildViewById(rootView, id);
      if (deleteCb == null) {
        break missingId;
      }

      id = R.id.delete_label;
      TextView deleteLabel = ViewBindings.findChildViewById(rootView, id);
      if (deleteLabel == null) {
        break missingId;
      }

      id = R.id.emo_monitoring_cb;
      CheckBox emoMonitoringCb = ViewBindings.findChildViewById(rootView, id);
      if (emoMonitoringCb == null) {
        break missingId;
      }

      id = R.id.emo_monitoring_label;
      TextView emoMonitoringLabel = ViewBindings.findChildViewById(rootView, id);
      if (emoMonitoringLabel == null) {
        break missingId;
      }

      id = R.id.lung_monitoring_cb;
      CheckBox lungMonitoringCb = ViewBindings.findChildViewById(rootView, id);
      if (lungMonitoringCb == null) {
        break missingId;
      }

      id = R.id.lung_monitoring_label;
      TextView lungMonitoringLabel = ViewBindings.findChildViewById(rootView, id);
      if (lungMonitoringLabel == null) {
        break missingId;
      }

      id = R.id.pulse_oximetry_cb;
      CheckBox pulseOximetryCb = ViewBindings.findChildViewById(rootView, id);
      if (pulseOximetryCb == null) {
        break missingId;
      }

      id = R.id.pulse_oximetry_label;
      TextView pulseOximetryLabel = ViewBindings.findChildViewById(rootView, id);
      if (pulseOximetryLabel == null) {
        break missingId;
      }

      id = R.id.subtitle;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      // All twenty-two found views are passed in field order; the cast fails if the layout root is
      // not a ConstraintLayout.
      return new ExportMeasureContentBinding((ConstraintLayout) rootView, bloodPressureCb,
          bloodPressureLabel, bodyCompositionCb, bodyCompositionLabel, bodyTemperatureCb,
          bodyTemperatureLabel, bottomContainer, btnExport, calendarContainer, calendarImg,
          calendarInterval, calendarLabel, contentContainer, deleteCb, deleteLabel, emoMonitoringCb,
          emoMonitoringLabel, lungMonitoringCb, lungMonitoringLabel, pulseOximetryCb,
          pulseOximetryLabel, subtitle);
    }
    // getResourceName turns the numeric id back into a name of the form package:id/entry, for
    // example one ending in id/calendar_img when that view was absent.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null keeps the @NonNull return; a caller that wants to
    // tolerate a missing view has to catch this.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
