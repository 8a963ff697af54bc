/*
 * Wraps one inflated measurement-screen layout and keeps a direct reference to each of its 43
 * named child views, so callers never search the view tree themselves. Both inflate overloads turn
 * the layout resource into a view tree and pass its root to bind. bind looks up every child id in
 * a fixed order and builds the object only when all of them are present and the root is a
 * ConstraintLayout. If any lookup fails, it throws an exception that names the first missing id,
 * so a layout that loses or renames a view fails here rather than later in the caller.
 */
package it.norsalio.aditechsrl.b4c.remote.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.mikephil.charting.charts.LineChart;

import it.norsalio.aditechsrl.b4c.remote.R;
import it.norsalio.mmc.core.view.custom.MmcRadioGroup;

/**
 * Code for the resource {@code new_measure_aus_content.xml}
 */
public final class NewMeasureAusContentBinding implements ViewBinding {
  /**
   * Holds the view that bind received, cast to ConstraintLayout; it stays private and is exposed
   * only through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Every public field is final and set once by the private constructor, which only bind calls
   * after a non-null lookup, so once an instance exists none of these references is null.
   */
  @NonNull
  public final ConstraintLayout bottomBtnContainer;

  @NonNull
  public final ConstraintLayout bottomContainer;

  @NonNull
  public final ConstraintLayout bottomLeftContentAus;

  @NonNull
  public final ConstraintLayout bottomLeftContentDev;

  @NonNull
  public final ConstraintLayout bottomRightContentDev;

  @NonNull
  public final ImageView btnConnect;

  @NonNull
  public final Button btnMinus;

  @NonNull
  public final Button btnPlay;

  @NonNull
  public final Button btnPlus;

  @NonNull
  public final Button btnRec;

  @NonNull
  public final ConstraintLayout cardAus;

  @NonNull
  public final ConstraintLayout cardDev;

  /**
   * This is the MPAndroidChart line chart from the layout; this class sets no data, axes or
   * styling on it.
   */
  @NonNull
  public final LineChart chart;

  @NonNull
  public final NestedScrollView contentContainer;

  /**
   * Declared as the custom MmcRadioGroup type, so the view with this id in the layout must be of
   * that class for bind to succeed.
   */
  @NonNull
  public final MmcRadioGroup echoModeBtnContainer;

  @NonNull
  public final ConstraintLayout echoModeContainer;

  @NonNull
  public final RadioButton echoModeHrt;

  @NonNull
  public final TextView echoModeLabel;

  @NonNull
  public final RadioButton echoModeLung;

  @NonNull
  public final TextView hint;

  @NonNull
  public final TextView historyTimestamp;

  @NonNull
  public final ImageView iconAus;

  @NonNull
  public final ImageView iconDev;

  @NonNull
  public final ImageView infoAus;

  @NonNull
  public final ImageView infoDev;

  @NonNull
  public final TextView labelAus;

  @NonNull
  public final TextView labelDev;

  @NonNull
  public final TextView message;

  @NonNull
  public final TextView noValueDev;

  @NonNull
  public final TextView recState;

  @NonNull
  public final ConstraintLayout settingsContainer;

  @NonNull
  public final TextView statusDev;

  /**
   * Only the Chronometer reference is held here; no base time is set and the timer is never
   * started or stopped in this class.
   */
  @NonNull
  public final Chronometer timer;

  @NonNull
  public final ConstraintLayout timerContainer;

  @NonNull
  public final TextView timerLabel;

  @NonNull
  public final ConstraintLayout topLeftContentAus;

  @NonNull
  public final ConstraintLayout topLeftContentDev;

  @NonNull
  public final ConstraintLayout topRightContentAus;

  @NonNull
  public final ConstraintLayout topRightContentDev;

  @NonNull
  public final TextView valueDev;

  @NonNull
  public final ConstraintLayout volumeBtnContainer;

  @NonNull
  public final ConstraintLayout volumeContainer;

  @NonNull
  public final TextView volumeLabel;

  /**
   * Private so that instances come only from bind, which has already checked every view. Parameter
   * order must match the argument order in bind; many parameters share a type (ConstraintLayout,
   * TextView, Button), so swapping two of them still compiles but silently wires fields to the
   * wrong views.
   */
  private NewMeasureAusContentBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout bottomBtnContainer, @NonNull ConstraintLayout bottomContainer,
      @NonNull ConstraintLayout bottomLeftContentAus,
      @NonNull ConstraintLayout bottomLeftContentDev,
      @NonNull ConstraintLayout bottomRightContentDev, @NonNull ImageView btnConnect,
      @NonNull Button btnMinus, @NonNull Button btnPlay, @NonNull Button btnPlus,
      @NonNull Button btnRec, @NonNull ConstraintLayout cardAus, @NonNull ConstraintLayout cardDev,
      @NonNull LineChart chart, @NonNull NestedScrollView contentContainer,
      @NonNull MmcRadioGroup echoModeBtnContainer, @NonNull ConstraintLayout echoModeContainer,
      @NonNull RadioButton echoModeHrt, @NonNull TextView echoModeLabel,
      @NonNull RadioButton echoModeLung, @NonNull TextView hint,
      @NonNull TextView historyTimestamp, @NonNull ImageView iconAus, @NonNull ImageView iconDev,
      @NonNull ImageView infoAus, @NonNull ImageView infoDev, @NonNull TextView labelAus,
      @NonNull TextView labelDev, @NonNull TextView message, @NonNull TextView noValueDev,
      @NonNull TextView recState, @NonNull ConstraintLayout settingsContainer,
      @NonNull TextView statusDev, @NonNull Chronometer timer,
      @NonNull ConstraintLayout timerContainer, @NonNull TextView timerLabel,
      @NonNull ConstraintLayout topLeftContentAus, @NonNull ConstraintLayout topLeftContentDev,
      @NonNull ConstraintLayout topRightContentAus,
      @NonNull ConstraintLayout topRightContentDev, @NonNull TextView valueDev,
      @NonNull ConstraintLayout volumeBtnContainer, @NonNull ConstraintLayout volumeContainer,
      @NonNull TextView volumeLabel) {
    this.rootView = rootView;
    this.bottomBtnContainer = bottomBtnContainer;
    this.bottomContainer = bottomContainer;
    this.bottomLeftContentAus = bottomLeftContentAus;
    this.bottomLeftContentDev = bottomLeftContentDev;
    this.bottomRightContentDev = bottomRightContentDev;
    this.btnConnect = btnConnect;
    this.btnMinus = btnMinus;
    this.btnPlay = btnPlay;
    this.btnPlus = btnPlus;
    this.btnRec = btnRec;
    this.cardAus = cardAus;
    this.cardDev = cardDev;
    this.chart = chart;
    this.contentContainer = contentContainer;
    this.echoModeBtnContainer = echoModeBtnContainer;
    this.echoModeContainer = echoModeContainer;
    this.echoModeHrt = echoModeHrt;
    this.echoModeLabel = echoModeLabel;
    this.echoModeLung = echoModeLung;
    this.hint = hint;
    this.historyTimestamp = historyTimestamp;
    this.iconAus = iconAus;
    this.iconDev = iconDev;
    this.infoAus = infoAus;
    this.infoDev = infoDev;
    this.labelAus = labelAus;
    this.labelDev = labelDev;
    this.message = message;
    this.noValueDev = noValueDev;
    this.recState = recState;
    this.settingsContainer = settingsContainer;
    this.statusDev = statusDev;
    this.timer = timer;
    this.timerContainer = timerContainer;
    this.timerLabel = timerLabel;
    this.topLeftContentAus = topLeftContentAus;
    this.topLeftContentDev = topLeftContentDev;
    this.topRightContentAus = topRightContentAus;
    this.topRightContentDev = topRightContentDev;
    this.valueDev = valueDev;
    this.volumeBtnContainer = volumeBtnContainer;
    this.volumeContainer = volumeContainer;
    this.volumeLabel = volumeLabel;
  }

  /**
   * Returns the same root instance on every call, the view passed to bind, which for the inflate
   * overloads is the newly inflated layout root.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root's layout_ attributes that need a parent to resolve are ignored by
   * LayoutInflater, and the returned root is not attached to anything.
   */
  @NonNull
  public static NewMeasureAusContentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because parent.addView is then called
   * directly on it.
   */
  @NonNull
  public static NewMeasureAusContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the inflater build layout params suited to that
    // parent while still returning the layout root itself, not the parent, so bind always gets
    // this layout's root.
    View root = inflater.inflate(R.layout.new_measure_aus_content, parent, false);
    if (attachToParent) {
      // Adds the root as the parent's last child, using the layout params made during inflation.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Example: if every view up to btn_minus exists but btn_play does not, the ten lookups through
   * btnMinus pass, id is set to R.id.btn_play, the null check breaks out of the block, and the
   * exception names btn_play. Views that come later in the order are never checked, so only the
   * first missing id in this alphabetical order is reported.
   */
  @NonNull
  public static NewMeasureAusContentBinding bind(@NonNull View rootView) {
    // Each lookup breaks out of the labeled block on the first missing view.
    int id;
    // id is declared outside the labeled block so that after a break it still holds the id of the
    // lookup that failed, for the error message below.
    missingId: {
      id = R.id.bottom_btn_container;
      // findChildViewById searches only the descendants of rootView, not rootView itself, and
      // casts the result to the local's declared type. A view with this id but of another class
      // fails here with a ClassCastException, not with the missing-view exception.
      ConstraintLayout bottomBtnContainer = ViewBindings.findChildViewById(rootView, id);
      if (bottomBtnContainer == null) {
        break missingId;
      }

      id = R.id.bottom_container;
      ConstraintLayout bottomContainer = ViewBindings.findChildViewById(rootView, id);
      if (bottomContainer == null) {
        break missingId;
      }

      id = R.id.bottom_left_content_aus;
      ConstraintLayout bottomLeftContentAus = ViewBindings.findChildViewById(rootView, id);
      if (bottomLeftContentAus == null) {
        break missingId;
      }

      id = R.id.bottom_left_content_dev;
      ConstraintLayout bottomLeftContentDev = ViewBindings.findChildViewById(rootView, id);
      if (bottomLeftContentDev == null) {
        break missingId;
      }

      id = R.id.bottom_right_content_dev;
      ConstraintLayout bottomRightContentDev = ViewBindings.findChildViewById(rootView, id);
      if (bottomRightContentDev == null) {
        break missingId;
      }

      id = R.id.btn_connect;
      ImageView btnConnect = ViewBindings.findChildViewById(rootView, id);
      if (btnConnect == null) {
        break missingId;
      }

      id = R.id.btn_minus;
      Button btnMinus = ViewBindings.findChildViewById(rootView, id);
      if (btnMinus == null) {
        break missingId;
      }

      id = R.id.btn_play;
      Button btnPlay = ViewBindings.findChildViewById(rootView, id);
      if (btnPlay == null) {
        break missingId;
      }

      id = R.id.btn_plus;
      Button btnPlus = ViewBindings.findChildViewById(rootView, id);
      if (btnPlus == null) {
        break missingId;
      }

      id = R.id.btn_rec;
      Button btnRec = ViewBindings.findChildViewById(rootView, id);
      if (btnRec == null) {
        break missingId;
      }

      id = R.id.card_aus;
      ConstraintLayout cardAus = ViewBindings.findChildViewById(rootView, id);
      if (cardAus == null) {
        break missingId;
      }

      id = R.id.card_dev;
      ConstraintLayout cardDev = ViewBindings.findChildViewById(rootView, id);
      if (cardDev == null) {
        break missingId;
      }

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

      id = R.id.echo_mode_btn_container;
      MmcRadioGroup echoModeBtnContainer = ViewBindings.findChildViewById(rootView, id);
      if (echoModeBtnContainer == null) {
        break missingId;
      }

      id = R.id.echo_mode_container;
      ConstraintLayout echoModeContainer = ViewBindings.findChildViewById(rootView, id);
      if (echoModeContainer == null) {
        break missingId;
      }

      id = R.id.echo_mode_hrt;
      RadioButton echoModeHrt = ViewBindings.findChildViewById(rootView, id);
      if (echoModeHrt == null) {
        break missingId;
      }

      id = R.id.echo_mode_label;
      TextView echoModeLabel = ViewBindings.findChildViewById(rootView, id);
      if (echoModeLabel == null) {
        break missingId;
      }

      id = R.id.echo_mode_lung;
      RadioButton echoModeLung = ViewBindings.findChildViewById(rootView, id);
      if (echoModeLung == null) {
        break missingId;
      }

      id = R.id.hint;
      TextView hint = ViewBindings.findChildViewById(rootView, id);
      if (hint == null) {
        break missingId;
      }

      id = R.id.history_timestamp;
      TextView historyTimestamp = ViewBindings.findChildViewById(rootView, id);
      if (historyTimestamp == null) {
        break missingId;
      }

      id = R.id.icon_aus;
      ImageView iconAus = ViewBindings.findChildViewById(rootView, id);
      if (iconAus == null) {
        break missingId;
      }

      id = R.id.icon_dev;
      ImageView iconDev = ViewBindings.findChildViewById(rootView, id);
      if (iconDev == null) {
        break missingId;
      }

      id = R.id.info_aus;
      ImageView infoAus = ViewBindings.findChildViewById(rootView, id);
      if (infoAus == null) {
        break missingId;
      }

      id = R.id.info_dev;
      ImageView infoDev = ViewBindings.findChildViewById(rootView, id);
      if (infoDev == null) {
        break missingId;
      }

      id = R.id.label_aus;
      TextView labelAus = ViewBindings.findChildViewById(rootView, id);
      if (labelAus == null) {
        break missingId;
      }

      id = R.id.label_dev;
      TextView labelDev = ViewBindings.findChildViewById(rootView, id);
      if (labelDev == null) {
        break missingId;
      }

      id = R.id.message;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.no_value_dev;
      TextView noValueDev = ViewBindings.findChildViewById(rootView, id);
      if (noValueDev == null) {
        break missingId;
      }

      id = R.id.rec_state;
      TextView recState = ViewBindings.findChildViewById(rootView, id);
      if (recState == null) {
        break missingId;
      }

      id = R.id.settings_container;
      ConstraintLayout settingsContainer = ViewBindings.findChildViewById(rootView, id);
      if (settingsContainer == null) {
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

      id = R.id.top_left_content_aus;
      ConstraintLayout topLeftContentAus = ViewBindings.findChildViewById(rootView, id);
      if (topLeftContentAus == null) {
        break missingId;
      }

      id = R.id.top_left_content_dev;
      ConstraintLayout topLeftContentDev = ViewBindings.findChildViewById(rootView, id);
      if (topLeftContentDev == null) {
        break missingId;
      }

      id = R.id.top_right_content_aus;
      ConstraintLayout topRightContentAus = ViewBindings.findChildViewById(rootView, id);
      if (topRightContentAus == null) {
        break missingId;
      }

      id = R.id.top_right_content_dev;
      ConstraintLayout topRightContentDev = ViewBindings.findChildViewById(rootView, id);
      if (topRightContentDev == null) {
        break missingId;
      }

      id = R.id.value_dev;
      TextView valueDev = ViewBindings.findChildViewById(rootView, id);
      if (valueDev == null) {
        break missingId;
      }

      id = R.id.volume_btn_container;
      ConstraintLayout volumeBtnContainer = ViewBindings.findChildViewById(rootView, id);
      if (volumeBtnContainer == null) {
        break missingId;
      }

      id = R.id.volume_container;
      ConstraintLayout volumeContainer = ViewBindings.findChildViewById(rootView, id);
      if (volumeContainer == null) {
        break missingId;
      }

      id = R.id.volume_label;
      TextView volumeLabel = ViewBindings.findChildViewById(rootView, id);
      if (volumeLabel == null) {
        break missingId;
      }

      // Reached only when all 43 lookups found a view. The cast of rootView happens here, after
      // the lookups, so a root that is not a ConstraintLayout throws ClassCastException even when
      // every child exists.
      return new NewMeasureAusContentBinding((ConstraintLayout) rootView, bottomBtnContainer,
          bottomContainer, bottomLeftContentAus, bottomLeftContentDev, bottomRightContentDev,
          btnConnect, btnMinus, btnPlay, btnPlus, btnRec, cardAus, cardDev, chart, contentContainer,
          echoModeBtnContainer, echoModeContainer, echoModeHrt, echoModeLabel, echoModeLung, hint,
          historyTimestamp, iconAus, iconDev, infoAus, infoDev, labelAus, labelDev, message,
          noValueDev, recState, settingsContainer, statusDev, timer, timerContainer, timerLabel,
          topLeftContentAus, topLeftContentDev, topRightContentAus, topRightContentDev, valueDev,
          volumeBtnContainer, volumeContainer, volumeLabel);
    }
    // getResourceName expands the int id into its full package:type/entry name for a readable
    // message; the local variable missingId does not clash with the block label, because Java
    // keeps labels and variables in separate namespaces.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported as a NullPointerException whose message ends with that resource
    // name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
