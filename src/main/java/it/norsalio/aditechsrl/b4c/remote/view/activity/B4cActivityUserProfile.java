/*
 * Shows a read-only profile of the current cared-for user under a toolbar. The toolbar base sets
 * account before calling showToolbarMessage, so the title can depend on the account's role.
 * onCreate then wires the back button and fills the fields. Height and weight are optional and
 * show a not-available text when absent.
 */
package it.norsalio.aditechsrl.b4c.remote.view.activity;

import android.os.Bundle;
import android.view.View;

import it.norsalio.aditechsrl.b4c.remote.R;
import it.norsalio.aditechsrl.b4c.remote.databinding.UserProfileMainBinding;
import it.norsalio.aditechsrl.b4c.remote.engine.local.B4cAppState;
import it.norsalio.aditechsrl.b4c.remote.engine.model.B4cAccount;
import it.norsalio.aditechsrl.b4c.remote.engine.model.B4cUser;

import java.text.DecimalFormatSymbols;
import java.text.MessageFormat;

public class B4cActivityUserProfile extends B4cActivityToolbar<B4cActivityControllerUserProfile, UserProfileMainBinding> {

    @Override
    protected void showToolbarMessage() {
        // Doctors get a different title string from every other role.
        viewBinding.toolbar.title
                .setText(account.role() == B4cAccount.Role.Doctor
                        ? R.string.home_btn_profile_doctor
                        : R.string.home_btn_profile);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupListeners();
        setContent();
    }

    private void setupListeners() {
        // Passing the tap to the back dispatcher makes it behave like the system back action.
        viewBinding.toolbar.btnBack.setOnClickListener(view -> getOnBackPressedDispatcher().onBackPressed());
    }

    private void setContent() {
        B4cUser currentCaredBy = B4cAppState.getCurrentCaredBy();

        // The SSN and tax code rows are always hidden on this screen.
        viewBinding.content.ssnContainer.setVisibility(View.GONE);
        viewBinding.content.taxCodeContainer.setVisibility(View.GONE);

        // Mandatory fields
        viewBinding.content.nameValue.setText(currentCaredBy.firstName());
        viewBinding.content.surnameValue.setText(currentCaredBy.lastName());
        viewBinding.content.birthDateValue.setText(currentCaredBy.birthDate());
        // The enum ordinal indexes gender_array, so the array must list genders in the same order
        // as B4cUser.Gender.
        viewBinding.content.genderValue.setText(
                getResources().getStringArray(R.array.gender_array)[currentCaredBy.gender().ordinal()]);

        // Optional fields
        Integer height = currentCaredBy.height();
        // A null height shows the not-available text. Otherwise the value is joined with the unit,
        // for example 170 becomes "170" plus the centimetre unit string.
        viewBinding.content.heightValue.setText((height == null
                ? getString(R.string.home_not_available)
                : MessageFormat.format("{0} {1}", height, getString(R.string.measure_unit_cm))));

        Float weight = currentCaredBy.weight();
        // The replace call binds only to the formatted branch, so the not-available text is left
        // unchanged. In the formatted text, every dot, including any in the unit string, becomes
        // the default locale's decimal separator.
        viewBinding.content.weightValue.setText(weight == null
                ? getString(R.string.home_not_available)
                : MessageFormat.format("{0} {1}", weight, getString(R.string.measure_unit_kg))
                .replace(".", Character.toString(DecimalFormatSymbols.getInstance().getDecimalSeparator())));

    }

    @Override
    protected B4cActivityControllerUserProfile createController() {
        return new B4cActivityControllerUserProfile(messenger);
    }
    @Override
    protected UserProfileMainBinding createViewBinding() {
        return UserProfileMainBinding.inflate(getLayoutInflater());
    }
}
