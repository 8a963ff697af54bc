/*
 * Holds typed references to the views of the toolbar_user_profile layout, whose root is an
 * AppBarLayout. Callers either inflate the layout with one of the two inflate methods or pass an
 * existing view to bind. Both paths end in bind, which looks up the five child views by id. If any
 * of them is absent, bind throws a NullPointerException naming the first missing id.
 */
package it.norsalio.aditechsrl.b4c.remote.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;

import it.norsalio.aditechsrl.b4c.remote.R;

public final class ToolbarUserProfileBinding implements ViewBinding {
  @NonNull
  private final AppBarLayout rootView;

  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final ImageView language;

  @NonNull
  public final View lineSeparator;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView title;

  private ToolbarUserProfileBinding(@NonNull AppBarLayout rootView, @NonNull ImageView btnBack,
      @NonNull ImageView language, @NonNull View lineSeparator, @NonNull TextView subtitle,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.language = language;
    this.lineSeparator = lineSeparator;
    this.subtitle = subtitle;
    this.title = title;
  }

  @Override
  @NonNull
  public AppBarLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ToolbarUserProfileBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the inflated root gets no layout params from a container and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToolbarUserProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here, so the parent only supplies layout params. Attaching happens
    // separately below, which requires parent to be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.toolbar_user_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToolbarUserProfileBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so that the first missing view can be reported.
    int id;
    missingId: {
      id = R.id.btn_back;
      ImageView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.language;
      ImageView language = ViewBindings.findChildViewById(rootView, id);
      if (language == null) {
        break missingId;
      }

      id = R.id.line_separator;
      View lineSeparator = ViewBindings.findChildViewById(rootView, id);
      if (lineSeparator == null) {
        break missingId;
      }

      id = R.id.subtitle;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The cast assumes the root is an AppBarLayout. Any other root type throws
      // ClassCastException, even after all five lookups have passed.
      return new ToolbarUserProfileBinding((AppBarLayout) rootView, btnBack, language, lineSeparator,
          subtitle, title);
    }
    // This is reached only by a break, so id still holds the lookup that returned null. For
    // example, a missing language view yields a message ending in id/language.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
