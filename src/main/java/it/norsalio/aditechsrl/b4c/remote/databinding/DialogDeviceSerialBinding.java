/*
 * Binds the dialog_device_serial layout, which exposes a TextView label and an EditText for text
 * entry. bind checks label first, then serial, and throws with the name of whichever is missing
 * first.
 */
package it.norsalio.aditechsrl.b4c.remote.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import it.norsalio.aditechsrl.b4c.remote.R;

public final class DialogDeviceSerialBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView label;

  @NonNull
  public final EditText serial;

  private DialogDeviceSerialBinding(@NonNull ConstraintLayout rootView, @NonNull TextView label,
      @NonNull EditText serial) {
    this.rootView = rootView;
    this.label = label;
    this.serial = serial;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogDeviceSerialBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflating without a parent leaves the XML root's layout params unresolved.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogDeviceSerialBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that the inflated root, not parent, reaches bind. Attaching
    // happens below and needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_device_serial, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogDeviceSerialBinding bind(@NonNull View rootView) {
    // Breaks out with id set to the first required view that is missing.
    int id;
    missingId: {
      id = R.id.label;
      TextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      // Reached only when label was found; if serial is missing, id equals R.id.serial at the
      // break.
      id = R.id.serial;
      EditText serial = ViewBindings.findChildViewById(rootView, id);
      if (serial == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout for this cast to succeed.
      return new DialogDeviceSerialBinding((ConstraintLayout) rootView, label, serial);
    }
    // The message names the missing view by its resource name, not its integer id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
