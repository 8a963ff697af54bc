/*
 * Gives typed access to the views of the new_measure_pre_content layout through one public final
 * field per required child id. Callers either use an inflate method, which creates the layout and
 * passes its root to bind, or call bind on a root view they already hold. bind looks up every
 * required child in a fixed order and builds the object only when all are found, so each field is
 * set once, is non-null and is never reassigned. getRoot returns the ConstraintLayout that was
 * passed to bind.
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

public final class NewMeasurePreContentBinding implements ViewBinding {
  /**
   * The view handed to bind. bind casts it to ConstraintLayout, so binding any other root type
   * fails with a ClassCastException rather than the missing-view error.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout bottomContainer;

  @NonNull
  public final ConstraintLayout bottomLeftContentDev;

  @NonNull
  public final ConstraintLayout bottomLeftContentPre;

  @NonNull
  public final ConstraintLayout bottomRightContentDev;

  @NonNull
  public final ConstraintLayout bottomRightContentPre;

  /**
   * The declared field types must match the layout's widgets. btnConnect and btnPlay are
   * ImageViews while btnSave is a Button, and a mismatch surfaces as a ClassCastException when
   * bind assigns the found view.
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
  public final ConstraintLayout cardPre;

  @NonNull
  public final NestedScrollView contentContainer;

  @NonNull
  public final ImageView iconDev;

  @NonNull
  public final ImageView iconPre;

  @NonNull
  public final ImageView infoDev;

  @NonNull
  public final ImageView infoPre;

  @NonNull
  public final TextView labelDev;

  @NonNull
  public final TextView labelPre;

  @NonNull
  public final TextView noValueDev;

  @NonNull
  public final TextView statusDev;

  @NonNull
  public final TextView timestampPre;

  @NonNull
  public final ConstraintLayout topLeftContentDev;

  @NonNull
  public final ConstraintLayout topLeftContentPre;

  @NonNull
  public final ConstraintLayout topRightContentDev;

  @NonNull
  public final ConstraintLayout topRightContentPre;

  @NonNull
  public final TextView unitHrt;

  @NonNull
  public final TextView unitPre;

  @NonNull
  public final TextView valueDev;

  @NonNull
  public final TextView valueHrt;

  @NonNull
  public final TextView valuePre;

  /**
   * Private, so bind is the only way to create an instance, and the non-null guarantee on every
   * field rests on bind's checks.
   */
  private NewMeasurePreContentBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout bottomContainer, @NonNull ConstraintLayout bottomLeftContentDev,
      @NonNull ConstraintLayout bottomLeftContentPre,
      @NonNull ConstraintLayout bottomRightContentDev,
      @NonNull ConstraintLayout bottomRightContentPre, @NonNull ImageView btnConnect,
      @NonNull ImageView btnPlay, @NonNull Button btnSave, @NonNull ConstraintLayout cardDev,
      @NonNull ConstraintLayout cardPre, @NonNull NestedScrollView contentContainer,
      @NonNull ImageView iconDev, @NonNull ImageView iconPre, @NonNull ImageView infoDev,
      @NonNull ImageView infoPre, @NonNull TextView labelDev, @NonNull TextView labelPre,
      @NonNull TextView noValueDev, @NonNull TextView statusDev, @NonNull TextView timestampPre,
      @NonNull ConstraintLayout topLeftContentDev, @NonNull ConstraintLayout topLeftContentPre,
      @NonNull ConstraintLayout topRightContentDev, @NonNull ConstraintLayout topRightContentPre,
      @NonNull TextView unitHrt, @NonNull TextView unitPre, @NonNull TextView valueDev,
      @NonNull TextView valueHrt, @NonNull TextView valuePre) {
    this.rootView = rootView;
    this.bottomContainer = bottomContainer;
    this.bottomLeftContentDev = bottomLeftContentDev;
    this.bottomLeftContentPre = bottomLeftContentPre;
    this.bottomRightContentDev = bottomRightContentDev;
    this.bottomRightContentPre = bottomRightContentPre;
    this.btnConnect = btnConnect;
    this.btnPlay = btnPlay;
    this.btnSave = btnSave;
    this.cardDev = cardDev;
    this.cardPre = cardPre;
    this.contentContainer = contentContainer;
    this.iconDev = iconDev;
    this.iconPre = iconPre;
    this.infoDev = infoDev;
    this.infoPre = infoPre;
    this.labelDev = labelDev;
    this.labelPre = labelPre;
    this.noValueDev = noValueDev;
    this.statusDev = statusDev;
    this.timestampPre = timestampPre;
    this.topLeftContentDev = topLeftContentDev;
    this.topLeftContentPre = topLeftContentPre;
    this.topRightContentDev = topRightContentDev;
    this.topRightContentPre = topRightContentPre;
    this.unitHrt = unitHrt;
    this.unitPre = unitPre;
    this.valueDev = valueDev;
    this.valueHrt = valueHrt;
    this.valuePre = valuePre;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the same root on every call. Setting this view as content or adding it to a parent
    // displays all the bound children.
    return rootView;
  }

  @NonNull
  public static NewMeasurePreContentBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and is not attached
    // anywhere. The caller must place it, for example through setContentView.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NewMeasurePreContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the root. Passing
    // false makes inflate return the layout's own root instead of the parent, which is the view
    // bind must receive.
    View root = inflater.inflate(R.layout.new_measure_pre_content, parent, false);
    // A parent is required when attachToParent is true, since a null parent here throws a
    // NullPointerException from addView.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind searches only below the inflated root, so views elsewhere in the parent's tree never
    // satisfy these ids.
    return bind(root);
  }

  @NonNull
  public static NewMeasurePreContentBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out with its id, which is then reported.
    int id;
    // The labeled block ends in two ways: the return after every lookup succeeds, or a break that
    // falls through to the throw below with id still holding the failed lookup.
    missingId: {
      // Lookups run in this order and stop at the first failure, so only one id is ever reported.
      // If btn_play and value_pre were both absent, the message would name btn_play, and value_pre
      // would show up only after btn_play is restored.
      id = R.id.bottom_container;
      // findChildViewById searches the descendants of rootView, so a child nested inside one of
      // the cards is still found by its id.
      ConstraintLayout bottomContainer = ViewBindings.findChildViewById(rootView, id);
      if (bottomContainer == null) {
        break missingId;
      }

      id = R.id.bottom_left_content_dev;
      ConstraintLayout bottomLeftContentDev = ViewBindings.findChildViewById(rootView, id);
      if (bottomLeftContentDev == null) {
        break missingId;
      }

      id = R.id.bottom_left_content_pre;
      ConstraintLayout bottomLeftContentPre = ViewBindings.findChildViewById(rootView, id);
      if (bottomLeftContentPre == null) {
        break missingId;
      }

      id = R.id.bottom_right_content_dev;
      ConstraintLayout bottomRightContentDev = ViewBindings.findChildViewById(rootView, id);
      if (bottomRightContentDev == null) {
        break missingId;
      }

      id = R.id.bottom_right_content_pre;
      ConstraintLayout bottomRightContentPre = ViewBindings.findChildViewById(rootView, id);
      if (bottomRightContentPre == null) {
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
      // Unlike the two image buttons above, this lookup expects a Button. Any view found under
      // btn_save that is not a Button throws a ClassCastException here.
      Button btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.card_dev;
      ConstraintLayout cardDev = ViewBindings.findChildViewById(rootView, id);
      if (cardDev == null) {
        break missingId;
      }

      id = R.id.card_pre;
      ConstraintLayout cardPre = ViewBindings.findChildViewById(rootView, id);
      if (cardPre == null) {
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

      id = R.id.icon_pre;
      ImageView iconPre = ViewBindings.findChildViewById(rootView, id);
      if (iconPre == null) {
        break missingId;
      }

      id = R.id.info_dev;
      ImageView infoDev = ViewBindings.findChildViewById(rootView, id);
      if (infoDev == null) {
        break missingId;
      }

      id = R.id.info_pre;
      ImageView infoPre = ViewBindings.findChildViewById(rootView, id);
      if (infoPre == null) {
        break missingId;
      }

      id = R.id.label_dev;
      TextView labelDev = ViewBindings.findChildViewById(rootView, id);
      if (labelDev == null) {
        break missingId;
      }

      id = R.id.label_pre;
      TextView labelPre = ViewBindings.findChildViewById(rootView, id);
      if (labelPre == null) {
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

      id = R.id.timestamp_pre;
      TextView timestampPre = ViewBindings.findChildViewById(rootView, id);
      if (timestampPre == null) {
        break missingId;
      }

      id = R.id.top_left_content_dev;
      ConstraintLayout topLeftContentDev = ViewBindings.findChildViewById(rootView, id);
      if (topLeftContentDev == null) {
        break missingId;
      }

      id = R.id.top_left_content_pre;
      ConstraintLayout topLeftContentPre = ViewBindings.findChildViewById(rootView, id);
      if (topLeftContentPre == null) {
        break missingId;
      }

      id = R.id.top_right_content_dev;
      ConstraintLayout topRightContentDev = ViewBindings.findChildViewById(rootView, id);
      if (topRightContentDev == null) {
        break missingId;
      }

      id = R.id.top_right_content_pre;
      ConstraintLayout topRightContentPre = ViewBindings.findChildViewById(rootView, id);
      if (topRightContentPre == null) {
        break missingId;
      }

      id = R.id.unit_hrt;
      TextView unitHrt = ViewBindings.findChildViewById(rootView, id);
      if (unitHrt == null) {
        break missingId;
      }

      id = R.id.unit_pre;
      TextView unitPre = ViewBindings.findChildViewById(rootView, id);
      if (unitPre == null) {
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

      id = R.id.value_pre;
      TextView valuePre = ViewBindings.findChildViewById(rootView, id);
      if (valuePre == null) {
        break missingId;
      }

      // The cast to ConstraintLayout happens only after all thirty lookups have succeeded, so a
      // root of the wrong type is detected last.
      return new NewMeasurePreContentBinding((ConstraintLayout) rootView, bottomContainer,
          bottomLeftContentDev, bottomLeftContentPre, bottomRightContentDev, bottomRightContentPre,
          btnConnect, btnPlay, btnSave, cardDev, cardPre, contentContainer, iconDev, iconPre,
          infoDev, infoPre, labelDev, labelPre, noValueDev, statusDev, timestampPre,
          topLeftContentDev, topLeftContentPre, topRightContentDev, topRightContentPre, unitHrt,
          unitPre, valueDev, valueHrt, valuePre);
    }
    // getResourceName turns the numeric id into its package:type/entry name, so a missing
    // value_pre produces a message ending in :id/value_pre rather than a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Failures surface as NullPointerException, so a caller that wants to catch a layout mismatch
    // has to catch that type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
