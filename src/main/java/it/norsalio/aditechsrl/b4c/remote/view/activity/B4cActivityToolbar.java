/*
 * Base for activities with a top toolbar. After the base onCreate it loads the current account and
 * the cared-for user from app state, builds toolbarLabel, and then calls the subclass's
 * showToolbarMessage. That order lets a subclass read account, caredBy and toolbarLabel inside
 * showToolbarMessage.
 */
package it.norsalio.aditechsrl.b4c.remote.view.activity;

import android.os.Bundle;

import androidx.viewbinding.ViewBinding;

import it.norsalio.aditechsrl.b4c.remote.R;
import it.norsalio.aditechsrl.b4c.remote.engine.local.B4cAppState;
import it.norsalio.aditechsrl.b4c.remote.engine.model.B4cAccount;
import it.norsalio.aditechsrl.b4c.remote.engine.model.B4cUser;

/**
 * Base class for activities with a toolbar at the top.
 * @param <T> The controller that needs to be instantiated.
 * @param <VB> The view binding of the activity's view.
 */
public abstract class B4cActivityToolbar<T extends B4cActivityController, VB extends ViewBinding> extends B4cActivity<T, VB> {

    protected String toolbarLabel;
    protected B4cAccount account;
    protected B4cUser caredBy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        account = B4cAppState.getCurrentAccount();
        caredBy = B4cAppState.getCurrentCaredBy();
        setToolbarLabel();
        showToolbarMessage();
    }

    protected void setToolbarLabel() {
        String[] genderArray = this.getResources().getStringArray(R.array.toolbar_welcome);
        // A doctor gets the cared-for user's label in the toolbar_doctor text. Anyone else gets a
        // welcome line with the first name.
        if (account.role() == B4cAccount.Role.Doctor) {
            toolbarLabel = getString(R.string.toolbar_doctor, caredBy.label());
        } else {
            // Only entries 1 and 2 of toolbar_welcome are used here: 2 for a female user and 1 for
            // any other gender.
            int genderPos = (caredBy.gender() == B4cUser.Gender.Female) ? 2 : 1;
            toolbarLabel = String.format(genderArray[genderPos], caredBy.firstName());
        }
    }

    protected abstract void showToolbarMessage();
}
