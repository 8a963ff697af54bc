/*
 * Binds the views of the new_measure_tmp_content layout to typed final fields, so callers can
 * reach them without their own lookups. Both inflate overloads end in bind, which looks up each of
 * the 27 required children by id, in a fixed order, and passes them all to the private
 * constructor. The first lookup that returns null stops the search and throws, naming that id. If
 * every lookup succeeds, the instance holds the root and its children, and getRoot returns that
 * root.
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
 * A view Binding object class for:
 *
 * <ul>
 *   <li>{@code new_measure_tmp_content.xml}
 * </ul>
 */
public final class NewMeasureTmpContentBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot. It is the same view that was passed to bind,
   * cast to ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout bottomContainer;

  /**
   * The eight corner containers form two sets of four: top or bottom by left or right, once with
   * the Dev suffix and once with Tmp, the same suffixes as cardDev and cardTmp.
   */
  @NonNull
  public final ConstraintLayout bottomLeftContentDev;

  @NonNull
  public final ConstraintLayout bottomLeftContentTmp;

  @NonNull
  public final ConstraintLayout bottomRightContentDev;

  @NonNull
  public final ConstraintLayout bottomRightContentTmp;

  @NonNull
  public final ImageView btnConnect;

  @NonNull
  public final ImageView btnPlay;

  @NonNull
  public final Button btnSave;

  @NonNull
  public final ConstraintLayout cardDev;

  @NonNull
  public final ConstraintLayout cardTmp;

  @NonNull
  public final NestedScrollView contentContainer;

  @NonNull
  public final ImageView iconDev;

  @NonNull
  public final ImageView iconTmp;

  @NonNull
  public final ImageView infoDev;

  @NonNull
  public final ImageView infoTmp;

  @NonNull
  public final TextView labelDev;

  @NonNull
  public final TextView labelTmp;

  @NonNull
  public final TextView noValueDev;

  @NonNull
  public final TextView statusDev;

  @NonNull
  public final TextView timestampTmp;

  @NonNull
  public final ConstraintLayout topLeftContentDev;

  @NonNull
  public final ConstraintLayout topLeftContentTmp;

  @NonNull
  public final ConstraintLayout topRightContentDev;

  @NonNull
  public final ConstraintLayout topRightContentTmp;

  @NonNull
  public final TextView unitTmp;

  @NonNull
  public final TextView valueDev;

  @NonNull
  public final TextView valueTmp;

  /**
   * Private, so bind is the only way to build an instance, and it passes an argument here only
   * after checking that argument is not null. The argument order must match the call in bind
   * exactly, because many parameters share a type and a swap would still compile.
   */
  private NewMeasureTmpContentBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout bottomContainer,
      @NonNull ConstraintLayout bottomLeftContentDev,
      @NonNull ConstraintLayout bottomLeftContentTmp,
      @NonNull ConstraintLayout bottomRightContentDev,
      @NonNull ConstraintLayout bottomRightContentTmp, @NonNull ImageView btnConnect,
      @NonNull ImageView btnPlay, @NonNull Button btnSave, @NonNull ConstraintLayout cardDev,
      @NonNull ConstraintLayout cardTmp, @NonNull NestedScrollView contentContainer,
      @NonNull ImageView iconDev, @NonNull ImageView iconTmp, @NonNull ImageView infoDev,
      @NonNull ImageView infoTmp, @NonNull TextView labelDev, @NonNull TextView labelTmp,
      @NonNull TextView noValueDev, @NonNull TextView statusDev, @NonNull TextView timestampTmp,
      @NonNull ConstraintLayout topLeftContentDev, @NonNull ConstraintLayout topLeftContentTmp,
      @NonNull ConstraintLayout topRightContentDev, @NonNull ConstraintLayout topRightContentTmp,
      @NonNull TextView unitTmp, @NonNull TextView valueDev, @NonNull TextView valueTmp) {
    this.rootView = rootView;
    this.bottomContainer = bottomContainer;
    this.bottomLeftContentDev = bottomLeftContentDev;
    this.bottomLeftContentTmp = bottomLeftContentTmp;
    this.bottomRightContentDev = bottomRightContentDev;
    this.bottomRightContentTmp = bottomRightContentTmp;
    this.btnConnect = btnConnect;
    this.btnPlay = btnPlay;
    this.btnSave = btnSave;
    this.cardDev = cardDev;
    this.cardTmp = cardTmp;
    this.contentContainer = contentContainer;
    this.iconDev = iconDev;
    this.iconTmp = iconTmp;
    this.infoDev = infoDev;
    this.infoTmp = infoTmp;
    this.labelDev = labelDev;
    this.labelTmp = labelTmp;
    this.noValueDev = noValueDev;
    this.statusDev = statusDev;
    this.timestampTmp = timestampTmp;
    this.topLeftContentDev = topLeftContentDev;
    this.topLeftContentTmp = topLeftContentTmp;
    this.topRightContentDev = topRightContentDev;
    this.topRightContentTmp = topRightContentTmp;
    this.unitTmp = unitTmp;
    this.valueDev = valueDev;
    this.valueTmp = valueTmp;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the view given to bind, not a new lookup. Callers pass it to setContentView or add
    // it to a parent.
    return rootView;
  }

  @NonNull
  public static NewMeasureTmpContentBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has no parent from which to build layout params for the root.
    // Any layout attributes on the root element may then be lost until the caller adds the view to
    // a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NewMeasureTmpContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attach set to false so the root still gets layout params that fit
    // that parent. Attaching is done separately because inflate with attach set to true returns
    // the parent instead of the inflated root, and bind needs the root.
    View root = inflater.inflate(R.layout.new_measure_tmp_content, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true. Otherwise this call throws a
      // NullPointerException before bind runs.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NewMeasureTmpContentBinding bind(@NonNull View rootView) {
    // Before each lookup, the id being looked up is stored here. After a break it still holds the
    // id that failed, and the error message uses it.
    int id;
    // Labeled block: every null check breaks to the code after it, and the only normal exit is the
    // return at its end, so the throw below runs only for a missing view. For example, if the
    // first seven lookups succeed and btn_save, the eighth, is null, the break leaves id equal to
    // R.id.btn_save, and the later nineteen ids are never checked.
    missingId: {
      id = R.id.bottom_container;
      // ViewBindings.findChildViewById searches below rootView. The root itself is not a
      // candidate, so these ids must belong to descendants.
      ConstraintLayout bottomContainer = ViewBindings.findChildViewById(rootView, id);
      if (bottomContainer == null) {
        break missingId;
      }

      id = R.id.bottom_left_content_dev;
      ConstraintLayout bottomLeftContentDev = ViewBindings.findChildViewById(rootView, id);
      if (bottomLeftContentDev == null) {
        break missingId;
      }

      id = R.id.bottom_left_content_tmp;
      ConstraintLayout bottomLeftContentTmp = ViewBindings.findChildViewById(rootView, id);
      if (bottomLeftContentTmp == null) {
        break missingId;
      }

      id = R.id.bottom_right_content_dev;
      ConstraintLayout bottomRightContentDev = ViewBindings.findChildViewById(rootView, id);
      if (bottomRightContentDev == null) {
        break missingId;
      }

      id = R.id.bottom_right_content_tmp;
      ConstraintLayout bottomRightContentTmp = ViewBindings.findChildViewById(rootView, id);
      if (bottomRightContentTmp == null) {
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

      id = R.id.card_tmp;
      ConstraintLayout cardTmp = ViewBindings.findChildViewById(rootView, id);
      if (cardTmp == null) {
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

      id = R.id.icon_tmp;
      ImageView iconTmp = ViewBindings.findChildViewById(rootView, id);
      if (iconTmp == null) {
        break missingId;
      }

      id = R.id.info_dev;
      ImageView infoDev = ViewBindings.findChildViewById(rootView, id);
      if (infoDev == null) {
        break missingId;
      }

      id = R.id.info_tmp;
      ImageView infoTmp = ViewBindings.findChildViewById(rootView, id);
      if (infoTmp == null) {
        break missingId;
      }

      id = R.id.label_dev;
      TextView labelDev = ViewBindings.findChildViewById(rootView, id);
      if (labelDev == null) {
        break missingId;
      }

      id = R.id.label_tmp;
      TextView labelTmp = ViewBindings.findChildViewById(rootView, id);
      if (labelTmp == null) {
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

      id = R.id.timestamp_tmp;
      TextView timestampTmp = ViewBindings.findChildViewById(rootView, id);
      if (timestampTmp == null) {
        break missingId;
      }

      id = R.id.top_left_content_dev;
      ConstraintLayout topLeftContentDev = ViewBindings.findChildViewById(rootView, id);
      if (topLeftContentDev == null) {
        break missingId;
      }

      id = R.id.top_left_content_tmp;
      ConstraintLayout topLeftContentTmp = ViewBindings.findChildViewById(rootView, id);
      if (topLeftContentTmp == null) {
        break missingId;
      }

      id = R.id.top_right_content_dev;
      ConstraintLayout topRightContentDev = ViewBindings.findChildViewById(rootView, id);
      if (topRightContentDev == null) {
        break missingId;
      }

      id = R.id.top_right_content_tmp;
      ConstraintLayout topRightContentTmp = ViewBindings.findChildViewById(rootView, id);
      if (topRightContentTmp == null) {
        break missingId;
      }

      id = R.id.unit_tmp;
      TextView unitTmp = ViewBindings.findChildViewById(rootView, id);
      if (unitTmp == null) {
        break missingId;
      }

      id = R.id.value_dev;
      TextView valueDev = ViewBindings.findChildViewById(rootView, id);
      if (valueDev == null) {
        break missingId;
      }

      id = R.id.value_tmp;
      TextView valueTmp = ViewBindings.findChildViewById(rootView, id);
      if (valueTmp == null) {
        break missingId;
      }

      // Casts the root without checking it. A root of another type throws ClassCastException here,
      // even though all 27 children were found.
      return new NewMeasureTmpContentBinding((ConstraintLayout) rootView, bottomContainer,
          bottomLeftContentDev, bottomLeftContentTmp, bottomRightContentDev,
          bottomRightContentTmp, btnConnect, btnPlay, btnSave, cardDev, cardTmp, contentContainer,
          iconDev, iconTmp, infoDev, infoTmp, labelDev, labelTmp, noValueDev, statusDev,
          timestampTmp, topLeftContentDev, topLeftContentTmp, topRightContentDev,
          topRightContentTmp, unitTmp, valueDev, valueTmp);
    }
    // getResourceName turns the int id into its package:type/name string, so the message names the
    // missing view, for example ending in id/btn_save.
    String missingId = rootView.getResources().getResourceName(id);
    // Missing views are reported with an exception, never a null result. Only the first missing
    // view appears in the message, because later views are not looked up.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
