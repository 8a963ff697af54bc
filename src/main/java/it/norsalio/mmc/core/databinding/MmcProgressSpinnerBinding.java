/*
 * Binds the mmc_progress_spinner layout: a ConstraintLayout root holding a progress bar and a
 * description text view, found by ID. inflate creates the view tree and hands it to bind. bind
 * looks up each child in turn and either builds the binding or throws, naming the first ID it
 * could not find.
 */
package it.norsalio.mmc.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import it.norsalio.mmc.core.R;

public final class MmcProgressSpinnerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView progressDescription;

  @NonNull
  public final ConstraintLayout progressSpinner;

  private MmcProgressSpinnerBinding(@NonNull ConstraintLayout rootView,
      @NonNull ProgressBar progressBar, @NonNull TextView progressDescription,
      @NonNull ConstraintLayout progressSpinner) {
    this.rootView = rootView;
    this.progressBar = progressBar;
    this.progressDescription = progressDescription;
    this.progressSpinner = progressSpinner;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MmcProgressSpinnerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MmcProgressSpinnerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching, so the parent only supplies layout parameters; addView below
    // attaches the view when attachToParent is true.
    View root = inflater.inflate(R.layout.mmc_progress_spinner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MmcProgressSpinnerBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // The labelled block sends every failed lookup to one shared error path after it. At each
    // break, id still holds the ID that was being searched.
    missingId: {
      // Lookups run in this order, so if both children are missing, the error names progress_bar.
      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.progress_description;
      TextView progressDescription = ViewBindings.findChildViewById(rootView, id);
      if (progressDescription == null) {
        break missingId;
      }

      // The root doubles as the progressSpinner field; it is cast, not looked up.
      ConstraintLayout progressSpinner = (ConstraintLayout) rootView;

      return new MmcProgressSpinnerBinding((ConstraintLayout) rootView, progressBar,
          progressDescription, progressSpinner);
    }
    // getResourceName turns the numeric ID into its full package:type/name form, so the message
    // shows which view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
