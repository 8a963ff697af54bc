/*
 * Holds direct references to the views of the new_measure_wei_content layout, so callers can reach
 * them without repeated lookups. A binding is made in one of two ways: inflate inflates that
 * layout and hands the new root to bind, or bind is called on a view inflated elsewhere, as
 * NewMeasureWeiMainBinding does for its content child. bind finds all 34 required children under
 * the root before it calls the private constructor, so every public field of a returned binding is
 * non-null. If any child is missing, no binding is created and a NullPointerException names the
 * first missing id.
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
 * Instances are immutable. Every field is final and set once in the constructor, and no method
 * here changes which view a field points to afterward.
 */
public final class NewMeasureWeiContentBinding implements ViewBinding {
  /**
   * Top-level ConstraintLayout of the layout. It is kept private and is reached only through
   * getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout bottomContainer;

  /**
   * The four corner containers (top-left, top-right, bottom-left, bottom-right) exist once with
   * the Dev suffix and once with the Wei suffix. Each of the eight is looked up on its own in
   * bind, so a renamed id in the layout breaks only its own lookup.
   */
  @NonNull
  public final ConstraintLayout bottomLeftContentDev;

  @NonNull
  public final ConstraintLayout bottomLeftContentWei;

  @NonNull
  public final ConstraintLayout bottomRightContentDev;

  @NonNull
  public final ConstraintLayout bottomRightContentWei;

  /**
   * btnConnect and btnPlay are ImageViews while btnSave is a Button. Each declared type must match
   * the widget class in the layout: findChildViewById returns the view cast to the receiving
   * variable's type, so a mismatch fails with a ClassCastException inside bind.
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
  public final ConstraintLayout cardWei;

  /**
   * contentContainer is the only scroll container among the fields; the other containers are
   * ConstraintLayouts.
   */
  @NonNull
  public final NestedScrollView contentContainer;

  @NonNull
  public final ImageView iconDev;

  @NonNull
  public final ImageView iconWei;

  @NonNull
  public final ImageView infoDev;

  @NonNull
  public final ImageView infoWei;

  /**
   * The label, unit and value TextViews come in matching BcBfp, BcBmi and BcWei triples. Each view
   * of a triple is bound independently, so a missing unit view makes bind fail even when its label
   * and value exist.
   */
  @NonNull
  public final TextView labelBcBfp;

  @NonNull
  public final TextView labelBcBmi;

  @NonNull
  public final TextView labelBcWei;

  @NonNull
  public final TextView labelDev;

  @NonNull
  public final TextView labelWei;

  @NonNull
  public final TextView noValueDev;

  @NonNull
  public final TextView statusDev;

  @NonNull
  public final TextView timestampWei;

  @NonNull
  public final ConstraintLayout topLeftContentDev;

  @NonNull
  public final ConstraintLayout topLeftContentWei;

  @NonNull
  public final ConstraintLayout topRightContentDev;

  @NonNull
  public final ConstraintLayout topRightContentWei;

  @NonNull
  public final TextView unitBcBfp;

  @NonNull
  public final TextView unitBcBmi;

  @NonNull
  public final TextView unitBcWei;

  @NonNull
  public final TextView valueBcBfp;

  @NonNull
  public final TextView valueBcBmi;

  @NonNull
  public final TextView valueBcWei;

  /**
   * valueDev goes with labelDev, noValueDev and statusDev but has no unit view, unlike the Bc
   * triples.
   */
  @NonNull
  public final TextView valueDev;

  /**
   * Private, so instances come only from bind, after every lookup has succeeded. Many parameters
   * share a type (TextView or ConstraintLayout). Swapping two same-typed arguments in the call
   * from bind still compiles but wires a field to the wrong view, so argument order there must
   * match this parameter order exactly.
   */
  private NewMeasureWeiContentBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout bottomContainer, @NonNull ConstraintLayout bottomLeftContentDev,
      @NonNull ConstraintLayout bottomLeftContentWei,
      @NonNull ConstraintLayout bottomRightContentDev,
      @NonNull ConstraintLayout bottomRightContentWei, @NonNull ImageView btnConnect,
      @NonNull ImageView btnPlay, @NonNull Button btnSave, @NonNull ConstraintLayout cardDev,
      @NonNull ConstraintLayout cardWei, @NonNull NestedScrollView contentContainer,
      @NonNull ImageView iconDev, @NonNull ImageView iconWei, @NonNull ImageView infoDev,
      @NonNull ImageView infoWei, @NonNull TextView labelBcBfp, @NonNull TextView labelBcBmi,
      @NonNull TextView labelBcWei, @NonNull TextView labelDev, @NonNull TextView labelWei,
      @NonNull TextView noValueDev, @NonNull TextView statusDev, @NonNull TextView timestampWei,
      @NonNull ConstraintLayout topLeftContentDev, @NonNull ConstraintLayout topLeftContentWei,
      @NonNull ConstraintLayout topRightContentDev, @NonNull ConstraintLayout topRightContentWei,
      @NonNull TextView unitBcBfp, @NonNull TextView unitBcBmi, @NonNull TextView unitBcWei,
      @NonNull TextView valueBcBfp, @NonNull TextView valueBcBmi, @NonNull TextView valueBcWei,
      @NonNull TextView valueDev) {
    // Plain assignments with no checks. The non-null values come from bind, which leaves its
    // lookup block before reaching this constructor whenever any lookup returns null.
    this.rootView = rootView;
    this.bottomContainer = bottomContainer;
    this.bottomLeftContentDev = bottomLeftContentDev;
    this.bottomLeftContentWei = bottomLeftContentWei;
    this.bottomRightContentDev = bottomRightContentDev;
    this.bottomRightContentWei = bottomRightContentWei;
    this.btnConnect = btnConnect;
    this.btnPlay = btnPlay;
    this.btnSave = btnSave;
    this.cardDev = cardDev;
    this.cardWei = cardWei;
    this.contentContainer = contentContainer;
    this.iconDev = iconDev;
    this.iconWei = iconWei;
    this.infoDev = infoDev;
    this.infoWei = infoWei;
    this.labelBcBfp = labelBcBfp;
    this.labelBcBmi = labelBcBmi;
    this.labelBcWei = labelBcWei;
    this.labelDev = labelDev;
    this.labelWei = labelWei;
    this.noValueDev = noValueDev;
    this.statusDev = statusDev;
    this.timestampWei = timestampWei;
    this.topLeftContentDev = topLeftContentDev;
    this.topLeftContentWei = topLeftContentWei;
    this.topRightContentDev = topRightContentDev;
    this.topRightContentWei = topRightContentWei;
    this.unitBcBfp = unitBcBfp;
    this.unitBcBmi = unitBcBmi;
    this.unitBcWei = unitBcWei;
    this.valueBcBfp = valueBcBfp;
    this.valueBcBmi = valueBcBmi;
    this.valueBcWei = valueBcWei;
    this.valueDev = valueDev;
  }

  /**
   * Returns the same view that was passed to bind, already cast to ConstraintLayout there.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the layout's root gets no layout params from a container and is
   * not attached to anything. The caller adds getRoot() to a parent itself.
   */
  @NonNull
  public static NewMeasureWeiContentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passes false to LayoutInflater.inflate so that the returned view is the layout's own root
   * rather than the parent, which is what bind needs. The parent is still used to build the root's
   * layout params. Attaching then happens by hand with addView, so when attachToParent is true,
   * parent must be non-null.
   */
  @NonNull
  public static NewMeasureWeiContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.new_measure_wei_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the optional addView, so the root is already inside parent when a missing
    // child makes bind throw.
    return bind(root);
  }

  /**
   * Works on any view that already holds this layout's children, not only on one made by inflate.
   * Each call searches anew and returns a new binding object.
   */
  @NonNull
  public static NewMeasureWeiContentBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its id.
    int id;
    // The labeled block replaces 34 nested ifs. Each failed lookup breaks out with id still
    // holding the id that failed. Control can reach the code after the block only through such a
    // break, because the block ends in a return.
    missingId: {
      // Lookups run in alphabetical order of field name, and only the earliest missing view in
      // this order is reported. For example, with both btn_play and card_wei absent, the error
      // names btn_play and card_wei is never searched for.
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

      id = R.id.bottom_left_content_wei;
      ConstraintLayout bottomLeftContentWei = ViewBindings.findChildViewById(rootView, id);
      if (bottomLeftContentWei == null) {
        break missingId;
      }

      id = R.id.bottom_right_content_dev;
      ConstraintLayout bottomRightContentDev = ViewBindings.findChildViewById(rootView, id);
      if (bottomRightContentDev == null) {
        break missingId;
      }

      id = R.id.bottom_right_content_wei;
      ConstraintLayout bottomRightContentWei = ViewBindings.findChildViewById(rootView, id);
      if (bottomRightContentWei == null) {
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

      id = R.id.card_wei;
      ConstraintLayout cardWei = ViewBindings.findChildViewById(rootView, id);
      if (cardWei == null) {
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

      id = R.id.icon_wei;
      ImageView iconWei = ViewBindings.findChildViewById(rootView, id);
      if (iconWei == null) {
        break missingId;
      }

      id = R.id.info_dev;
      ImageView infoDev = ViewBindings.findChildViewById(rootView, id);
      if (infoDev == null) {
        break missingId;
      }

      id = R.id.info_wei;
      ImageView infoWei = ViewBindings.findChildViewById(rootView, id);
      if (infoWei == null) {
        break missingId;
      }

      id = R.id.label_bc_bfp;
      TextView labelBcBfp = ViewBindings.findChildViewById(rootView, id);
      if (labelBcBfp == null) {
        break missingId;
      }

      id = R.id.label_bc_bmi;
      TextView labelBcBmi = ViewBindings.findChildViewById(rootView, id);
      if (labelBcBmi == null) {
        break missingId;
      }

      id = R.id.label_bc_wei;
      TextView labelBcWei = ViewBindings.findChildViewById(rootView, id);
      if (labelBcWei == null) {
        break missingId;
      }

      id = R.id.label_dev;
      TextView labelDev = ViewBindings.findChildViewById(rootView, id);
      if (labelDev == null) {
        break missingId;
      }

      id = R.id.label_wei;
      TextView labelWei = ViewBindings.findChildViewById(rootView, id);
      if (labelWei == null) {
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

      id = R.id.timestamp_wei;
      TextView timestampWei = ViewBindings.findChildViewById(rootView, id);
      if (timestampWei == null) {
        break missingId;
      }

      id = R.id.top_left_content_dev;
      ConstraintLayout topLeftContentDev = ViewBindings.findChildViewById(rootView, id);
      if (topLeftContentDev == null) {
        break missingId;
      }

      id = R.id.top_left_content_wei;
      ConstraintLayout topLeftContentWei = ViewBindings.findChildViewById(rootView, id);
      if (topLeftContentWei == null) {
        break missingId;
      }

      id = R.id.top_right_content_dev;
      ConstraintLayout topRightContentDev = ViewBindings.findChildViewById(rootView, id);
      if (topRightContentDev == null) {
        break missingId;
      }

      id = R.id.top_right_content_wei;
      ConstraintLayout topRightContentWei = ViewBindings.findChildViewById(rootView, id);
      if (topRightContentWei == null) {
        break missingId;
      }

      id = R.id.unit_bc_bfp;
      TextView unitBcBfp = ViewBindings.findChildViewById(rootView, id);
      if (unitBcBfp == null) {
        break missingId;
      }

      id = R.id.unit_bc_bmi;
      TextView unitBcBmi = ViewBindings.findChildViewById(rootView, id);
      if (unitBcBmi == null) {
        break missingId;
      }

      id = R.id.unit_bc_wei;
      TextView unitBcWei = ViewBindings.findChildViewById(rootView, id);
      if (unitBcWei == null) {
        break missingId;
      }

      id = R.id.value_bc_bfp;
      TextView valueBcBfp = ViewBindings.findChildViewById(rootView, id);
      if (valueBcBfp == null) {
        break missingId;
      }

      id = R.id.value_bc_bmi;
      TextView valueBcBmi = ViewBindings.findChildViewById(rootView, id);
      if (valueBcBmi == null) {
        break missingId;
      }

      id = R.id.value_bc_wei;
      TextView valueBcWei = ViewBindings.findChildViewById(rootView, id);
      if (valueBcWei == null) {
        break missingId;
      }

      id = R.id.value_dev;
      TextView valueDev = ViewBindings.findChildViewById(rootView, id);
      if (valueDev == null) {
        break missingId;
      }

      // Reached only when all 34 lookups returned views. The cast to ConstraintLayout happens
      // here, after the searches, so a root of another type with a missing child reports the
      // missing id rather than a ClassCastException.
      return new NewMeasureWeiContentBinding((ConstraintLayout) rootView, bottomContainer,
          bottomLeftContentDev, bottomLeftContentWei, bottomRightContentDev, bottomRightContentWei,
          btnConnect, btnPlay, btnSave, cardDev, cardWei, contentContainer, iconDev, iconWei,
          infoDev, infoWei, labelBcBfp, labelBcBmi, labelBcWei, labelDev, labelWei, noValueDev,
          statusDev, timestampWei, topLeftContentDev, topLeftContentWei, topRightContentDev,
          topRightContentWei, unitBcBfp, unitBcBmi, unitBcWei, valueBcBfp, valueBcBmi, valueBcWei,
          valueDev);
    }
    // getResourceName turns the numeric id into its full package:type/entry name, so the message
    // ends in a readable form such as id/btn_save. If the id is unknown to these resources,
    // getResourceName throws Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    // Failure surfaces as a NullPointerException carrying the resource name. Nothing is returned,
    // and no partly filled binding exists.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
