/*
 * Wraps the rv_item_home_card_measure layout and holds typed references to its twelve named child
 * views. Compared with the device card, it has btnAdd, btnDiary and timestamp, and no btnConnect
 * or status. A fresh layout enters through the inflate overloads, and an existing one through
 * bind. Either way, bind resolves all twelve children in order and throws on the first one
 * missing, so a returned binding is always complete. Its fields are final and stay tied to the
 * views found at bind time.
 */
package it.norsalio.aditechsrl.b4c.remote.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import it.norsalio.aditechsrl.b4c.remote.R;

/**
 * Only bind creates instances, which keeps every field non-null as annotated.
 */
public final class RvItemHomeCardMeasureBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout bottomLeftContent;

  @NonNull
  public final ConstraintLayout bottomRightContent;

  @NonNull
  public final ImageView btnAdd;

  @NonNull
  public final ImageView btnDiary;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final ImageView info;

  @NonNull
  public final TextView label;

  @NonNull
  public final TextView noValue;

  @NonNull
  public final TextView timestamp;

  @NonNull
  public final ConstraintLayout topLeftContent;

  @NonNull
  public final ConstraintLayout topRightContent;

  @NonNull
  public final TextView value;

  /**
   * Many parameters share a type, so the order must match the constructor call in bind exactly.
   * Otherwise fields would quietly point to the wrong views.
   */
  private RvItemHomeCardMeasureBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout bottomLeftContent,
      @NonNull ConstraintLayout bottomRightContent, @NonNull ImageView btnAdd,
      @NonNull ImageView btnDiary, @NonNull ImageView icon, @NonNull ImageView info,
      @NonNull TextView label, @NonNull TextView noValue, @NonNull TextView timestamp,
      @NonNull ConstraintLayout topLeftContent, @NonNull ConstraintLayout topRightContent,
      @NonNull TextView value) {
    this.rootView = rootView;
    this.bottomLeftContent = bottomLeftContent;
    this.bottomRightContent = bottomRightContent;
    this.btnAdd = btnAdd;
    this.btnDiary = btnDiary;
    this.icon = icon;
    this.info = info;
    this.label = label;
    this.noValue = noValue;
    this.timestamp = timestamp;
    this.topLeftContent = topLeftContent;
    this.topRightContent = topRightContent;
    this.value = value;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Same as the three-argument form with a null parent and no attachment, so no parent layout
   * parameters are applied.
   */
  @NonNull
  public static RvItemHomeCardMeasureBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflation is always detached, and parent, if present, only provides layout parameters. When
   * attachToParent is true, the root is added to parent before binding, and parent must then be
   * non-null.
   */
  @NonNull
  public static RvItemHomeCardMeasureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.rv_item_home_card_measure, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups assign into locals of the declared view types. A view that has the right ID but a
   * different class throws ClassCastException here, not the missing-view exception.
   */
  @NonNull
  public static RvItemHomeCardMeasureBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view ID, reported if that view is missing.
    int id;
    // Each failed lookup breaks out with id naming the view that was not found. For example, if
    // btn_diary is absent, the two containers and btn_add pass, the fourth lookup fails, and icon
    // through value are never searched.
    missingId: {
      id = R.id.bottom_left_content;
      ConstraintLayout bottomLeftContent = ViewBindings.findChildViewById(rootView, id);
      if (bottomLeftContent == null) {
        break missingId;
      }

      id = R.id.bottom_right_content;
      ConstraintLayout bottomRightContent = ViewBindings.findChildViewById(rootView, id);
      if (bottomRightContent == null) {
        break missingId;
      }

      id = R.id.btn_add;
      ImageView btnAdd = ViewBindings.findChildViewById(rootView, id);
      if (btnAdd == null) {
        break missingId;
      }

      id = R.id.btn_diary;
      ImageView btnDiary = ViewBindings.findChildViewById(rootView, id);
      if (btnDiary == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.info;
      ImageView info = ViewBindings.findChildViewById(rootView, id);
      if (info == null) {
        break missingId;
      }

      id = R.id.label;
      TextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      id = R.id.no_value;
      TextView noValue = ViewBindings.findChildViewById(rootView, id);
      if (noValue == null) {
        break missingId;
      }

      id = R.id.timestamp;
      TextView timestamp = ViewBindings.findChildViewById(rootView, id);
      if (timestamp == null) {
        break missingId;
      }

      id = R.id.top_left_content;
      ConstraintLayout topLeftContent = ViewBindings.findChildViewById(rootView, id);
      if (topLeftContent == null) {
        break missingId;
      }

      id = R.id.top_right_content;
      ConstraintLayout topRightContent = ViewBindings.findChildViewById(rootView, id);
      if (topRightContent == null) {
        break missingId;
      }

      id = R.id.value;
      TextView value = ViewBindings.findChildViewById(rootView, id);
      if (value == null) {
        break missingId;
      }

      // The root itself must be a ConstraintLayout for this cast to succeed.
      return new RvItemHomeCardMeasureBinding((ConstraintLayout) rootView, bottomLeftContent,
          bottomRightContent, btnAdd, btnDiary, icon, info, label, noValue, timestamp,
          topLeftContent, topRightContent, value);
    }
    // Uses the ID left in id by the failed lookup to build the readable name reported in the
    // exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
