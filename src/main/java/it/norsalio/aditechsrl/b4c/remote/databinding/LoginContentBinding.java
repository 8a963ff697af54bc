/*
 * Binds the login_content layout: a ConstraintLayout root with username and password fields, a
 * privacy checkbox with a separate label, a forgot-password text and a login button. bind checks
 * the six ids one after another and returns a holder whose final fields point at the views found.
 * Changing an id or a view class in the layout requires the matching lookup and field here to
 * change too.
 */
package it.norsalio.aditechsrl.b4c.remote.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import it.norsalio.aditechsrl.b4c.remote.R;

public final class LoginContentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnLogin;

  @NonNull
  public final TextView forgotPassword;

  /**
   * Holds the EditText itself, not its text, so reading it gives the input current at the time of
   * the read.
   */
  @NonNull
  public final EditText password;

  /**
   * A CheckBox, so callers can read its checked state; privacyLabel is a separate TextView, not
   * the checkbox's own text.
   */
  @NonNull
  public final CheckBox privacy;

  @NonNull
  public final TextView privacyLabel;

  @NonNull
  public final EditText username;

  private LoginContentBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnLogin,
      @NonNull TextView forgotPassword, @NonNull EditText password, @NonNull CheckBox privacy,
      @NonNull TextView privacyLabel, @NonNull EditText username) {
    this.rootView = rootView;
    this.btnLogin = btnLogin;
    this.forgotPassword = forgotPassword;
    this.password = password;
    this.privacy = privacy;
    this.privacyLabel = privacyLabel;
    this.username = username;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoginContentBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and nothing attached; the caller adds getRoot to a hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoginContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes the call return the ConstraintLayout root instead of the parent,
    // which is what bind expects.
    View root = inflater.inflate(R.layout.login_content, parent, false);
    if (attachToParent) {
      // Needs a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoginContentBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // The order is btn_login, forgot_password, password, privacy, privacy_label, username; if
    // password and username are both missing, the message names password and the checks after it
    // never run.
    missingId: {
      id = R.id.btn_login;
      Button btnLogin = ViewBindings.findChildViewById(rootView, id);
      if (btnLogin == null) {
        break missingId;
      }

      id = R.id.forgot_password;
      TextView forgotPassword = ViewBindings.findChildViewById(rootView, id);
      if (forgotPassword == null) {
        break missingId;
      }

      id = R.id.password;
      EditText password = ViewBindings.findChildViewById(rootView, id);
      if (password == null) {
        break missingId;
      }

      id = R.id.privacy;
      CheckBox privacy = ViewBindings.findChildViewById(rootView, id);
      if (privacy == null) {
        break missingId;
      }

      id = R.id.privacy_label;
      TextView privacyLabel = ViewBindings.findChildViewById(rootView, id);
      if (privacyLabel == null) {
        break missingId;
      }

      id = R.id.username;
      EditText username = ViewBindings.findChildViewById(rootView, id);
      if (username == null) {
        break missingId;
      }

      // Unchecked cast of the root; a root that is not a ConstraintLayout throws
      // ClassCastException.
      return new LoginContentBinding((ConstraintLayout) rootView, btnLogin, forgotPassword,
          password, privacy, privacyLabel, username);
    }
    // Reached only after a break, with id naming the first missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
