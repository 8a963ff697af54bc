/*
 * Binds a device tips layout with two required text views, the component list and the measure
 * list, under a ConstraintLayout root. Both `inflate` overloads end in `bind`, which resolves the
 * two children and throws if either is absent. This means a returned binding always has both
 * fields set.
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

public final class TipsFragmentDeviceVitalographBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView deviceComponents;

  @NonNull
  public final TextView measuresList;

  private TipsFragmentDeviceVitalographBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView deviceComponents, @NonNull TextView measuresList) {
    this.rootView = rootView;
    this.deviceComponents = deviceComponents;
    this.measuresList = measuresList;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TipsFragmentDeviceVitalographBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TipsFragmentDeviceVitalographBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is created without attaching so that `bind` receives the layout root. It is added
    // to `parent` only when `attachToParent` is true, and that path requires `parent` to be
    // non-null.
    View root = inflater.inflate(R.layout.tips_fragment_device_vitalograph, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TipsFragmentDeviceVitalographBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // `device_components` is checked before `measures_list`. When both are missing, the exception
    // names `device_components`.
    missingId: {
      id = R.id.device_components;
      TextView deviceComponents = ViewBindings.findChildViewById(rootView, id);
      if (deviceComponents == null) {
        break missingId;
      }

      id = R.id.measures_list;
      TextView measuresList = ViewBindings.findChildViewById(rootView, id);
      if (measuresList == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout; the cast throws ClassCastException for any other root
      // type.
      return new TipsFragmentDeviceVitalographBinding((ConstraintLayout) rootView, deviceComponents,
          measuresList);
    }
    // Control gets here only by breaking out of the block above. The numeric id is turned into its
    // resource name so the message says which view was absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
