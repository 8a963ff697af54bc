/*
 * Holds the views of the dialog_date_picker layout: three NumberPicker widgets for day, month and
 * year, each with a TextView label. inflate produces the root, and bind checks the six ids in day,
 * month, year order, label before value. It throws on the first id that is missing, so a returned
 * binding never has an absent picker.
 */
package it.norsalio.aditechsrl.b4c.remote.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.shawnlin.numberpicker.NumberPicker;

import it.norsalio.aditechsrl.b4c.remote.R;

public final class DialogDatePickerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Each label field pairs with the NumberPicker declared after it only by name; nothing in this
   * class links the two.
   */
  @NonNull
  public final TextView dialogDatePickerDayLabel;

  @NonNull
  public final NumberPicker dialogDatePickerDayValue;

  @NonNull
  public final TextView dialogDatePickerMonthLabel;

  @NonNull
  public final NumberPicker dialogDatePickerMonthValue;

  @NonNull
  public final TextView dialogDatePickerYearLabel;

  @NonNull
  public final NumberPicker dialogDatePickerYearValue;

  /**
   * Only bind calls this, passing views it has already checked for null.
   */
  private DialogDatePickerBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView dialogDatePickerDayLabel,
      @NonNull NumberPicker dialogDatePickerDayValue,
      @NonNull TextView dialogDatePickerMonthLabel,
      @NonNull NumberPicker dialogDatePickerMonthValue,
      @NonNull TextView dialogDatePickerYearLabel,
      @NonNull NumberPicker dialogDatePickerYearValue) {
    this.rootView = rootView;
    this.dialogDatePickerDayLabel = dialogDatePickerDayLabel;
    this.dialogDatePickerDayValue = dialogDatePickerDayValue;
    this.dialogDatePickerMonthLabel = dialogDatePickerMonthLabel;
    this.dialogDatePickerMonthValue = dialogDatePickerMonthValue;
    this.dialogDatePickerYearLabel = dialogDatePickerYearLabel;
    this.dialogDatePickerYearValue = dialogDatePickerYearValue;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogDatePickerBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the XML root's layout params are not applied against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogDatePickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned View is the inflated root, which bind needs. If it
    // were true, inflate would return parent, and bind would look up ids under the wrong view and
    // cast it.
    View root = inflater.inflate(R.layout.dialog_date_picker, parent, false);
    if (attachToParent) {
      // Needs a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogDatePickerBinding bind(@NonNull View rootView) {
    // Breaks out with id set to the first required view that is missing.
    int id;
    missingId: {
      // Setting id first means that a missing month picker leaves id at
      // R.id.dialog_date_picker_month_value, after the day label, day value and month label have
      // passed.
      id = R.id.dialog_date_picker_day_label;
      TextView dialogDatePickerDayLabel = ViewBindings.findChildViewById(rootView, id);
      if (dialogDatePickerDayLabel == null) {
        break missingId;
      }

      id = R.id.dialog_date_picker_day_value;
      NumberPicker dialogDatePickerDayValue = ViewBindings.findChildViewById(rootView, id);
      if (dialogDatePickerDayValue == null) {
        break missingId;
      }

      id = R.id.dialog_date_picker_month_label;
      TextView dialogDatePickerMonthLabel = ViewBindings.findChildViewById(rootView, id);
      if (dialogDatePickerMonthLabel == null) {
        break missingId;
      }

      id = R.id.dialog_date_picker_month_value;
      NumberPicker dialogDatePickerMonthValue = ViewBindings.findChildViewById(rootView, id);
      if (dialogDatePickerMonthValue == null) {
        break missingId;
      }

      id = R.id.dialog_date_picker_year_label;
      TextView dialogDatePickerYearLabel = ViewBindings.findChildViewById(rootView, id);
      if (dialogDatePickerYearLabel == null) {
        break missingId;
      }

      id = R.id.dialog_date_picker_year_value;
      NumberPicker dialogDatePickerYearValue = ViewBindings.findChildViewById(rootView, id);
      if (dialogDatePickerYearValue == null) {
        break missingId;
      }

      // Requires a ConstraintLayout root; any other root type throws ClassCastException here.
      return new DialogDatePickerBinding((ConstraintLayout) rootView, dialogDatePickerDayLabel,
          dialogDatePickerDayValue, dialogDatePickerMonthLabel, dialogDatePickerMonthValue,
          dialogDatePickerYearLabel, dialogDatePickerYearValue);
    }
    // Turns the numeric id of the first missing view into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
