/*
 * Gives typed, direct access to the views of the new_measure_lung_content layout, so callers do
 * not need their own id lookups. Callers get an instance from inflate, which inflates the layout
 * and hands its root to bind, or they call bind on a view that is already inflated. bind looks up
 * every required id under that root in a fixed order. Only when all are found does it pass them to
 * the private constructor, and the first id not found ends the call with a NullPointerException
 * that names it. All fields are final and set once, so an instance stays tied to a single inflated
 * view tree.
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

/**
 * Instances come only from bind, because the constructor is private; implementing ViewBinding lets
 * generic code reach the root through getRoot without knowing this class.
 */
public final class NewMeasureLungContentBinding implements ViewBinding {
  /**
   * Root of the inflated layout, kept private and exposed only through getRoot; bind casts the
   * incoming view to ConstraintLayout, so a layout whose root has another type fails there with
   * ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Each public field below holds the view that bind found under the matching snake_case id, for
   * example bottomContainer from R.id.bottom_container; the declared type must match the view in
   * the layout, because the lookup result is assigned to it without a type check.
   */
  @NonNull
  public final ConstraintLayout bottomContainer;

  @NonNull
  public final ConstraintLayout bottomLeftContentDev;

  @NonNull
  public final ConstraintLayout bottomLeftContentLung;

  @NonNull
  public final ConstraintLayout bottomRightContentDev;

  @NonNull
  public final ConstraintLayout bottomRightContentLung;

  /**
   * btnConnect and btnPlay are typed as ImageView, unlike btnSave, which is a Button, so only View
   * and ImageView methods are available on them through this binding.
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
  public final ConstraintLayout cardLung;

  @NonNull
  public final NestedScrollView contentContainer;

  @NonNull
  public final ImageView iconDev;

  @NonNull
  public final ImageView iconLung;

  @NonNull
  public final ImageView infoDev;

  @NonNull
  public final ImageView infoLung;

  @NonNull
  public final TextView labelDev;

  @NonNull
  public final TextView labelLung;

  @NonNull
  public final TextView labelLungFef2575;

  @NonNull
  public final TextView labelLungFev1;

  @NonNull
  public final TextView labelLungFev1fev6;

  @NonNull
  public final TextView labelLungFev6;

  @NonNull
  public final TextView labelLungPef;

  @NonNull
  public final TextView noValueDev;

  @NonNull
  public final TextView statusDev;

  @NonNull
  public final TextView timestampLung;

  @NonNull
  public final ConstraintLayout topLeftContentDev;

  @NonNull
  public final ConstraintLayout topLeftContentLung;

  @NonNull
  public final ConstraintLayout topRightContentDev;

  @NonNull
  public final ConstraintLayout topRightContentLung;

  @NonNull
  public final TextView unitLungFef2575;

  @NonNull
  public final TextView unitLungFev1;

  @NonNull
  public final TextView unitLungFev1fev6;

  @NonNull
  public final TextView unitLungFev6;

  @NonNull
  public final TextView unitLungPef;

  @NonNull
  public final TextView valueDev;

  @NonNull
  public final TextView valueLungFef2575;

  @NonNull
  public final TextView valueLungFev1;

  @NonNull
  public final TextView valueLungFev1fev6;

  @NonNull
  public final TextView valueLungFev6;

  @NonNull
  public final TextView valueLungPef;

  /**
   * Only bind calls this constructor, and only after every argument has been checked for null. The
   * argument order must match the call at the end of bind, and many neighbouring parameters share
   * a type, so swapping two of them would still compile and bind the wrong view.
   */
  private NewMeasureLungContentBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout bottomContainer, @NonNull ConstraintLayout bottomLeftContentDev,
      @NonNull ConstraintLayout bottomLeftContentLung,
      @NonNull ConstraintLayout bottomRightContentDev,
      @NonNull ConstraintLayout bottomRightContentLung, @NonNull ImageView btnConnect,
      @NonNull ImageView btnPlay, @NonNull Button btnSave, @NonNull ConstraintLayout cardDev,
      @NonNull ConstraintLayout cardLung, @NonNull NestedScrollView contentContainer,
      @NonNull ImageView iconDev, @NonNull ImageView iconLung, @NonNull ImageView infoDev,
      @NonNull ImageView infoLung, @NonNull TextView labelDev, @NonNull TextView labelLung,
      @NonNull TextView labelLungFef2575, @NonNull TextView labelLungFev1,
      @NonNull TextView labelLungFev1fev6, @NonNull TextView labelLungFev6,
      @NonNull TextView labelLungPef, @NonNull TextView noValueDev, @NonNull TextView statusDev,
      @NonNull TextView timestampLung, @NonNull ConstraintLayout topLeftContentDev,
      @NonNull ConstraintLayout topLeftContentLung,
      @NonNull ConstraintLayout topRightContentDev,
      @NonNull ConstraintLayout topRightContentLung, @NonNull TextView unitLungFef2575,
      @NonNull TextView unitLungFev1, @NonNull TextView unitLungFev1fev6,
      @NonNull TextView unitLungFev6, @NonNull TextView unitLungPef, @NonNull TextView valueDev,
      @NonNull TextView valueLungFef2575, @NonNull TextView valueLungFev1,
      @NonNull TextView valueLungFev1fev6, @NonNull TextView valueLungFev6,
      @NonNull TextView valueLungPef) {
    this.rootView = rootView;
    this.bottomContainer = bottomContainer;
    this.bottomLeftContentDev = bottomLeftContentDev;
    this.bottomLeftContentLung = bottomLeftContentLung;
    this.bottomRightContentDev = bottomRightContentDev;
    this.bottomRightContentLung = bottomRightContentLung;
    this.btnConnect = btnConnect;
    this.btnPlay = btnPlay;
    this.btnSave = btnSave;
    this.cardDev = cardDev;
    this.cardLung = cardLung;
    this.contentContainer = contentContainer;
    this.iconDev = iconDev;
    this.iconLung = iconLung;
    this.infoDev = infoDev;
    this.infoLung = infoLung;
    this.labelDev = labelDev;
    this.labelLung = labelLung;
    this.labelLungFef2575 = labelLungFef2575;
    this.labelLungFev1 = labelLungFev1;
    this.labelLungFev1fev6 = labelLungFev1fev6;
    this.labelLungFev6 = labelLungFev6;
    this.labelLungPef = labelLungPef;
    this.noValueDev = noValueDev;
    this.statusDev = statusDev;
    this.timestampLung = timestampLung;
    this.topLeftContentDev = topLeftContentDev;
    this.topLeftContentLung = topLeftContentLung;
    this.topRightContentDev = topRightContentDev;
    this.topRightContentLung = topRightContentLung;
    this.unitLungFef2575 = unitLungFef2575;
    this.unitLungFev1 = unitLungFev1;
    this.unitLungFev1fev6 = unitLungFev1fev6;
    this.unitLungFev6 = unitLungFev6;
    this.unitLungPef = unitLungPef;
    this.valueDev = valueDev;
    this.valueLungFef2575 = valueLungFef2575;
    this.valueLungFev1 = valueLungFev1;
    this.valueLungFev1fev6 = valueLungFev1fev6;
    this.valueLungFev6 = valueLungFev6;
    this.valueLungPef = valueLungPef;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NewMeasureLungContentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NewMeasureLungContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, because LayoutInflater.inflate returns the parent rather
    // than the new view when it attaches, and bind needs the layout root itself; passing parent
    // still lets the inflater build the root's layout params from it.
    View root = inflater.inflate(R.layout.new_measure_lung_content, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NewMeasureLungContentBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that is missing.
    int id;
    // The labeled block lets each failed lookup jump to the error path with a single break instead
    // of deeply nested ifs. The return inside the block is reached only when every lookup
    // succeeded, and id is set before each lookup so that it holds the failing id at the break.
    missingId: {
      // The lookups run in a fixed order, so when several ids are absent only the first in this
      // sequence is reported; if both btn_play and value_lung_pef are missing, the exception names
      // btn_play.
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

      id = R.id.bottom_left_content_lung;
      ConstraintLayout bottomLeftContentLung = ViewBindings.findChildViewById(rootView, id);
      if (bottomLeftContentLung == null) {
        break missingId;
      }

      id = R.id.bottom_right_content_dev;
      ConstraintLayout bottomRightContentDev = ViewBindings.findChildViewById(rootView, id);
      if (bottomRightContentDev == null) {
        break missingId;
      }

      id = R.id.bottom_right_content_lung;
      ConstraintLayout bottomRightContentLung = ViewBindings.findChildViewById(rootView, id);
      if (bottomRightContentLung == null) {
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
      // A view with id btn_save that is not a Button fails here with ClassCastException rather
      // than a null result, so a wrong type is not reported as a missing id.
      Button btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.card_dev;
      ConstraintLayout cardDev = ViewBindings.findChildViewById(rootView, id);
      if (cardDev == null) {
        break missingId;
      }

      id = R.id.card_lung;
      ConstraintLayout cardLung = ViewBindings.findChildViewById(rootView, id);
      if (cardLung == null) {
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

      id = R.id.icon_lung;
      ImageView iconLung = ViewBindings.findChildViewById(rootView, id);
      if (iconLung == null) {
        break missingId;
      }

      id = R.id.info_dev;
      ImageView infoDev = ViewBindings.findChildViewById(rootView, id);
      if (infoDev == null) {
        break missingId;
      }

      id = R.id.info_lung;
      ImageView infoLung = ViewBindings.findChildViewById(rootView, id);
      if (infoLung == null) {
        break missingId;
      }

      id = R.id.label_dev;
      TextView labelDev = ViewBindings.findChildViewById(rootView, id);
      if (labelDev == null) {
        break missingId;
      }

      id = R.id.label_lung;
      TextView labelLung = ViewBindings.findChildViewById(rootView, id);
      if (labelLung == null) {
        break missingId;
      }

      id = R.id.label_lung_fef2575;
      TextView labelLungFef2575 = ViewBindings.findChildViewById(rootView, id);
      if (labelLungFef2575 == null) {
        break missingId;
      }

      id = R.id.label_lung_fev1;
      TextView labelLungFev1 = ViewBindings.findChildViewById(rootView, id);
      if (labelLungFev1 == null) {
        break missingId;
      }

      id = R.id.label_lung_fev1fev6;
      TextView labelLungFev1fev6 = ViewBindings.findChildViewById(rootView, id);
      if (labelLungFev1fev6 == null) {
        break missingId;
      }

      id = R.id.label_lung_fev6;
      TextView labelLungFev6 = ViewBindings.findChildViewById(rootView, id);
      if (labelLungFev6 == null) {
        break missingId;
      }

      id = R.id.label_lung_pef;
      TextView labelLungPef = ViewBindings.findChildViewById(rootView, id);
      if (labelLungPef == null) {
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

      id = R.id.timestamp_lung;
      TextView timestampLung = ViewBindings.findChildViewById(rootView, id);
      if (timestampLung == null) {
        break missingId;
      }

      id = R.id.top_left_content_dev;
      ConstraintLayout topLeftContentDev = ViewBindings.findChildViewById(rootView, id);
      if (topLeftContentDev == null) {
        break missingId;
      }

      id = R.id.top_left_content_lung;
      ConstraintLayout topLeftContentLung = ViewBindings.findChildViewById(rootView, id);
      if (topLeftContentLung == null) {
        break missingId;
      }

      id = R.id.top_right_content_dev;
      ConstraintLayout topRightContentDev = ViewBindings.findChildViewById(rootView, id);
      if (topRightContentDev == null) {
        break missingId;
      }

      id = R.id.top_right_content_lung;
      ConstraintLayout topRightContentLung = ViewBindings.findChildViewById(rootView, id);
      if (topRightContentLung == null) {
        break missingId;
      }

      id = R.id.unit_lung_fef2575;
      TextView unitLungFef2575 = ViewBindings.findChildViewById(rootView, id);
      if (unitLungFef2575 == null) {
        break missingId;
      }

      id = R.id.unit_lung_fev1;
      TextView unitLungFev1 = ViewBindings.findChildViewById(rootView, id);
      if (unitLungFev1 == null) {
        break missingId;
      }

      id = R.id.unit_lung_fev1fev6;
      TextView unitLungFev1fev6 = ViewBindings.findChildViewById(rootView, id);
      if (unitLungFev1fev6 == null) {
        break missingId;
      }

      id = R.id.unit_lung_fev6;
      TextView unitLungFev6 = ViewBindings.findChildViewById(rootView, id);
      if (unitLungFev6 == null) {
        break missingId;
      }

      id = R.id.unit_lung_pef;
      TextView unitLungPef = ViewBindings.findChildViewById(rootView, id);
      if (unitLungPef == null) {
        break missingId;
      }

      id = R.id.value_dev;
      TextView valueDev = ViewBindings.findChildViewById(rootView, id);
      if (valueDev == null) {
        break missingId;
      }

      id = R.id.value_lung_fef2575;
      TextView valueLungFef2575 = ViewBindings.findChildViewById(rootView, id);
      if (valueLungFef2575 == null) {
        break missingId;
      }

      id = R.id.value_lung_fev1;
      TextView valueLungFev1 = ViewBindings.findChildViewById(rootView, id);
      if (valueLungFev1 == null) {
        break missingId;
      }

      id = R.id.value_lung_fev1fev6;
      TextView valueLungFev1fev6 = ViewBindings.findChildViewById(rootView, id);
      if (valueLungFev1fev6 == null) {
        break missingId;
      }

      id = R.id.value_lung_fev6;
      TextView valueLungFev6 = ViewBindings.findChildViewById(rootView, id);
      if (valueLungFev6 == null) {
        break missingId;
      }

      id = R.id.value_lung_pef;
      TextView valueLungPef = ViewBindings.findChildViewById(rootView, id);
      if (valueLungPef == null) {
        break missingId;
      }

      // The cast of rootView happens only after all lookups succeed, so a root that is not a
      // ConstraintLayout throws ClassCastException even when every child id is present.
      return new NewMeasureLungContentBinding((ConstraintLayout) rootView, bottomContainer,
          bottomLeftContentDev, bottomLeftContentLung, bottomRightContentDev, bottomRightContentLung,
          btnConnect, btnPlay, btnSave, cardDev, cardLung, contentContainer, iconDev, iconLung,
          infoDev, infoLung, labelDev, labelLung, labelLungFef2575, labelLungFev1,
          labelLungFev1fev6, labelLungFev6, labelLungPef, noValueDev, statusDev, timestampLung,
          topLeftContentDev, topLeftContentLung, topRightContentDev, topRightContentLung,
          unitLungFef2575, unitLungFev1, unitLungFev1fev6, unitLungFev6, unitLungPef, valueDev,
          valueLungFef2575, valueLungFev1, valueLungFev1fev6, valueLungFev6, valueLungPef);
    }
    // getResourceName turns the numeric id into its package:type/entry name, so the message reads
    // like "package:id/btn_play" instead of an opaque number; an id unknown to these resources
    // makes this call throw Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here means callers never receive a partly bound object, and a layout that lacks a
    // view fails at bind time rather than later through a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
