/*
 * Binds the mmc_locker layout, whose only bound view is its ConstraintLayout root. bind does no
 * child lookups: it checks for null and casts, so locker and getRoot return the same object.
 */
package it.norsalio.aditechsrl.b4c.remote.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import it.norsalio.aditechsrl.b4c.remote.R;

public final class MmcLockerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout locker;

  private MmcLockerBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout locker) {
    this.rootView = rootView;
    this.locker = locker;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MmcLockerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MmcLockerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout id is needed here for inflation, although bind itself never reads R.
    View root = inflater.inflate(R.layout.mmc_locker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MmcLockerBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast throws ClassCastException if the root is not a ConstraintLayout.
    ConstraintLayout locker = (ConstraintLayout) rootView;

    return new MmcLockerBinding((ConstraintLayout) rootView, locker);
  }
}
