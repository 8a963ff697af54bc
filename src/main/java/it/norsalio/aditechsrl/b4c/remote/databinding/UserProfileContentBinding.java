/*
 * Holds typed references to the 31 views of the user_profile_content layout, whose root is a
 * ConstraintLayout. Callers get an instance either from inflate, which inflates the layout and
 * delegates, or from bind on a view they already have. bind searches for every id in a fixed order
 * inside one labeled block. The first null breaks out to a NullPointerException that names that
 * id, so an instance exists only when all 31 views were found. Fields are final and set once, so a
 * binding stays tied to the views it was built from.
 */
package it.norsalio.aditechsrl.b4c.remote.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import it.norsalio.aditechsrl.b4c.remote.R;

public final class UserProfileContentBinding implements ViewBinding {
  /**
   * This is the root of the layout, handed out only through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CheckBox appPolicyCb;

  @NonNull
  public final ConstraintLayout appPolicyContainer;

  @NonNull
  public final TextView appPolicyLabel;

  @NonNull
  public final ConstraintLayout birthDateContainer;

  @NonNull
  public final ConstraintLayout birthDateGenderContainer;

  @NonNull
  public final TextView birthDateLabel;

  @NonNull
  public final TextView birthDateValue;

  /**
   * The field is typed as Button rather than View, so Button methods are available to callers
   * without a cast.
   */
  @NonNull
  public final Button btnSave;

  /**
   * This NestedScrollView is a descendant found below the root, not the root itself. The root is
   * the ConstraintLayout held in rootView.
   */
  @NonNull
  public final NestedScrollView contentContainer;

  @NonNull
  public final ConstraintLayout genderContainer;

  @NonNull
  public final TextView genderLabel;

  @NonNull
  public final TextView genderValue;

  @NonNull
  public final ConstraintLayout heightContainer;

  @NonNull
  public final TextView heightLabel;

  @NonNull
  public final TextView heightValue;

  @NonNull
  public final ConstraintLayout heightWeightContainer;

  @NonNull
  public final ConstraintLayout nameContainer;

  @NonNull
  public final TextView nameLabel;

  @NonNull
  public final TextView nameValue;

  @NonNull
  public final ConstraintLayout ssnContainer;

  @NonNull
  public final TextView ssnLabel;

  @NonNull
  public final TextView ssnValue;

  @NonNull
  public final ConstraintLayout surnameContainer;

  @NonNull
  public final TextView surnameLabel;

  @NonNull
  public final TextView surnameValue;

  @NonNull
  public final ConstraintLayout taxCodeContainer;

  @NonNull
  public final TextView taxCodeLabel;

  @NonNull
  public final TextView taxCodeValue;

  @NonNull
  public final ConstraintLayout weightContainer;

  @NonNull
  public final TextView weightLabel;

  @NonNull
  public final TextView weightValue;

  /**
   * The constructor is private, so instances come only from bind. Its argument order follows the
   * order of the lookups in bind. Swapping two arguments of the same type, such as two TextViews,
   * would still compile but would store the wrong view in a field.
   */
  private UserProfileContentBinding(@NonNull ConstraintLayout rootView, @NonNull CheckBox appPolicyCb,
      @NonNull ConstraintLayout appPolicyContainer, @NonNull TextView appPolicyLabel,
      @NonNull ConstraintLayout birthDateContainer,
      @NonNull ConstraintLayout birthDateGenderContainer, @NonNull TextView birthDateLabel,
      @NonNull TextView birthDateValue, @NonNull Button btnSave,
      @NonNull NestedScrollView contentContainer, @NonNull ConstraintLayout genderContainer,
      @NonNull TextView genderLabel, @NonNull TextView genderValue,
      @NonNull ConstraintLayout heightContainer, @NonNull TextView heightLabel,
      @NonNull TextView heightValue, @NonNull ConstraintLayout heightWeightContainer,
      @NonNull ConstraintLayout nameContainer, @NonNull TextView nameLabel,
      @NonNull TextView nameValue, @NonNull ConstraintLayout ssnContainer,
      @NonNull TextView ssnLabel, @NonNull TextView ssnValue,
      @NonNull ConstraintLayout surnameContainer, @NonNull TextView surnameLabel,
      @NonNull TextView surnameValue, @NonNull ConstraintLayout taxCodeContainer,
      @NonNull TextView taxCodeLabel, @NonNull TextView taxCodeValue,
      @NonNull ConstraintLayout weightContainer, @NonNull TextView weightLabel,
      @NonNull TextView weightValue) {
    // These are plain copies with no checks. The non-null guarantee rests on bind having broken
    // out on every null before reaching the constructor.
    this.rootView = rootView;
    this.appPolicyCb = appPolicyCb;
    this.appPolicyContainer = appPolicyContainer;
    this.appPolicyLabel = appPolicyLabel;
    this.birthDateContainer = birthDateContainer;
    this.birthDateGenderContainer = birthDateGenderContainer;
    this.birthDateLabel = birthDateLabel;
    this.birthDateValue = birthDateValue;
    this.btnSave = btnSave;
    this.contentContainer = contentContainer;
    this.genderContainer = genderContainer;
    this.genderLabel = genderLabel;
    this.genderValue = genderValue;
    this.heightContainer = heightContainer;
    this.heightLabel = heightLabel;
    this.heightValue = heightValue;
    this.heightWeightContainer = heightWeightContainer;
    this.nameContainer = nameContainer;
    this.nameLabel = nameLabel;
    this.nameValue = nameValue;
    this.ssnContainer = ssnContainer;
    this.ssnLabel = ssnLabel;
    this.ssnValue = ssnValue;
    this.surnameContainer = surnameContainer;
    this.surnameLabel = surnameLabel;
    this.surnameValue = surnameValue;
    this.taxCodeContainer = taxCodeContainer;
    this.taxCodeLabel = taxCodeLabel;
    this.taxCodeValue = taxCodeValue;
    this.weightContainer = weightContainer;
    this.weightLabel = weightLabel;
    this.weightValue = weightValue;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // The return type is narrowed from View to ConstraintLayout, so callers get layout-specific
    // methods without a cast.
    return rootView;
  }

  @NonNull
  public static UserProfileContentBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and false, the root is inflated with no container layout params and is
    // left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UserProfileContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attachToRoot false so it supplies only layout params. Attachment
    // is done by hand below, which needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.user_profile_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UserProfileContentBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so that the first missing view can be reported.
    int id;
    // The lookups run in alphabetical order of the id names, and that order decides which id is
    // reported when several are missing. For example, if both gender_label and weight_value are
    // absent, the break at gender_label ends the block and weight_value is never checked.
    missingId: {
      id = R.id.app_policy_cb;
      CheckBox appPolicyCb = ViewBindings.findChildViewById(rootView, id);
      if (appPolicyCb == null) {
        break missingId;
      }

      // Container views are required just like labels and values. bind does not check how they
      // nest; it only checks that each id is found somewhere below the root.
      id = R.id.app_policy_container;
      ConstraintLayout appPolicyContainer = ViewBindings.findChildViewById(rootView, id);
      if (appPolicyContainer == null) {
        break missingId;
      }

      id = R.id.app_policy_label;
      TextView appPolicyLabel = ViewBindings.findChildViewById(rootView, id);
      if (appPolicyLabel == null) {
        break missingId;
      }

      id = R.id.birth_date_container;
      ConstraintLayout birthDateContainer = ViewBindings.findChildViewById(rootView, id);
      if (birthDateContainer == null) {
        break missingId;
      }

      id = R.id.birth_date_gender_container;
      ConstraintLayout birthDateGenderContainer = ViewBindings.findChildViewById(rootView, id);
      if (birthDateGenderContainer == null) {
        break missingId;
      }

      id = R.id.birth_date_label;
      TextView birthDateLabel = ViewBindings.findChildViewById(rootView, id);
      if (birthDateLabel == null) {
        break missingId;
      }

      id = R.id.birth_date_value;
      TextView birthDateValue = ViewBindings.findChildViewById(rootView, id);
      if (birthDateValue == null) {
        break missingId;
      }

      id = R.id.btn_save;
      Button btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      // The found view is cast to the declared local type. An id that exists on a view of a
      // different class therefore throws ClassCastException here, not the missing-view message.
      id = R.id.content_container;
      NestedScrollView contentContainer = ViewBindings.findChildViewById(rootView, id);
      if (contentContainer == null) {
        break missingId;
      }

      id = R.id.gender_container;
      ConstraintLayout genderContainer = ViewBindings.findChildViewById(rootView, id);
      if (genderContainer == null) {
        break missingId;
      }

      id = R.id.gender_label;
      TextView genderLabel = ViewBindings.findChildViewById(rootView, id);
      if (genderLabel == null) {
        break missingId;
      }

      id = R.id.gender_value;
      TextView genderValue = ViewBindings.findChildViewById(rootView, id);
      if (genderValue == null) {
        break missingId;
      }

      id = R.id.height_container;
      ConstraintLayout heightContainer = ViewBindings.findChildViewById(rootView, id);
      if (heightContainer == null) {
        break missingId;
      }

      id = R.id.height_label;
      TextView heightLabel = ViewBindings.findChildViewById(rootView, id);
      if (heightLabel == null) {
        break missingId;
      }

      id = R.id.height_value;
      TextView heightValue = ViewBindings.findChildViewById(rootView, id);
      if (heightValue == null) {
        break missingId;
      }

      id = R.id.height_weight_container;
      ConstraintLayout heightWeightContainer = ViewBindings.findChildViewById(rootView, id);
      if (heightWeightContainer == null) {
        break missingId;
      }

      id = R.id.name_container;
      ConstraintLayout nameContainer = ViewBindings.findChildViewById(rootView, id);
      if (nameContainer == null) {
        break missingId;
      }

      id = R.id.name_label;
      TextView nameLabel = ViewBindings.findChildViewById(rootView, id);
      if (nameLabel == null) {
        break missingId;
      }

      id = R.id.name_value;
      TextView nameValue = ViewBindings.findChildViewById(rootView, id);
      if (nameValue == null) {
        break missingId;
      }

      id = R.id.ssn_container;
      ConstraintLayout ssnContainer = ViewBindings.findChildViewById(rootView, id);
      if (ssnContainer == null) {
        break missingId;
      }

      id = R.id.ssn_label;
      TextView ssnLabel = ViewBindings.findChildViewById(rootView, id);
      if (ssnLabel == null) {
        break missingId;
      }

      id = R.id.ssn_value;
      TextView ssnValue = ViewBindings.findChildViewById(rootView, id);
      if (ssnValue == null) {
        break missingId;
      }

      id = R.id.surname_container;
      ConstraintLayout surnameContainer = ViewBindings.findChildViewById(rootView, id);
      if (surnameContainer == null) {
        break missingId;
      }

      id = R.id.surname_label;
      TextView surnameLabel = ViewBindings.findChildViewById(rootView, id);
      if (surnameLabel == null) {
        break missingId;
      }

      id = R.id.surname_value;
      TextView surnameValue = ViewBindings.findChildViewById(rootView, id);
      if (surnameValue == null) {
        break missingId;
      }

      id = R.id.tax_code_container;
      ConstraintLayout taxCodeContainer = ViewBindings.findChildViewById(rootView, id);
      if (taxCodeContainer == null) {
        break missingId;
      }

      // These two ids are spelled with taxCode_, while the container uses tax_code_. Each
      // reference must match the spelling that the layout resource declares.
      id = R.id.taxCode_label;
      TextView taxCodeLabel = ViewBindings.findChildViewById(rootView, id);
      if (taxCodeLabel == null) {
        break missingId;
      }

      id = R.id.taxCode_value;
      TextView taxCodeValue = ViewBindings.findChildViewById(rootView, id);
      if (taxCodeValue == null) {
        break missingId;
      }

      id = R.id.weight_container;
      ConstraintLayout weightContainer = ViewBindings.findChildViewById(rootView, id);
      if (weightContainer == null) {
        break missingId;
      }

      id = R.id.weight_label;
      TextView weightLabel = ViewBindings.findChildViewById(rootView, id);
      if (weightLabel == null) {
        break missingId;
      }

      id = R.id.weight_value;
      TextView weightValue = ViewBindings.findChildViewById(rootView, id);
      if (weightValue == null) {
        break missingId;
      }

      // This is reached only when all 31 lookups returned non-null. The root cast assumes a
      // ConstraintLayout and throws ClassCastException for any other root type.
      return new UserProfileContentBinding((ConstraintLayout) rootView, appPolicyCb,
          appPolicyContainer, appPolicyLabel, birthDateContainer, birthDateGenderContainer,
          birthDateLabel, birthDateValue, btnSave, contentContainer, genderContainer, genderLabel,
          genderValue, heightContainer, heightLabel, heightValue, heightWeightContainer,
          nameContainer, nameLabel, nameValue, ssnContainer, ssnLabel, ssnValue, surnameContainer,
          surnameLabel, surnameValue, taxCodeContainer, taxCodeLabel, taxCodeValue, weightContainer,
          weightLabel, weightValue);
    }
    // id still holds the lookup that broke out of the block. getResourceName turns it into the
    // package:type/entry form, so a missing save button gives a message ending in id/btn_save.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
