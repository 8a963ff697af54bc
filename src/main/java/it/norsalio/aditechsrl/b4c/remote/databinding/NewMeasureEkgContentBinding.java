/*
 * Holds typed references to the views of the new_measure_ekg_content layout so callers can reach
 * them without doing their own id lookups. A caller gets an instance through inflate, which
 * inflates the layout and passes its root to bind, or by calling bind directly on a root that is
 * already inflated. bind looks up each required child id in a fixed order. It either builds the
 * binding from all of them or throws a NullPointerException naming the first id it could not find.
 * A built instance never changes, because every field is final and checked for null.
 */
package it.norsalio.aditechsrl.b4c.remote.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.mikephil.charting.charts.LineChart;

import it.norsalio.aditechsrl.b4c.remote.R;

/**
 * Instances exist only through bind, since the constructor is private. The root is kept private
 * and exposed through getRoot, as the ViewBinding interface requires.
 */
public final class NewMeasureEkgContentBinding implements ViewBinding {
  /**
   * This is the view passed to bind, returned by getRoot. It is not among the children looked up
   * there.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Each public field holds the child view found under the snake-case id of the same name; for
   * example, avgValuesLabel comes from avg_values_label. bind checks every one for null, so no
   * field is null on a built instance.
   */
  @NonNull
  public final TextView avgValuesLabel;

  @NonNull
  public final ConstraintLayout bottomBtnContainer;

  @NonNull
  public final ConstraintLayout bottomContainer;

  @NonNull
  public final ConstraintLayout bottomLeftContentDev;

  @NonNull
  public final ConstraintLayout bottomLeftContentEkg;

  @NonNull
  public final ConstraintLayout bottomRightContentDev;

  @NonNull
  public final TextView brt;

  @NonNull
  public final TextView brtUnit;

  @NonNull
  public final ImageView btnConnect;

  @NonNull
  public final Button btnPause;

  @NonNull
  public final Button btnPlay;

  @NonNull
  public final ConstraintLayout cardDev;

  @NonNull
  public final ConstraintLayout cardEkg;

  /**
   * The declared type of each field must match the view class in the layout. findChildViewById
   * returns its result as the requested type with no check of its own, so a mismatch fails with a
   * ClassCastException at the assignment in bind.
   */
  @NonNull
  public final LineChart chart;

  @NonNull
  public final LineChart chartPdf;

  @NonNull
  public final NestedScrollView contentContainer;

  @NonNull
  public final TextView historyTimestamp;

  @NonNull
  public final TextView hrt;

  @NonNull
  public final TextView hrtUnit;

  @NonNull
  public final TextView hrv;

  @NonNull
  public final TextView hrvUnit;

  @NonNull
  public final ImageView iconDev;

  @NonNull
  public final ImageView iconEkg;

  @NonNull
  public final ImageView infoDev;

  @NonNull
  public final ImageView infoEkg;

  @NonNull
  public final TextView labelDev;

  @NonNull
  public final TextView labelEkg;

  @NonNull
  public final TextView noValueDev;

  @NonNull
  public final ImageView signal;

  @NonNull
  public final TextView signalLabel;

  @NonNull
  public final ConstraintLayout statusContainer;

  @NonNull
  public final TextView statusDev;

  @NonNull
  public final Chronometer timer;

  @NonNull
  public final ConstraintLayout timerContainer;

  @NonNull
  public final TextView timerLabel;

  @NonNull
  public final ConstraintLayout topLeftContentDev;

  @NonNull
  public final ConstraintLayout topLeftContentEkg;

  @NonNull
  public final ConstraintLayout topRightContentDev;

  @NonNull
  public final ConstraintLayout topRightContentEkg;

  @NonNull
  public final TextView valueDev;

  @NonNull
  public final ConstraintLayout valuesContainer;

  /**
   * Arguments are positional, and many share a type such as TextView or ConstraintLayout. A
   * swapped pair in the call from bind would still compile and would silently bind the wrong view,
   * so the order here must match the call there.
   */
  private NewMeasureEkgContentBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView avgValuesLabel, @NonNull ConstraintLayout bottomBtnContainer,
      @NonNull ConstraintLayout bottomContainer, @NonNull ConstraintLayout bottomLeftContentDev,
      @NonNull ConstraintLayout bottomLeftContentEkg,
      @NonNull ConstraintLayout bottomRightContentDev, @NonNull TextView brt,
      @NonNull TextView brtUnit, @NonNull ImageView btnConnect, @NonNull Button btnPause,
      @NonNull Button btnPlay, @NonNull ConstraintLayout cardDev,
      @NonNull ConstraintLayout cardEkg, @NonNull LineChart chart, @NonNull LineChart chartPdf,
      @NonNull NestedScrollView contentContainer, @NonNull TextView historyTimestamp,
      @NonNull TextView hrt, @NonNull TextView hrtUnit, @NonNull TextView hrv,
      @NonNull TextView hrvUnit, @NonNull ImageView iconDev, @NonNull ImageView iconEkg,
      @NonNull ImageView infoDev, @NonNull ImageView infoEkg, @NonNull TextView labelDev,
      @NonNull TextView labelEkg, @NonNull TextView noValueDev, @NonNull ImageView signal,
      @NonNull TextView signalLabel, @NonNull ConstraintLayout statusContainer,
      @NonNull TextView statusDev, @NonNull Chronometer timer,
      @NonNull ConstraintLayout timerContainer, @NonNull TextView timerLabel,
      @NonNull ConstraintLayout topLeftContentDev, @NonNull ConstraintLayout topLeftContentEkg,
      @NonNull ConstraintLayout topRightContentDev, @NonNull ConstraintLayout topRightContentEkg,
      @NonNull TextView valueDev, @NonNull ConstraintLayout valuesContainer) {
    this.rootView = rootView;
    this.avgValuesLabel = avgValuesLabel;
    this.bottomBtnContainer = bottomBtnContainer;
    this.bottomContainer = bottomContainer;
    this.bottomLeftContentDev = bottomLeftContentDev;
    this.bottomLeftContentEkg = bottomLeftContentEkg;
    this.bottomRightContentDev = bottomRightContentDev;
    this.brt = brt;
    this.brtUnit = brtUnit;
    this.btnConnect = btnConnect;
    this.btnPause = btnPause;
    this.btnPlay = btnPlay;
    this.cardDev = cardDev;
    this.cardEkg = cardEkg;
    this.chart = chart;
    this.chartPdf = chartPdf;
    this.contentContainer = contentContainer;
    this.historyTimestamp = historyTimestamp;
    this.hrt = hrt;
    this.hrtUnit = hrtUnit;
    this.hrv = hrv;
    this.hrvUnit = hrvUnit;
    this.iconDev = iconDev;
    this.iconEkg = iconEkg;
    this.infoDev = infoDev;
    this.infoEkg = infoEkg;
    this.labelDev = labelDev;
    this.labelEkg = labelEkg;
    this.noValueDev = noValueDev;
    this.signal = signal;
    this.signalLabel = signalLabel;
    this.statusContainer = statusContainer;
    this.statusDev = statusDev;
    this.timer = timer;
    this.timerContainer = timerContainer;
    this.timerLabel = timerLabel;
    this.topLeftContentDev = topLeftContentDev;
    this.topLeftContentEkg = topLeftContentEkg;
    this.topRightContentDev = topRightContentDev;
    this.topRightContentEkg = topRightContentEkg;
    this.valueDev = valueDev;
    this.valuesContainer = valuesContainer;
  }

  /**
   * Returns the ConstraintLayout root, narrowing the View return type of ViewBinding so callers
   * need no cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root is not attached and its layout parameters from the XML
   * are not applied by any container. This is the same as inflate(inflater, null, false).
   */
  @NonNull
  public static NewMeasureEkgContentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passes parent to the inflater with attachment off, so the root's layout parameters are
   * generated from parent, and then adds the root by hand only when asked. Attaching happens
   * before bind, so a missing child still throws after the root has already been added to parent.
   */
  @NonNull
  public static NewMeasureEkgContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.new_measure_ekg_content, parent, false);
    // A true attachToParent requires a non-null parent, because parent.addView is called directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any already inflated root of this layout. Lookups run in field order, and the first
   * null skips every later lookup, so only one missing id is ever reported.
   */
  @NonNull
  public static NewMeasureEkgContentBinding bind(@NonNull View rootView) {
    // On a missing child view, id holds the id that was not found.
    int id;
    // Each failed lookup breaks out of this labeled block and jumps straight to the error path
    // after it, with id still set. The only normal exit from the block is the return, so the code
    // after the block runs only on failure.
    missingId: {
      // Each step sets id before its lookup, so on failure id already names the missing view. For
      // example, if bottom_container is absent, the checks for avg_values_label and
      // bottom_btn_container pass, id is left at R.id.bottom_container, and the thrown message
      // names that resource.
      id = R.id.avg_values_label;
      // ViewBindings.findChildViewById searches beneath rootView and returns null when no view
      // there has this id.
      TextView avgValuesLabel = ViewBindings.findChildViewById(rootView, id);
      if (avgValuesLabel == null) {
        break missingId;
      }

      id = R.id.bottom_btn_container;
      ConstraintLayout bottomBtnContainer = ViewBindings.findChildViewById(rootView, id);
      if (bottomBtnContainer == null) {
        break missingId;
      }

      id = R.id.bottom_container;
      ConstraintLayout bottomContainer = ViewBindings.findChildViewById(rootView, id);
      if (bottomContainer == null) {
        break missingId;
      }

      id = R.id.bottom_left_content_dev;
      ConstraintLayout bottomLeftContentDev = ViewBindings.findChildViewById(rootView, id);
      if (bottomLeftContentDev == null) {
        break missingId;
      }

      id = R.id.bottom_left_content_ekg;
      ConstraintLayout bottomLeftContentEkg = ViewBindings.findChildViewById(rootView, id);
      if (bottomLeftContentEkg == null) {
        break missingId;
      }

      id = R.id.bottom_right_content_dev;
      ConstraintLayout bottomRightContentDev = ViewBindings.findChildViewById(rootView, id);
      if (bottomRightContentDev == null) {
        break missingId;
      }

      id = R.id.brt;
      TextView brt = ViewBindings.findChildViewById(rootView, id);
      if (brt == null) {
        break missingId;
      }

      id = R.id.brt_unit;
      TextView brtUnit = ViewBindings.findChildViewById(rootView, id);
      if (brtUnit == null) {
        break missingId;
      }

      id = R.id.btn_connect;
      ImageView btnConnect = ViewBindings.findChildViewById(rootView, id);
      if (btnConnect == null) {
        break missingId;
      }

      id = R.id.btn_pause;
      Button btnPause = ViewBindings.findChildViewById(rootView, id);
      if (btnPause == null) {
        break missingId;
      }

      id = R.id.btn_play;
      Button btnPlay = ViewBindings.findChildViewById(rootView, id);
      if (btnPlay == null) {
        break missingId;
      }

      id = R.id.card_dev;
      ConstraintLayout cardDev = ViewBindings.findChildViewById(rootView, id);
      if (cardDev == null) {
        break missingId;
      }

      id = R.id.card_ekg;
      ConstraintLayout cardEkg = ViewBindings.findChildViewById(rootView, id);
      if (cardEkg == null) {
        break missingId;
      }

      id = R.id.chart;
      LineChart chart = ViewBindings.findChildViewById(rootView, id);
      if (chart == null) {
        break missingId;
      }

      id = R.id.chart_pdf;
      LineChart chartPdf = ViewBindings.findChildViewById(rootView, id);
      if (chartPdf == null) {
        break missingId;
      }

      id = R.id.content_container;
      NestedScrollView contentContainer = ViewBindings.findChildViewById(rootView, id);
      if (contentContainer == null) {
        break missingId;
      }

      id = R.id.history_timestamp;
      TextView historyTimestamp = ViewBindings.findChildViewById(rootView, id);
      if (historyTimestamp == null) {
        break missingId;
      }

      id = R.id.hrt;
      TextView hrt = ViewBindings.findChildViewById(rootView, id);
      if (hrt == null) {
        break missingId;
      }

      id = R.id.hrt_unit;
      TextView hrtUnit = ViewBindings.findChildViewById(rootView, id);
      if (hrtUnit == null) {
        break missingId;
      }

      id = R.id.hrv;
      TextView hrv = ViewBindings.findChildViewById(rootView, id);
      if (hrv == null) {
        break missingId;
      }

      id = R.id.hrv_unit;
      TextView hrvUnit = ViewBindings.findChildViewById(rootView, id);
      if (hrvUnit == null) {
        break missingId;
      }

      id = R.id.icon_dev;
      ImageView iconDev = ViewBindings.findChildViewById(rootView, id);
      if (iconDev == null) {
        break missingId;
      }

      id = R.id.icon_ekg;
      ImageView iconEkg = ViewBindings.findChildViewById(rootView, id);
      if (iconEkg == null) {
        break missingId;
      }

      id = R.id.info_dev;
      ImageView infoDev = ViewBindings.findChildViewById(rootView, id);
      if (infoDev == null) {
        break missingId;
      }

      id = R.id.info_ekg;
      ImageView infoEkg = ViewBindings.findChildViewById(rootView, id);
      if (infoEkg == null) {
        break missingId;
      }

      id = R.id.label_dev;
      TextView labelDev = ViewBindings.findChildViewById(rootView, id);
      if (labelDev == null) {
        break missingId;
      }

      id = R.id.label_ekg;
      TextView labelEkg = ViewBindings.findChildViewById(rootView, id);
      if (labelEkg == null) {
        break missingId;
      }

      id = R.id.no_value_dev;
      TextView noValueDev = ViewBindings.findChildViewById(rootView, id);
      if (noValueDev == null) {
        break missingId;
      }

      id = R.id.signal;
      ImageView signal = ViewBindings.findChildViewById(rootView, id);
      if (signal == null) {
        break missingId;
      }

      id = R.id.signal_label;
      TextView signalLabel = ViewBindings.findChildViewById(rootView, id);
      if (signalLabel == null) {
        break missingId;
      }

      id = R.id.status_container;
      ConstraintLayout statusContainer = ViewBindings.findChildViewById(rootView, id);
      if (statusContainer == null) {
        break missingId;
      }

      id = R.id.status_dev;
      TextView statusDev = ViewBindings.findChildViewById(rootView, id);
      if (statusDev == null) {
        break missingId;
      }

      id = R.id.timer;
      Chronometer timer = ViewBindings.findChildViewById(rootView, id);
      if (timer == null) {
        break missingId;
      }

      id = R.id.timer_container;
      ConstraintLayout timerContainer = ViewBindings.findChildViewById(rootView, id);
      if (timerContainer == null) {
        break missingId;
      }

      id = R.id.timer_label;
      TextView timerLabel = ViewBindings.findChildViewById(rootView, id);
      if (timerLabel == null) {
        break missingId;
      }

      id = R.id.top_left_content_dev;
      ConstraintLayout topLeftContentDev = ViewBindings.findChildViewById(rootView, id);
      if (topLeftContentDev == null) {
        break missingId;
      }

      id = R.id.top_left_content_ekg;
      ConstraintLayout topLeftContentEkg = ViewBindings.findChildViewById(rootView, id);
      if (topLeftContentEkg == null) {
        break missingId;
      }

      id = R.id.top_right_content_dev;
      ConstraintLayout topRightContentDev = ViewBindings.findChildViewById(rootView, id);
      if (topRightContentDev == null) {
        break missingId;
      }

      id = R.id.top_right_content_ekg;
      ConstraintLayout topRightContentEkg = ViewBindings.findChildViewById(rootView, id);
      if (topRightContentEkg == null) {
        break missingId;
      }

      id = R.id.value_dev;
      TextView valueDev = ViewBindings.findChildViewById(rootView, id);
      if (valueDev == null) {
        break missingId;
      }

      id = R.id.values_container;
      ConstraintLayout valuesContainer = ViewBindings.findChildViewById(rootView, id);
      if (valuesContainer == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded. The root passed in must be a ConstraintLayout;
      // any other view type throws a ClassCastException here, even after all children were found.
      return new NewMeasureEkgContentBinding((ConstraintLayout) rootView, avgValuesLabel,
          bottomBtnContainer, bottomContainer, bottomLeftContentDev, bottomLeftContentEkg,
          bottomRightContentDev, brt, brtUnit, btnConnect, btnPause, btnPlay, cardDev, cardEkg,
          chart, chartPdf, contentContainer, historyTimestamp, hrt, hrtUnit, hrv, hrvUnit, iconDev,
          iconEkg, infoDev, infoEkg, labelDev, labelEkg, noValueDev, signal, signalLabel,
          statusContainer, statusDev, timer, timerContainer, timerLabel, topLeftContentDev,
          topLeftContentEkg, topRightContentDev, topRightContentEkg, valueDev, valuesContainer);
    }
    // getResourceName turns the numeric id into its full package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // An unchecked exception, so callers need no try block. The message is the fixed prefix
    // followed by the resource name found above.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
