/*
 * Binds the home_content layout: a ConstraintLayout root with three buttons and a RecyclerView for
 * home cards. Callers either inflate the layout here or pass an already inflated root to bind;
 * both paths end in bind, which resolves the four children by id and fails with
 * NullPointerException naming the first one absent.
 */
package it.norsalio.aditechsrl.b4c.remote.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import it.norsalio.aditechsrl.b4c.remote.R;

public final class HomeContentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnAppPolicy;

  @NonNull
  public final Button btnExport;

  @NonNull
  public final Button btnProfile;

  @NonNull
  public final RecyclerView homeCardsRv;

  private HomeContentBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnAppPolicy,
      @NonNull Button btnExport, @NonNull Button btnProfile, @NonNull RecyclerView homeCardsRv) {
    this.rootView = rootView;
    this.btnAppPolicy = btnAppPolicy;
    this.btnExport = btnExport;
    this.btnProfile = btnProfile;
    this.homeCardsRv = homeCardsRv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeContentBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and nothing attached; the caller adds getRoot to a hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomeContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the return value as the layout's root, which bind then casts to
    // ConstraintLayout.
    View root = inflater.inflate(R.layout.home_content, parent, false);
    if (attachToParent) {
      // Requires a non-null parent when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeContentBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Lookups run in a fixed order, btn_app_policy, btn_export, btn_profile, home_cards_rv; if
    // both btn_export and home_cards_rv are missing, only btn_export is reported.
    missingId: {
      id = R.id.btn_app_policy;
      // findChildViewById returns its result through a generic type, so a view of another class
      // under this id fails with ClassCastException at this assignment rather than yielding null.
      Button btnAppPolicy = ViewBindings.findChildViewById(rootView, id);
      if (btnAppPolicy == null) {
        break missingId;
      }

      id = R.id.btn_export;
      Button btnExport = ViewBindings.findChildViewById(rootView, id);
      if (btnExport == null) {
        break missingId;
      }

      id = R.id.btn_profile;
      Button btnProfile = ViewBindings.findChildViewById(rootView, id);
      if (btnProfile == null) {
        break missingId;
      }

      id = R.id.home_cards_rv;
      RecyclerView homeCardsRv = ViewBindings.findChildViewById(rootView, id);
      if (homeCardsRv == null) {
        break missingId;
      }

      // Casts the root unchecked; a root of another class throws ClassCastException.
      return new HomeContentBinding((ConstraintLayout) rootView, btnAppPolicy, btnExport,
          btnProfile, homeCardsRv);
    }
    // Reached only via a break, with id naming the view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
