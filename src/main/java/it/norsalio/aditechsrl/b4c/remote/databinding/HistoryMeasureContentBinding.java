/*
 * Holds typed references to the views of the history_measure_content layout: a ConstraintLayout
 * root with a calendar image, an interval text, a measures RecyclerView and a no-values text.
 * Callers either inflate the layout here or pass an already inflated root to bind. Both paths end
 * in bind, which looks up each child by id among rootView's descendants and builds the holder.
 * Every field is final and points at the view found at bind time.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import it.norsalio.aditechsrl.b4c.remote.R;

public final class HistoryMeasureContentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView calendarImg;

  @NonNull
  public final TextView calendarInterval;

  @NonNull
  public final RecyclerView measuresRv;

  @NonNull
  public final TextView noValuesToShow;

  private HistoryMeasureContentBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView calendarImg, @NonNull TextView calendarInterval,
      @NonNull RecyclerView measuresRv, @NonNull TextView noValuesToShow) {
    this.rootView = rootView;
    this.calendarImg = calendarImg;
    this.calendarInterval = calendarInterval;
    this.measuresRv = measuresRv;
    this.noValuesToShow = noValuesToShow;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HistoryMeasureContentBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the inflated root gets no layout params from a parent and is not
    // attached anywhere; the caller adds getRoot to a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HistoryMeasureContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attaching, so the call returns the layout's own
    // root rather than the parent, and bind receives the ConstraintLayout; a non-null parent still
    // supplies layout params.
    View root = inflater.inflate(R.layout.history_measure_content, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null; the root is added as the parent's
      // last child.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HistoryMeasureContentBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Each step stores the id before its lookup, so a break leaves id holding the first view that
    // was not found; for example, if calendar_img is found but calendar_interval is not, the
    // message names calendar_interval and the later ids are never checked.
    missingId: {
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

      id = R.id.measures_rv;
      RecyclerView measuresRv = ViewBindings.findChildViewById(rootView, id);
      if (measuresRv == null) {
        break missingId;
      }

      id = R.id.no_values_to_show;
      TextView noValuesToShow = ViewBindings.findChildViewById(rootView, id);
      if (noValuesToShow == null) {
        break missingId;
      }

      // The root is cast without a check, so binding a root that is not a ConstraintLayout throws
      // ClassCastException instead of NullPointerException.
      return new HistoryMeasureContentBinding((ConstraintLayout) rootView, calendarImg,
          calendarInterval, measuresRv, noValuesToShow);
    }
    // Reached only through a break; getResourceName turns the numeric id into its full resource
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
