/*
 * Caches the five child views of the cared_by_content layout, among them a SearchView and a
 * RecyclerView, behind final fields. inflate creates the layout and hands its root to bind. bind
 * checks each id in turn and throws on the first one absent, so every field of a returned binding
 * is set.
 */
package it.norsalio.aditechsrl.b4c.remote.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import it.norsalio.aditechsrl.b4c.remote.R;

public final class CaredByContentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView noUsers;

  @NonNull
  public final TextView selectUsersLabel;

  @NonNull
  public final ConstraintLayout topContainer;

  @NonNull
  public final SearchView usersFilter;

  @NonNull
  public final RecyclerView usersRv;

  private CaredByContentBinding(@NonNull ConstraintLayout rootView, @NonNull TextView noUsers,
      @NonNull TextView selectUsersLabel, @NonNull ConstraintLayout topContainer,
      @NonNull SearchView usersFilter, @NonNull RecyclerView usersRv) {
    this.rootView = rootView;
    this.noUsers = noUsers;
    this.selectUsersLabel = selectUsersLabel;
    this.topContainer = topContainer;
    this.usersFilter = usersFilter;
    this.usersRv = usersRv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CaredByContentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CaredByContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the XML root take layout params from the parent
    // without being added to it. It also keeps the inflated root as the return value, which is
    // what bind expects.
    View root = inflater.inflate(R.layout.cared_by_content, parent, false);
    if (attachToParent) {
      // Throws if attachToParent is true but parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CaredByContentBinding bind(@NonNull View rootView) {
    // Breaks out with id set to the first required view that is missing.
    int id;
    missingId: {
      // id is updated before every lookup. If usersRv is the only absent view, the first four
      // lookups pass and id still equals R.id.users_rv at the break.
      id = R.id.no_users;
      TextView noUsers = ViewBindings.findChildViewById(rootView, id);
      if (noUsers == null) {
        break missingId;
      }

      id = R.id.select_users_label;
      TextView selectUsersLabel = ViewBindings.findChildViewById(rootView, id);
      if (selectUsersLabel == null) {
        break missingId;
      }

      id = R.id.top_container;
      ConstraintLayout topContainer = ViewBindings.findChildViewById(rootView, id);
      if (topContainer == null) {
        break missingId;
      }

      id = R.id.users_filter;
      SearchView usersFilter = ViewBindings.findChildViewById(rootView, id);
      if (usersFilter == null) {
        break missingId;
      }

      id = R.id.users_rv;
      RecyclerView usersRv = ViewBindings.findChildViewById(rootView, id);
      if (usersRv == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout, so a layout with a different root type fails here
      // with ClassCastException.
      return new CaredByContentBinding((ConstraintLayout) rootView, noUsers, selectUsersLabel,
          topContainer, usersFilter, usersRv);
    }
    // Reaching this point means a break occurred. id holds the first missing view, and its
    // resource name goes into the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
