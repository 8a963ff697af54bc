/*
 * Binds the views of the new_measure_oxy_content layout to typed final fields, so callers can
 * reach them without doing their own lookups. There are two routes to an instance: inflate builds
 * the view tree from that layout and passes its root to bind, or bind is called directly on a tree
 * that was inflated elsewhere. bind looks up each required id under the root in a fixed order and
 * stops at the first one it cannot find, reporting that id in a NullPointerException. Only when
 * every lookup succeeds does it call the private constructor, so a binding never exists with a
 * view missing.
 */
package it.norsalio.aditechsrl.b4c.remote.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import it.norsalio.aditechsrl.b4c.remote.R;

public final class NewMeasureOxyContentBinding implements ViewBinding {
  /**
   * The root of the bound tree, kept private and exposed only through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout bottomContainer;

  @NonNull
  public final ConstraintLayout bottomLeftContentDev;

  @NonNull
  public final ConstraintLayout bottomLeftContentOxy;

  @NonNull
  public final ConstraintLayout bottomRightContentDev;

  @NonNull
  public final ConstraintLayout bottomRightContentOxy;

  @NonNull
  public final ImageView btnConnect;

  @NonNull
  public final ImageView btnPlay;

  @NonNull
  public final Button btnSave;

  @NonNull
  public final ConstraintLayout cardDev;

  @NonNull
  public final ConstraintLayout cardOxy;

  @NonNull
  public final NestedScrollView contentContainer;

  @NonNull
  public final ImageView iconDev;

  @NonNull
  public final ImageView iconOxy;

  @NonNull
  public final ImageView infoDev;

  @NonNull
  public final ImageView infoOxy;

  @NonNull
  public final TextView labelDev;

  @NonNull
  public final TextView labelOxy;

  @NonNull
  public final TextView noValueDev;

  @NonNull
  public final TextView statusDev;

  @NonNull
  public final TextView timestampOxy;

  @NonNull
  public final ConstraintLayout topLeftContentDev;

  @NonNull
  public final ConstraintLayout topLeftContentOxy;

  @NonNull
  public final ConstraintLayout topRightContentDev;

  @NonNull
  public final ConstraintLayout topRightContentOxy;

  @NonNull
  public final TextView unitHrt;

  @NonNull
  public final TextView unitOxy;

  @NonNull
  public final TextView valueDev;

  @NonNull
  public final TextView valueHrt;

  @NonNull
  public final TextView valueOxy;

  /**
   * Private so that bind is the only way to build an instance, which guarantees that all
   * references were checked for null first.
   */
  private NewMeasureOxyContentBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout bottomContainer,
      @NonNull ConstraintLayout bottomLeftContentDev,
      @NonNull ConstraintLayout bottomLeftContentOxy,
      @NonNull ConstraintLayout bottomRightContentDev,
      @NonNull ConstraintLayout bottomRightContentOxy, @NonNull ImageView btnConnect,
      @NonNull ImageView btnPlay, @NonNull Button btnSave, @NonNull ConstraintLayout cardDev,
      @NonNull ConstraintLayout cardOxy, @NonNull NestedScrollView contentContainer,
      @NonNull ImageView iconDev, @NonNull ImageView iconOxy, @NonNull ImageView infoDev,
      @NonNull ImageView infoOxy, @NonNull TextView labelDev, @NonNull TextView labelOxy,
      @NonNull TextView noValueDev, @NonNull TextView statusDev, @NonNull TextView timestampOxy,
      @NonNull ConstraintLayout topLeftContentDev, @NonNull ConstraintLayout topLeftContentOxy,
      @NonNull ConstraintLayout topRightContentDev, @NonNull ConstraintLayout topRightContentOxy,
      @NonNull TextView unitHrt, @NonNull TextView unitOxy, @NonNull TextView valueDev,
      @NonNull TextView valueHrt, @NonNull TextView valueOxy) {
    this.rootView = rootView;
    this.bottomContainer = bottomContainer;
    this.bottomLeftContentDev = bottomLeftContentDev;
    this.bottomLeftContentOxy = bottomLeftContentOxy;
    this.bottomRightContentDev = bottomRightContentDev;
    this.bottomRightContentOxy = bottomRightContentOxy;
    this.btnConnect = btnConnect;
    this.btnPlay = btnPlay;
    this.btnSave = btnSave;
    this.cardDev = cardDev;
    this.cardOxy = cardOxy;
    this.contentContainer = contentContainer;
    this.iconDev = iconDev;
    this.iconOxy = iconOxy;
    this.infoDev = infoDev;
    this.infoOxy = infoOxy;
    this.labelDev = labelDev;
    this.labelOxy = labelOxy;
    this.noValueDev = noValueDev;
    this.statusDev = statusDev;
    this.timestampOxy = timestampOxy;
    this.topLeftContentDev = topLeftContentDev;
    this.topLeftContentOxy = topLeftContentOxy;
    this.topRightContentDev = topRightContentDev;
    this.topRightContentOxy = topRightContentOxy;
    this.unitHrt = unitHrt;
    this.unitOxy = unitOxy;
    this.valueDev = valueDev;
    this.valueHrt = valueHrt;
    this.valueOxy = valueOxy;
  }

  /**
   * Returns the same view that was passed to bind, narrowed to ConstraintLayout by the cast bind
   * makes before construction.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attachment. The root therefore gets no layout params from a
   * container, and the caller must add it to a view hierarchy itself.
   */
  @NonNull
  public static NewMeasureOxyContentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because parent.addView is called on it
   * directly. With attachToParent false, parent may be null and is used only during inflation.
   */
  @NonNull
  public static NewMeasureOxyContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while giving false to the inflater lets LayoutInflater build the root's
    // LayoutParams from that parent without attaching it. Attachment is done separately below, so
    // the returned root is always the layout's own root view and never the parent.
    View root = inflater.inflate(R.layout.new_measure_oxy_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any already-inflated tree whose root is a ConstraintLayout holding views with all the
   * ids below. A root of another type fails with ClassCastException at the constructor call, after
   * all the lookups succeed.
   */
  @NonNull
  public static NewMeasureOxyContentBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block so its ID can be reported.
    int id;
    // id always holds the id of the lookup in progress, so a break leaves it pointing at the view
    // that was missing. For example, if btn_save is absent, the lookups up to btn_play succeed, id
    // becomes R.id.btn_save, and the break skips the rest of the block.
    missingId: {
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

      id = R.id.bottom_left_content_oxy;
      ConstraintLayout bottomLeftContentOxy = ViewBindings.findChildViewById(rootView, id);
      if (bottomLeftContentOxy == null) {
        break missingId;
      }

      id = R.id.bottom_right_content_dev;
      ConstraintLayout bottomRightContentDev = ViewBindings.findChildViewById(rootView, id);
      if (bottomRightContentDev == null) {
        break missingId;
      }

      id = R.id.bottom_right_content_oxy;
      ConstraintLayout bottomRightContentOxy = ViewBindings.findChildViewById(rootView, id);
      if (bottomRightContentOxy == null) {
        break missingId;
      }

      id = R.id.btn_connect;
      ImageView btnConnect = ViewBindings.findChildViewById(rootView, id);
      if (btnConnect == null) {
        break missingId;
      }

      id = R.id.btn_play;
      ImageView btnPlay = ViewBindings.findChildViewById(rootView, id);
      if (btnPlay == null) {
        break missingId;
      }

      id = R.id.btn_save;
      // findChildViewById infers its return type from this assignment, so a view with this id that
      // is not a Button fails here with ClassCastException rather than with the missing-view
      // error.
      Button btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.card_dev;
      ConstraintLayout cardDev = ViewBindings.findChildViewById(rootView, id);
      if (cardDev == null) {
        break missingId;
      }

      id = R.id.card_oxy;
      ConstraintLayout cardOxy = ViewBindings.findChildViewById(rootView, id);
      if (cardOxy == null) {
        break missingId;
      }

      id = R.id.content_container;
      NestedScrollView contentContainer = ViewBindings.findChildViewById(rootView, id);
      if (contentContainer == null) {
        break missingId;
      }

      id = R.id.icon_dev;
      ImageView iconDev = ViewBindings.findChildViewById(rootView, id);
      if (iconDev == null) {
        break missingId;
      }

      id = R.id.icon_oxy;
      ImageView iconOxy = ViewBindings.findChildViewById(rootView, id);
      if (iconOxy == null) {
        break missingId;
      }

      id = R.id.info_dev;
      ImageView infoDev = ViewBindings.findChildViewById(rootView, id);
      if (infoDev == null) {
        break missingId;
      }

      id = R.id.info_oxy;
      ImageView infoOxy = ViewBindings.findChildViewById(rootView, id);
      if (infoOxy == null) {
        break missingId;
      }

      id = R.id.label_dev;
      TextView labelDev = ViewBindings.findChildViewById(rootView, id);
      if (labelDev == null) {
        break missingId;
      }

      id = R.id.label_oxy;
      TextView labelOxy = ViewBindings.findChildViewById(rootView, id);
      if (labelOxy == null) {
        break missingId;
      }

      id = R.id.no_value_dev;
      TextView noValueDev = ViewBindings.findChildViewById(rootView, id);
      if (noValueDev == null) {
        break missingId;
      }

      id = R.id.status_dev;
      TextView statusDev = ViewBindings.findChildViewById(rootView, id);
      if (statusDev == null) {
        break missingId;
      }

      id = R.id.timestamp_oxy;
      TextView timestampOxy = ViewBindings.findChildViewById(rootView, id);
      if (timestampOxy == null) {
        break missingId;
      }

      id = R.id.top_left_content_dev;
      ConstraintLayout topLeftContentDev = ViewBindings.findChildViewById(rootView, id);
      if (topLeftContentDev == null) {
        break missingId;
      }

      id = R.id.top_left_content_oxy;
      ConstraintLayout topLeftContentOxy = ViewBindings.findChildViewById(rootView, id);
      if (topLeftContentOxy == null) {
        break missingId;
      }

      id = R.id.top_right_content_dev;
      ConstraintLayout topRightContentDev = ViewBindings.findChildViewById(rootView, id);
      if (topRightContentDev == null) {
        break missingId;
      }

      id = R.id.top_right_content_oxy;
      ConstraintLayout topRightContentOxy = ViewBindings.findChildViewById(rootView, id);
      if (topRightContentOxy == null) {
        break missingId;
      }

      id = R.id.unit_hrt;
      TextView unitHrt = ViewBindings.findChildViewById(rootView, id);
      if (unitHrt == null) {
        break missingId;
      }

      id = R.id.unit_oxy;
      TextView unitOxy = ViewBindings.findChildViewById(rootView, id);
      if (unitOxy == null) {
        break missingId;
      }

      id = R.id.value_dev;
      TextView valueDev = ViewBindings.findChildViewById(rootView, id);
      if (valueDev == null) {
        break missingId;
      }

      id = R.id.value_hrt;
      TextView valueHrt = ViewBindings.findChildViewById(rootView, id);
      if (valueHrt == null) {
        break missingId;
      }

      id = R.id.value_oxy;
      TextView valueOxy = ViewBindings.findChildViewById(rootView, id);
      if (valueOxy == null) {
        break missingId;
      }

      // Reached only when every lookup above returned non-null. The argument order must match the
      // constructor's parameter order, because several neighbouring parameters share a type and a
      // swap would still compile.
      return new NewMeasureOxyContentBinding((ConstraintLayout) rootView, bottomContainer,
          bottomLeftContentDev, bottomLeftContentOxy, bottomRightContentDev, bottomRightContentOxy,
          btnConnect, btnPlay, btnSave, cardDev, cardOxy, contentContainer, iconDev, iconOxy,
          infoDev, infoOxy, labelDev, labelOxy, noValueDev, statusDev, timestampOxy,
          topLeftContentDev, topLeftContentOxy, topRightContentDev, topRightContentOxy, unitHrt,
          unitOxy, valueDev, valueHrt, valueOxy);
    }
    // getResourceName turns the numeric id into its package:type/entry form, so the message names
    // the view (for example ending in id/btn_save) rather than showing a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
