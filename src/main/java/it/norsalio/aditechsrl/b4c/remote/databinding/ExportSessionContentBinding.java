/*
 * Binds the views of export_session_content, which pairs a LineChart, a RecyclerView and a
 * no-sessions text with a calendar row, a delete option and an export button. Both inflate
 * overloads inflate the layout and pass its root to bind. bind looks up thirteen children by id in
 * a fixed order. It builds the instance only when all are found, and otherwise throws naming the
 * first id not found.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.mikephil.charting.charts.LineChart;

import it.norsalio.aditechsrl.b4c.remote.R;

public final class ExportSessionContentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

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

  /**
   * Typed as the MPAndroidChart LineChart, so the caller can set chart data and styling directly
   * through this field.
   */
  @NonNull
  public final LineChart chart;

  @NonNull
  public final NestedScrollView contentContainer;

  @NonNull
  public final CheckBox deleteCb;

  @NonNull
  public final TextView deleteLabel;

  @NonNull
  public final TextView noSessionsToShow;

  /**
   * bind only finds this view; any adapter or item setup is left to the caller.
   */
  @NonNull
  public final RecyclerView sessionsRv;

  @NonNull
  public final TextView subtitle;

  private ExportSessionContentBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout bottomContainer, @NonNull Button btnExport,
      @NonNull ConstraintLayout calendarContainer, @NonNull ImageView calendarImg,
      @NonNull TextView calendarInterval, @NonNull TextView calendarLabel,
      @NonNull LineChart chart, @NonNull NestedScrollView contentContainer,
      @NonNull CheckBox deleteCb, @NonNull TextView deleteLabel,
      @NonNull TextView noSessionsToShow, @NonNull RecyclerView sessionsRv,
      @NonNull TextView subtitle) {
    this.rootView = rootView;
    this.bottomContainer = bottomContainer;
    this.btnExport = btnExport;
    this.calendarContainer = calendarContainer;
    this.calendarImg = calendarImg;
    this.calendarInterval = calendarInterval;
    this.calendarLabel = calendarLabel;
    this.chart = chart;
    this.contentContainer = contentContainer;
    this.deleteCb = deleteCb;
    this.deleteLabel = deleteLabel;
    this.noSessionsToShow = noSessionsToShow;
    this.sessionsRv = sessionsRv;
    this.subtitle = subtitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ExportSessionContentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ExportSessionContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false makes inflate return the inflated root rather than the parent; the parent, if any, is
    // only used for layout params here.
    View root = inflater.inflate(R.layout.export_session_content, parent, false);
    // A true attachToParent needs a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView may come from anywhere, for example an included layout, as long as its tree holds
   * these ids and it is itself a ConstraintLayout.
   */
  @NonNull
  public static ExportSessionContentBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Reaching the code after this block is only possible through a break, with id set to the
    // lookup that failed.
    missingId: {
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

      // If the view with id chart is not a LineChart, the cast at this assignment throws
      // ClassCastException instead of the missing-view error.
      id = R.id.chart;
      LineChart chart = ViewBindings.findChildViewById(rootView, id);
      if (chart == null) {
        break missingId;
      }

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

      // This text view is required by bind like every other view here, even if the caller keeps it
      // hidden.
      id = R.id.no_sessions_to_show;
      TextView noSessionsToShow = ViewBindings.findChildViewById(rootView, id);
      if (noSessionsToShow == null) {
        break missingId;
      }

      id = R.id.sessions_rv;
      RecyclerView sessionsRv = ViewBindings.findChildViewById(rootView, id);
      if (sessionsRv == null) {
        break missingId;
      }

      id = R.id.subtitle;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      // The cast fails if the layout root is not a ConstraintLayout.
      return new ExportSessionContentBinding((ConstraintLayout) rootView, bottomContainer,
          btnExport, calendarContainer, calendarImg, calendarInterval, calendarLabel, chart,
          contentContainer, deleteCb, deleteLabel, noSessionsToShow, sessionsRv, subtitle);
    }
    // The numeric id is turned back into a name such as one ending in id/sessions_rv, so the
    // message shows which view was absent rather than a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
