/*
 * Holds direct references to the views of the calendar_content layout, so callers do not repeat
 * lookups. Instances come only from bind, called directly or through inflate. bind looks up
 * fourteen child views by id in a fixed order and stops at the first absent one, so a binding it
 * returns has every field set. The layout root must be a ConstraintLayout, because bind casts it.
 */
package it.norsalio.aditechsrl.b4c.remote.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import it.norsalio.aditechsrl.b4c.remote.R;
import it.norsalio.mmc.core.view.custom.MmcRadioGroup;

public final class CalendarContentBinding implements ViewBinding {
  /**
   * The inflated layout root is kept private and handed out through getRoot, typed as
   * ConstraintLayout rather than plain View.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout bottomContainer;

  @NonNull
  public final RadioButton btn1Week;

  @NonNull
  public final RadioButton btn2Weeks;

  @NonNull
  public final RadioButton btn30Days;

  @NonNull
  public final RadioButton btn90Days;

  @NonNull
  public final Button btnCancel;

  @NonNull
  public final Button btnSelect;

  @NonNull
  public final RadioButton btnTodayAndYesterday;

  @NonNull
  public final MaterialCalendarView calendar;

  @NonNull
  public final MmcRadioGroup defaultIntervalRg;

  @NonNull
  public final HorizontalScrollView defaultIntervals;

  @NonNull
  public final TextView defaultIntervalsLabel;

  @NonNull
  public final View lineSeparator;

  @NonNull
  public final View lineSeparator2;

  /**
   * Private: the only caller is bind, which passes views it has already checked for null, in the
   * same order as the fields.
   */
  private CalendarContentBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout bottomContainer, @NonNull RadioButton btn1Week,
      @NonNull RadioButton btn2Weeks, @NonNull RadioButton btn30Days,
      @NonNull RadioButton btn90Days, @NonNull Button btnCancel, @NonNull Button btnSelect,
      @NonNull RadioButton btnTodayAndYesterday, @NonNull MaterialCalendarView calendar,
      @NonNull MmcRadioGroup defaultIntervalRg, @NonNull HorizontalScrollView defaultIntervals,
      @NonNull TextView defaultIntervalsLabel, @NonNull View lineSeparator,
      @NonNull View lineSeparator2) {
    this.rootView = rootView;
    this.bottomContainer = bottomContainer;
    this.btn1Week = btn1Week;
    this.btn2Weeks = btn2Weeks;
    this.btn30Days = btn30Days;
    this.btn90Days = btn90Days;
    this.btnCancel = btnCancel;
    this.btnSelect = btnSelect;
    this.btnTodayAndYesterday = btnTodayAndYesterday;
    this.calendar = calendar;
    this.defaultIntervalRg = defaultIntervalRg;
    this.defaultIntervals = defaultIntervals;
    this.defaultIntervalsLabel = defaultIntervalsLabel;
    this.lineSeparator = lineSeparator;
    this.lineSeparator2 = lineSeparator2;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CalendarContentBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the XML root's layout params are not resolved against any
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CalendarContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here. The parent, if given, only supplies layout params, and
    // attaching is done separately below, so bind receives the inflated root rather than the
    // parent.
    View root = inflater.inflate(R.layout.calendar_content, parent, false);
    if (attachToParent) {
      // Needs a non-null parent whenever attachToParent is true; with a null parent this call
      // throws.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CalendarContentBinding bind(@NonNull View rootView) {
    // Breaks out with id set to the first required view that is missing.
    int id;
    missingId: {
      // Each step stores the id before the lookup, so on a break id names exactly the view that
      // was not found. For example, if btn_select is absent, the first six lookups succeed and id
      // is left at R.id.btn_select.
      id = R.id.bottom_container;
      // ViewBindings.findChildViewById searches under the root by id; a null result means the
      // inflated layout lacks that id.
      ConstraintLayout bottomContainer = ViewBindings.findChildViewById(rootView, id);
      if (bottomContainer == null) {
        break missingId;
      }

      id = R.id.btn_1_week;
      RadioButton btn1Week = ViewBindings.findChildViewById(rootView, id);
      if (btn1Week == null) {
        break missingId;
      }

      id = R.id.btn_2_weeks;
      RadioButton btn2Weeks = ViewBindings.findChildViewById(rootView, id);
      if (btn2Weeks == null) {
        break missingId;
      }

      id = R.id.btn_30_days;
      RadioButton btn30Days = ViewBindings.findChildViewById(rootView, id);
      if (btn30Days == null) {
        break missingId;
      }

      id = R.id.btn_90_days;
      RadioButton btn90Days = ViewBindings.findChildViewById(rootView, id);
      if (btn90Days == null) {
        break missingId;
      }

      id = R.id.btn_cancel;
      Button btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btn_select;
      Button btnSelect = ViewBindings.findChildViewById(rootView, id);
      if (btnSelect == null) {
        break missingId;
      }

      id = R.id.btn_today_and_yesterday;
      RadioButton btnTodayAndYesterday = ViewBindings.findChildViewById(rootView, id);
      if (btnTodayAndYesterday == null) {
        break missingId;
      }

      id = R.id.calendar;
      MaterialCalendarView calendar = ViewBindings.findChildViewById(rootView, id);
      if (calendar == null) {
        break missingId;
      }

      id = R.id.default_interval_rg;
      MmcRadioGroup defaultIntervalRg = ViewBindings.findChildViewById(rootView, id);
      if (defaultIntervalRg == null) {
        break missingId;
      }

      id = R.id.default_intervals;
      HorizontalScrollView defaultIntervals = ViewBindings.findChildViewById(rootView, id);
      if (defaultIntervals == null) {
        break missingId;
      }

      id = R.id.default_intervals_label;
      TextView defaultIntervalsLabel = ViewBindings.findChildViewById(rootView, id);
      if (defaultIntervalsLabel == null) {
        break missingId;
      }

      id = R.id.line_separator;
      View lineSeparator = ViewBindings.findChildViewById(rootView, id);
      if (lineSeparator == null) {
        break missingId;
      }

      id = R.id.line_separator_2;
      View lineSeparator2 = ViewBindings.findChildViewById(rootView, id);
      if (lineSeparator2 == null) {
        break missingId;
      }

      // The cast succeeds only if the layout root is a ConstraintLayout; any other root type fails
      // here with ClassCastException instead of the missing-view error.
      return new CalendarContentBinding((ConstraintLayout) rootView, bottomContainer, btn1Week,
          btn2Weeks, btn30Days, btn90Days, btnCancel, btnSelect, btnTodayAndYesterday, calendar,
          defaultIntervalRg, defaultIntervals, defaultIntervalsLabel, lineSeparator,
          lineSeparator2);
    }
    // getResourceName gives the full resource name of the missing id (package, type and entry), so
    // the message names the absent view instead of giving its number.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means callers never receive a partly bound object.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
