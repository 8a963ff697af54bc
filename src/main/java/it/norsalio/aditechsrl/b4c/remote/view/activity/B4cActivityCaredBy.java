/*
 * Lists users as B4cUser items in a filterable RecyclerView. controller.getCaredBy loads them, and
 * a tap passes the chosen user to controller.selectCaredBy. Results come back as messenger
 * messages. OnUseCaredBy fills the list, OnSelectedCaredBy clears the task and opens the home
 * screen, OnLogout clears the task and opens login, and other ids go to the base handler. A locker
 * overlay blocks input while a selection or logout is pending, a progress panel covers loading,
 * and showError hides both.
 */
package it.norsalio.aditechsrl.b4c.remote.view.activity;

import static it.norsalio.aditechsrl.b4c.remote.utils.B4hUtils.SPLASH_SCREEN_TAG;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.SearchView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;

import it.norsalio.aditechsrl.b4c.remote.R;
import it.norsalio.aditechsrl.b4c.remote.databinding.CaredByMainBinding;
import it.norsalio.aditechsrl.b4c.remote.engine.model.B4cUser;
import it.norsalio.aditechsrl.b4c.remote.view.adapter.B4cUserViewHolder;
import it.norsalio.aditechsrl.b4c.remote.view.adapter.B4cUsersAdapter;
import it.norsalio.mmc.core.engine.state.MmcAppError;

import timber.log.Timber;

/**
 * Implements the view holder's listener so that item taps reach selectItem and deleteItem.
 */
public class B4cActivityCaredBy extends B4cActivityToolbar<B4cActivityControllerCaredBy, CaredByMainBinding> implements B4cUserViewHolder.OnActionPerformedListener {
    private B4cUsersAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Setup listeners
        setupListeners();

        // Setup recyclerView
        adapter = new B4cUsersAdapter(null, this, this);

        // The adapter starts without items. onUseCaredBy fills it when the list arrives.
        viewBinding.content.usersRv.setLayoutManager(new LinearLayoutManager(this));
        viewBinding.content.usersRv.setAdapter(adapter);

        // Ask to get cared by list
        getCaredBy();
    }

    @Override
    protected void setToolbarLabel() {}

    @Override
    protected void showToolbarMessage() {
        viewBinding.toolbar.title.setText(R.string.users_title);
    }

    @Override
    protected B4cActivityControllerCaredBy createController() {
        return new B4cActivityControllerCaredBy(messenger);
    }

    @Override
    protected CaredByMainBinding createViewBinding() {
        return CaredByMainBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void onBackPressedCallback() {
        // Adds nothing, so back still just finishes the screen.
        super.onBackPressedCallback();
    }

    @Override
    protected void showError(View view, MmcAppError error) {
        // Hiding both overlays first keeps a failed command from leaving the screen blocked before
        // the base shows the error.
        viewBinding.locker.getRoot().setVisibility(View.GONE);
        viewBinding.progress.getRoot().setVisibility(View.GONE);
        viewBinding.progress.description.setText(null);

        super.showError(view, error);
    }

    @Override
    public void deleteItem(View v, int position) {
        // Nothing to do
    }

    @Override
    public void selectItem(View v, int position) {
        B4cUser user = adapter.getItem(position);
        if (user != null) {
            // The locker blocks further taps until OnSelectedCaredBy finishes the screen, or until
            // showError hides it on failure.
            viewBinding.locker.getRoot().setVisibility(View.VISIBLE);
            controller.selectCaredBy(user);
        } else {
            Timber.w("Item in position %s is null", position);
        }
    }

    private void setupListeners() {
        viewBinding.toolbar.btnRefresh.setOnClickListener(v -> getCaredBy());

        // The hint label is hidden while the search field is expanded and restored when it closes.
        viewBinding.content.usersFilter.setOnSearchClickListener(v -> {
            viewBinding.content.selectUsersLabel.setVisibility(View.GONE);
        });
        viewBinding.content.usersFilter.setOnCloseListener(() -> {
            viewBinding.content.selectUsersLabel.setVisibility(View.VISIBLE);
            // Returning false lets SearchView still run its own close behaviour.
            return false;
        });
        viewBinding.content.usersFilter.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                // Filters on every keystroke. Submitting is left to SearchView's default handling.
                adapter.getFilter().filter(newText);
                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }
        });

        viewBinding.toolbar.btnLogout.setOnClickListener(v -> {
            // Asks for confirmation first. Cancel does nothing. OK shows the locker and calls
            // controller.logout, whose result arrives as OnLogout.
            showDialog(new AlertDialog.Builder(this)
                    .setTitle(R.string.home_logout_title)
                    .setMessage(R.string.home_logout_description)
                    .setCancelable(false)
                    .setNegativeButton(android.R.string.cancel, null)
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                        viewBinding.locker.getRoot().setVisibility(View.VISIBLE);
                        controller.logout();
                    })
            );
        });
    }

    private void getCaredBy() {
        viewBinding.progress.description.setText(null);
        viewBinding.progress.getRoot().setVisibility(View.VISIBLE);
        // Resets the search so the reloaded list is not shown through an old filter. This also
        // hides the hint label change made when searching started.
        viewBinding.content.usersFilter.setQuery("", false);
        viewBinding.content.usersFilter.clearFocus();
        viewBinding.content.usersFilter.onActionViewCollapsed();
        viewBinding.content.selectUsersLabel.setVisibility(View.VISIBLE);
        // The load is queued through the messenger with a 500 ms delay. The progress panel stays
        // up until onUseCaredBy or showError hides it.
        messenger.queueMessage(() -> controller.getCaredBy(), 500L);
    }

    /*********************** Listeners for commands completed ***********************/

    private void onUseCaredBy(B4cUser[] users) {
        Timber.d("onUseCaredBy called");
        // An empty result hides the list, shows the no-users view and clears the adapter with
        // null.
        if (users.length == 0) {
            viewBinding.content.usersRv.setVisibility(View.INVISIBLE);
            viewBinding.content.noUsers.setVisibility(View.VISIBLE);
            adapter.setItems(null);
        } else {
            adapter.setItems(users);
            viewBinding.content.noUsers.setVisibility(View.GONE);
            viewBinding.content.usersRv.setVisibility(View.VISIBLE);
        }
        viewBinding.progress.getRoot().setVisibility(View.GONE);
        viewBinding.progress.description.setText(null);
    }

    private void onSelectedCaredBy() {
        Timber.d("onSelectedCaredBy called");
        // Clearing the task before starting the home screen means back from there does not return
        // to this list.
        finishAffinity();
        Intent intent = new Intent(this, B4cActivityHome.class);
        startActivity(intent);
    }

    private void onLogout() {
        Intent intent = new Intent(this, B4cActivityLogin.class);
        // false is passed under SPLASH_SCREEN_TAG for the login screen to read.
        intent.putExtra(SPLASH_SCREEN_TAG, false);
        finishAffinity();
        startActivity(intent);
    }

    /**
     * Handler for B4cActivityMessenger messages
     */
    @Override
    public boolean handleMessage(Message msg) {
        // Ids that this screen does not handle itself fall through to B4cActivity.handleMessage.
        // An unknown id throws.
        B4cActivityMessenger.Message message = B4cActivityMessenger.Message.fromId(msg.what);
        if (message == null) {
            throw new IllegalArgumentException("No message for id " + msg.what);
        }

        switch (message) {
            case OnUseCaredBy:
                onUseCaredBy((B4cUser[]) msg.obj);
                break;
            case OnSelectedCaredBy:
                onSelectedCaredBy();
                break;
            case OnLogout:
                onLogout();
                break;
            default:
                super.handleMessage(msg);
                break;
        }
        return true;
    }
}
