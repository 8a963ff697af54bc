/*
 * Wraps the rv_item_home_card_device layout and holds typed references to its eleven named child
 * views, among them four content containers, three ImageViews and four TextViews. The inflate
 * overloads create the view tree and pass it to bind. bind checks each required child in a fixed
 * order and builds the binding only when all are present. Callers that inflate the layout another
 * way can call bind on its root to get the same typed access.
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
 * Instances exist only after bind succeeds, so no field is ever a missing view.
 */
public final class RvItemHomeCardDeviceBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout bottomLeftContent;

  @NonNull
  public final ConstraintLayout bottomRightContent;

  @NonNull
  public final ImageView btnConnect;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final ImageView info;

  @NonNull
  public final TextView label;

  @NonNull
  public final TextView noValue;

  @NonNull
  public final TextView status;

  @NonNull
  public final ConstraintLayout topLeftContent;

  @NonNull
  public final ConstraintLayout topRightContent;

  @NonNull
  public final TextView value;

  /**
   * Several parameters share a type, so this order must stay in step with the constructor call in
   * bind. A mismatch there would still compile but point fields at the wrong views.
   */
  private RvItemHomeCardDeviceBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout bottomLeftContent,
      @NonNull ConstraintLayout bottomRightContent, @NonNull ImageView btnConnect,
      @NonNull ImageView icon, @NonNull ImageView info, @NonNull TextView label,
      @NonNull TextView noValue, @NonNull TextView status, @NonNull ConstraintLayout topLeftContent,
      @NonNull ConstraintLayout topRightContent, @NonNull TextView value) {
    this.rootView = rootView;
    this.bottomLeftContent = bottomLeftContent;
    this.bottomRightContent = bottomRightContent;
    this.btnConnect = btnConnect;
    this.icon = icon;
    this.info = info;
    this.label = label;
    this.noValue = noValue;
    this.status = status;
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
   * Delegates with a null parent and no attachment; the inflated root therefore gets no parent
   * layout parameters.
   */
  @NonNull
  public static RvItemHomeCardDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The layout is always inflated detached, with parent used only for layout parameters.
   * Attaching, when requested, is done with addView before binding, which requires parent to be
   * non-null.
   */
  @NonNull
  public static RvItemHomeCardDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.rv_item_home_card_device, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each lookup must find a view of the declared class. A matching ID on a view of another class
   * fails with ClassCastException at the assignment instead of the missing-view exception.
   */
  @NonNull
  public static RvItemHomeCardDeviceBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view ID, reported if that view is missing.
    int id;
    // The block is left by the first break, so later IDs are not looked up at all. For example, if
    // info is absent, the three containers and buttons before it succeed, the fifth lookup fails,
    // and the message names info.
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

      id = R.id.btn_connect;
      ImageView btnConnect = ViewBindings.findChildViewById(rootView, id);
      if (btnConnect == null) {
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

      id = R.id.status;
      TextView status = ViewBindings.findChildViewById(rootView, id);
      if (status == null) {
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

      // This cast requires the layout's root view itself to be a ConstraintLayout.
      return new RvItemHomeCardDeviceBinding((ConstraintLayout) rootView, bottomLeftContent,
          bottomRightContent, btnConnect, icon, info, label, noValue, status, topLeftContent,
          topRightContent, value);
    }
    // Converts the last assigned ID, the one that failed, into a full resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
