/*
 * Binds a device measurement tips layout holding two description texts under a ConstraintLayout
 * root. `inflate` creates the views from the layout resource and `bind` resolves them by id.
 * Failure to find either view ends in a NullPointerException instead of a partly filled binding.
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

import it.norsalio.aditechsrl.b4c.remote.R;

public final class TipsFragmentDeviceVitalographMeasurementBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView description;

  @NonNull
  public final TextView description2;

  private TipsFragmentDeviceVitalographMeasurementBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView description, @NonNull TextView description2) {
    this.rootView = rootView;
    this.description = description;
    this.description2 = description2;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TipsFragmentDeviceVitalographMeasurementBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TipsFragmentDeviceVitalographMeasurementBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // `parent` is used here only for layout params. The manual `addView` that follows is what
    // attaches the view, and it needs `parent` to be non-null whenever `attachToParent` is true.
    View root = inflater.inflate(R.layout.tips_fragment_device_vitalograph_measurement, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TipsFragmentDeviceVitalographMeasurementBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // `description` is looked up before `description_2`, so a layout missing both reports
    // description. `description2` binds the `description_2` id.
    missingId: {
      id = R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.description_2;
      TextView description2 = ViewBindings.findChildViewById(rootView, id);
      if (description2 == null) {
        break missingId;
      }

      // The constructor is reached only after both lookups succeed. The cast requires the root to
      // be a ConstraintLayout.
      return new TipsFragmentDeviceVitalographMeasurementBinding((ConstraintLayout) rootView,
          description, description2);
    }
    // `id` is the one that broke out of the block. `getResourceName` turns it into a readable name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
