/*
 * Holds the four views of the dialog_number_picker layout: two NumberPicker widgets, named int
 * part and decimal part, plus TextViews for the separator and the measure unit. bind checks them
 * in field order, decimal part first, and throws on the first missing id. Callers can therefore
 * use every field without null checks.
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

public final class DialogNumberPickerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The fields are independent widgets; nothing in this class combines the two pickers into one
   * value.
   */
  @NonNull
  public final NumberPicker numberPickerDecimalPart;

  @NonNull
  public final TextView numberPickerDecimalSeparator;

  @NonNull
  public final NumberPicker numberPickerIntPart;

  @NonNull
  public final TextView numberPickerMeasureUnit;

  /**
   * Private; reached only from bind, with non-null views.
   */
  private DialogNumberPickerBinding(@NonNull ConstraintLayout rootView,
      @NonNull NumberPicker numberPickerDecimalPart,
      @NonNull TextView numberPickerDecimalSeparator, @NonNull NumberPicker numberPickerIntPart,
      @NonNull TextView numberPickerMeasureUnit) {
    this.rootView = rootView;
    this.numberPickerDecimalPart = numberPickerDecimalPart;
    this.numberPickerDecimalSeparator = numberPickerDecimalSeparator;
    this.numberPickerIntPart = numberPickerIntPart;
    this.numberPickerMeasureUnit = numberPickerMeasureUnit;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogNumberPickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogNumberPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the inflated root as the return value, so bind gets the layout's
    // own root. A requested attach is done below and fails on a null parent.
    View root = inflater.inflate(R.layout.dialog_number_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogNumberPickerBinding bind(@NonNull View rootView) {
    // Breaks out with id set to the first required view that is missing.
    int id;
    missingId: {
      // The decimal part is checked first, so if both pickers are missing the message names
      // number_picker_decimal_part, not the int part.
      id = R.id.number_picker_decimal_part;
      NumberPicker numberPickerDecimalPart = ViewBindings.findChildViewById(rootView, id);
      if (numberPickerDecimalPart == null) {
        break missingId;
      }

      id = R.id.number_picker_decimal_separator;
      TextView numberPickerDecimalSeparator = ViewBindings.findChildViewById(rootView, id);
      if (numberPickerDecimalSeparator == null) {
        break missingId;
      }

      id = R.id.number_picker_int_part;
      NumberPicker numberPickerIntPart = ViewBindings.findChildViewById(rootView, id);
      if (numberPickerIntPart == null) {
        break missingId;
      }

      id = R.id.number_picker_measure_unit;
      TextView numberPickerMeasureUnit = ViewBindings.findChildViewById(rootView, id);
      if (numberPickerMeasureUnit == null) {
        break missingId;
      }

      // Throws ClassCastException here if the layout root is not a ConstraintLayout.
      return new DialogNumberPickerBinding((ConstraintLayout) rootView, numberPickerDecimalPart,
          numberPickerDecimalSeparator, numberPickerIntPart, numberPickerMeasureUnit);
    }
    // Only reached through a break, with id left at the first missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
