/*
 * Holds typed references to the views of the new_measure_emo_content layout, so callers need no
 * per-view findViewById calls. Both inflate overloads create the layout and pass its root to bind.
 * bind looks up all thirty required child views by id, stops at the first one that is absent and
 * throws an exception naming it, and otherwise passes every view to the private constructor. The
 * references never change after construction, and getRoot returns the ConstraintLayout that bind
 * received.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import it.norsalio.aditechsrl.b4c.remote.R;

public final class NewMeasureEmoContentBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot; bind casts the view it receives to
   * ConstraintLayout, so a root of any other class fails there with a ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout bottomContainer;

  @NonNull
  public final ConstraintLayout bottomLeftContentDev;

  @NonNull
  public final ConstraintLayout bottomLeftContentEmo;

  @NonNull
  public final ConstraintLayout bottomRightContentDev;

  @NonNull
  public final ConstraintLayout bottomRightContentEmo;

  /**
   * Typed as ImageView despite the btn prefix, as is btnPlay; of the btn fields only btnSave is a
   * Button.
   */
  @NonNull
  public final ImageView btnConnect;

  @NonNull
  public final ImageView btnPlay;

  @NonNull
  public final Button btnSave;

  @NonNull
  public final ConstraintLayout cardDev;

  @NonNull
  public final ConstraintLayout cardEmo;

  @NonNull
  public final NestedScrollView contentContainer;

  @NonNull
  public final CheckBox deleteCb;

  @NonNull
  public final ConstraintLayout deleteContainer;

  @NonNull
  public final TextView deleteLabel;

  @NonNull
  public final ImageView iconDev;

  @NonNull
  public final ImageView iconEmo;

  @NonNull
  public final ImageView infoDev;

  @NonNull
  public final ImageView infoEmo;

  @NonNull
  public final TextView labelDev;

  @NonNull
  public final TextView labelEmo;

  @NonNull
  public final TextView noValueDev;

  @NonNull
  public final TextView statusDev;

  @NonNull
  public final TextView timestampEmo;

  @NonNull
  public final ConstraintLayout topLeftContentDev;

  @NonNull
  public final ConstraintLayout topLeftContentEmo;

  @NonNull
  public final ConstraintLayout topRightContentDev;

  @NonNull
  public final ConstraintLayout topRightContentEmo;

  @NonNull
  public final TextView unitEmo;

  @NonNull
  public final TextView valueDev;

  @NonNull
  public final TextView valueEmo;

  /**
   * Private, so instances come only from bind, which guarantees that every argument is a non-null
   * view found under the same root. The argument order must match the call in bind exactly,
   * because many parameters share a type and a swap would still compile.
   */
  private NewMeasureEmoContentBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout bottomContainer, @NonNull ConstraintLayout bottomLeftContentDev,
      @NonNull ConstraintLayout bottomLeftContentEmo,
      @NonNull ConstraintLayout bottomRightContentDev,
      @NonNull ConstraintLayout bottomRightContentEmo, @NonNull ImageView btnConnect,
      @NonNull ImageView btnPlay, @NonNull Button btnSave, @NonNull ConstraintLayout cardDev,
      @NonNull ConstraintLayout cardEmo, @NonNull NestedScrollView contentContainer,
      @NonNull CheckBox deleteCb, @NonNull ConstraintLayout deleteContainer,
      @NonNull TextView deleteLabel, @NonNull ImageView iconDev, @NonNull ImageView iconEmo,
      @NonNull ImageView infoDev, @NonNull ImageView infoEmo, @NonNull TextView labelDev,
      @NonNull TextView labelEmo, @NonNull TextView noValueDev, @NonNull TextView statusDev,
      @NonNull TextView timestampEmo, @NonNull ConstraintLayout topLeftContentDev,
      @NonNull ConstraintLayout topLeftContentEmo, @NonNull ConstraintLayout topRightContentDev,
      @NonNull ConstraintLayout topRightContentEmo, @NonNull TextView unitEmo,
      @NonNull TextView valueDev, @NonNull TextView valueEmo) {
    this.rootView = rootView;
    this.bottomContainer = bottomContainer;
    this.bottomLeftContentDev = bottomLeftContentDev;
    this.bottomLeftContentEmo = bottomLeftContentEmo;
    this.bottomRightContentDev = bottomRightContentDev;
    this.bottomRightContentEmo = bottomRightContentEmo;
    this.btnConnect = btnConnect;
    this.btnPlay = btnPlay;
    this.btnSave = btnSave;
    this.cardDev = cardDev;
    this.cardEmo = cardEmo;
    this.contentContainer = contentContainer;
    this.deleteCb = deleteCb;
    this.deleteContainer = deleteContainer;
    this.deleteLabel = deleteLabel;
    this.iconDev = iconDev;
    this.iconEmo = iconEmo;
    this.infoDev = infoDev;
    this.infoEmo = infoEmo;
    this.labelDev = labelDev;
    this.labelEmo = labelEmo;
    this.noValueDev = noValueDev;
    this.statusDev = statusDev;
    this.timestampEmo = timestampEmo;
    this.topLeftContentDev = topLeftContentDev;
    this.topLeftContentEmo = topLeftContentEmo;
    this.topRightContentDev = topRightContentDev;
    this.topRightContentEmo = topRightContentEmo;
    this.unitEmo = unitEmo;
    this.valueDev = valueDev;
    this.valueEmo = valueEmo;
  }

  /**
   * Returns the same ConstraintLayout that was passed to bind, which is the view to place on
   * screen.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attachment, so the root's layout attributes get no parent to
   * build LayoutParams from, and the caller must place the view itself.
   */
  @NonNull
  public static NewMeasureEmoContentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NewMeasureEmoContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false for attachment, even when attachToParent is true. The parent still
    // supplies LayoutParams, and adding the view by hand keeps root pointing at the inflated
    // layout; with attachment, inflate would return the parent instead.
    View root = inflater.inflate(R.layout.new_measure_emo_content, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after attachment, so a layout lacking a required view has already been added to
    // the parent when the exception is thrown.
    return bind(root);
  }

  /**
   * Also the entry point for a layout that is already inflated, as NewMeasureEmoMainBinding uses
   * it for its included content view.
   */
  @NonNull
  public static NewMeasureEmoContentBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first, so the first missing view can be named in the error.
    int id;
    // The labeled block lets any failed lookup jump with break straight to the error code after
    // it. Only the final return leaves the block normally, so reaching the code after the block
    // always means id holds the absent view's id.
    missingId: {
      // Lookups run in a fixed order and stop at the first miss, so when several views are absent
      // only the earliest is reported. For example, with both btn_play and btn_save absent, the
      // message names btn_play and btn_save is never searched.
      id = R.id.bottom_container;
      // The generic result is cast to the declared type on assignment, so a view with the right id
      // but a different class fails with a ClassCastException rather than being treated as absent.
      ConstraintLayout bottomContainer = ViewBindings.findChildViewById(rootView, id);
      if (bottomContainer == null) {
        break missingId;
      }

      id = R.id.bottom_left_content_dev;
      ConstraintLayout bottomLeftContentDev = ViewBindings.findChildViewById(rootView, id);
      if (bottomLeftContentDev == null) {
        break missingId;
      }

      id = R.id.bottom_left_content_emo;
      ConstraintLayout bottomLeftContentEmo = ViewBindings.findChildViewById(rootView, id);
      if (bottomLeftContentEmo == null) {
        break missingId;
      }

      id = R.id.bottom_right_content_dev;
      ConstraintLayout bottomRightContentDev = ViewBindings.findChildViewById(rootView, id);
      if (bottomRightContentDev == null) {
        break missingId;
      }

      id = R.id.bottom_right_content_emo;
      ConstraintLayout bottomRightContentEmo = ViewBindings.findChildViewById(rootView, id);
      if (bottomRightContentEmo == null) {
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
      Button btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.card_dev;
      ConstraintLayout cardDev = ViewBindings.findChildViewById(rootView, id);
      if (cardDev == null) {
        break missingId;
      }

      id = R.id.card_emo;
      ConstraintLayout cardEmo = ViewBindings.findChildViewById(rootView, id);
      if (cardEmo == null) {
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

      id = R.id.delete_container;
      ConstraintLayout deleteContainer = ViewBindings.findChildViewById(rootView, id);
      if (deleteContainer == null) {
        break missingId;
      }

      id = R.id.delete_label;
      TextView deleteLabel = ViewBindings.findChildViewById(rootView, id);
      if (deleteLabel == null) {
        break missingId;
      }

      id = R.id.icon_dev;
      ImageView iconDev = ViewBindings.findChildViewById(rootView, id);
      if (iconDev == null) {
        break missingId;
      }

      id = R.id.icon_emo;
      ImageView iconEmo = ViewBindings.findChildViewById(rootView, id);
      if (iconEmo == null) {
        break missingId;
      }

      id = R.id.info_dev;
      ImageView infoDev = ViewBindings.findChildViewById(rootView, id);
      if (infoDev == null) {
        break missingId;
      }

      id = R.id.info_emo;
      ImageView infoEmo = ViewBindings.findChildViewById(rootView, id);
      if (infoEmo == null) {
        break missingId;
      }

      id = R.id.label_dev;
      TextView labelDev = ViewBindings.findChildViewById(rootView, id);
      if (labelDev == null) {
        break missingId;
      }

      id = R.id.label_emo;
      TextView labelEmo = ViewBindings.findChildViewById(rootView, id);
      if (labelEmo == null) {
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

      id = R.id.timestamp_emo;
      TextView timestampEmo = ViewBindings.findChildViewById(rootView, id);
      if (timestampEmo == null) {
        break missingId;
      }

      id = R.id.top_left_content_dev;
      ConstraintLayout topLeftContentDev = ViewBindings.findChildViewById(rootView, id);
      if (topLeftContentDev == null) {
        break missingId;
      }

      id = R.id.top_left_content_emo;
      ConstraintLayout topLeftContentEmo = ViewBindings.findChildViewById(rootView, id);
      if (topLeftContentEmo == null) {
        break missingId;
      }

      id = R.id.top_right_content_dev;
      ConstraintLayout topRightContentDev = ViewBindings.findChildViewById(rootView, id);
      if (topRightContentDev == null) {
        break missingId;
      }

      id = R.id.top_right_content_emo;
      ConstraintLayout topRightContentEmo = ViewBindings.findChildViewById(rootView, id);
      if (topRightContentEmo == null) {
        break missingId;
      }

      id = R.id.unit_emo;
      TextView unitEmo = ViewBindings.findChildViewById(rootView, id);
      if (unitEmo == null) {
        break missingId;
      }

      id = R.id.value_dev;
      TextView valueDev = ViewBindings.findChildViewById(rootView, id);
      if (valueDev == null) {
        break missingId;
      }

      id = R.id.value_emo;
      TextView valueEmo = ViewBindings.findChildViewById(rootView, id);
      if (valueEmo == null) {
        break missingId;
      }

      // Arguments follow the constructor's parameter order, and the cast assumes the bound root is
      // a ConstraintLayout.
      return new NewMeasureEmoContentBinding((ConstraintLayout) rootView, bottomContainer,
          bottomLeftContentDev, bottomLeftContentEmo, bottomRightContentDev, bottomRightContentEmo,
          btnConnect, btnPlay, btnSave, cardDev, cardEmo, contentContainer, deleteCb,
          deleteContainer, deleteLabel, iconDev, iconEmo, infoDev, infoEmo, labelDev, labelEmo,
          noValueDev, statusDev, timestampEmo, topLeftContentDev, topLeftContentEmo,
          topRightContentDev, topRightContentEmo, unitEmo, valueDev, valueEmo);
    }
    // getResourceName turns the numeric id into its full name, of the form package:id/value_emo,
    // which is more useful in the message than the raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Signalling absence by exception instead of returning null means callers get either a fully
    // populated binding or no binding, never a partial one.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
