/*
 * Runs the login screen. It can keep the launch splash screen on display, checks the typed email,
 * the password and the privacy consent, then shows a progress overlay and passes the credentials
 * to the controller. The result comes back as an OnBootstrapEnd message in handleMessage. That
 * handler either shows the error or clears the task and opens the next screen according to the
 * account role. The isReady flag is shared between the splash pre-draw listener and the error
 * paths. Within this class it becomes true only when an error is shown, and that lets the first
 * frame draw.
 */
package it.norsalio.aditechsrl.b4c.remote.view.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AnticipateInterpolator;

import androidx.annotation.RequiresApi;

import com.google.android.material.snackbar.Snackbar;

import it.norsalio.aditechsrl.b4c.remote.R;
import it.norsalio.aditechsrl.b4c.remote.databinding.LoginMainBinding;
import it.norsalio.aditechsrl.b4c.remote.engine.local.B4cAppState;
import it.norsalio.aditechsrl.b4c.remote.engine.model.B4cAccount;
import it.norsalio.aditechsrl.b4c.remote.utils.B4hUtils;
import it.norsalio.mmc.core.engine.state.MmcAppError;

import timber.log.Timber;

public class B4cActivityLogin extends B4cActivity<B4cActivityControllerLogin, LoginMainBinding> {

    /**
     * Read from a string resource in onCreate. When it is empty, the forgot-password link is
     * hidden, so the click handler is never reached with an empty URL.
     */
    private String resetPasswordUrl;
    /**
     * Gates drawing of the content while the splash is up: the pre-draw listener cancels frames
     * while this is false.
     */
    private boolean isReady = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.Theme_Bit4CareRemote_NoActionBar);
        super.onCreate(savedInstanceState);

        // The extra defaults to true, so the splash handling runs unless the launching intent sets
        // it to false explicitly.
        if (getIntent().getBooleanExtra("it.norsalio.aditechsrl.b4c.poc.tag.splash", true)) {
            Timber.d("Start splash screen");
            setupSplashScreen();
            setupAnimation();
        }

        // Listeners are attached before resetPasswordUrl is assigned. This is harmless because the
        // lambda reads the field when it is clicked, not when it is created.
        addListeners();
        resetPasswordUrl = getString(R.string.login_reset_password_url);
        viewBinding.content.forgotPassword.setVisibility(TextUtils.isEmpty(resetPasswordUrl) ? View.GONE : View.VISIBLE);

        // LinkMovementMethod makes links inside the privacy label react to taps.
        viewBinding.content.privacyLabel.setMovementMethod(LinkMovementMethod.getInstance());

        viewBinding.content.username.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS |
                InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
    }

    private void addListeners() {
        viewBinding.content.forgotPassword.setOnClickListener(v -> openUriWithChrome(resetPasswordUrl));

        // The checks run in order: email, then password, then consent. The first failure focuses
        // or warns and returns, so doLogin is reached only when all three pass.
        viewBinding.content.btnLogin.setOnClickListener(v -> {
            String username = viewBinding.content.username.getText().toString();
            if (controller.isInvalid(username, B4hUtils.PATTERN_ID_EMAIL)) {
                viewBinding.content.username.requestFocus();
                viewBinding.content.username.setError(getString(R.string.app_error_login_email));
                return;
            }

            String password = viewBinding.content.password.getText().toString();
            // A rejected password is also cleared, so the user types it again from empty.
            if (controller.isInvalid(password, B4hUtils.PATTERN_SECRET_PASSWORD_COMPLEX)) {
                viewBinding.content.password.requestFocus();
                viewBinding.content.password.setText(null);
                viewBinding.content.password.setError(getString(R.string.app_error_login_password));
                return;
            }

            if (!viewBinding.content.privacy.isChecked()) {
                showSnackBar(getString(R.string.gdpr_not_checked_warning_message), Snackbar.LENGTH_LONG);
                return;
            }

            viewBinding.content.username.clearFocus();
            viewBinding.content.password.clearFocus();
            // The overlay stays visible until onBootstrapEnd or showError hides it.
            showProgress();
            controller.doLogin(new B4cAccount.Credentials(username, password));
        });
    }

    /**
     * Receives the login outcome: a null error means success, and the current account is then read
     * from the global app state.
     */
    private void onBootstrapEnd(MmcAppError error) {
        Timber.d("onBootstrapEnd called");
        hideProgress();

        if (error != null) {
            showError(null, error);
            // Lets the splash pre-draw listener release the first frame, so the error is actually
            // visible.
            isReady = true;
            return;
        }

        B4cAccount account = B4cAppState.getCurrentAccount();
        // finishAffinity closes this activity and the ones below it in the task, so Back from the
        // next screen cannot return to login. Doctor accounts go to B4cActivityCaredBy and every
        // other role goes to B4cActivityHome.
        finishAffinity();

        startActivity(new Intent(this, account.role() == B4cAccount.Role.Doctor ? B4cActivityCaredBy.class : B4cActivityHome.class));
    }


    private void showProgress() {
        viewBinding.progress.getRoot().setVisibility(View.VISIBLE);
    }

    private void hideProgress() {
        viewBinding.progress.getRoot().setVisibility(View.GONE);
        // Clears any text set on the overlay so the next showProgress starts blank.
        viewBinding.progress.description.setText(null);
    }

    @Override
    protected void showError(View v, MmcAppError error) {
        // Any error shown through the base class, not only the login result, also releases the
        // splash and hides the progress overlay.
        isReady = true;
        hideProgress();
        super.showError(v, error);
    }

    @Override
    @SuppressWarnings("rawtypes")
    public boolean handleMessage(Message msg) {
        // An id with no enum constant throws. Only OnBootstrapEnd is handled here and the rest go
        // to the base handler. The method always reports the message as handled.
        B4cActivityMessenger.Message message = B4cActivityMessenger.Message.fromId(msg.what);
        if (message == null) {
            throw new IllegalArgumentException("No message for id " + msg.what);
        }
        //noinspection SwitchStatementWithTooFewBranches
        switch (message) {
            case OnBootstrapEnd:
                onBootstrapEnd((MmcAppError) msg.obj);
                break;

            default:
                super.handleMessage(msg);
                break;
        }
        return true;
    }


    //region Splash Screen

    private void setupSplashScreen() {
        // Set up an OnPreDrawListener to the root view.
        View content = viewBinding.content.getRoot();
        // Returning false from onPreDraw cancels that frame, which keeps the system splash on
        // screen. Once isReady is true, the listener removes itself so the check does not run on
        // every later frame.
        content.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Check if the initial data is ready.
                if (isReady) {
                    // The content is ready; start drawing.
                    content.getViewTreeObserver().removeOnPreDrawListener(this);
                    return true;
                } else {
                    // The content is not ready; suspend.
                    return false;
                }
            }
        });
    }

    @SuppressLint("ObsoleteSdkInt")
    @RequiresApi(api = Build.VERSION_CODES.S)
    private void setupAnimation() {
        // The runtime check guards getSplashScreen, which exists only from Android 12 (API S). On
        // older versions no exit animation is set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // Add a callback that's called when the splash screen is animating to
            // the app content.
            getSplashScreen().setOnExitAnimationListener(splashScreenView -> {
                // Moves the splash view from its place to minus its own width, so it ends fully
                // off the left edge. The AnticipateInterpolator first pulls it slightly the other
                // way, and the whole slide lasts 800 ms.
                final ObjectAnimator slideLeft = ObjectAnimator.ofFloat(splashScreenView, View.TRANSLATION_X, 0, -splashScreenView.getWidth());
                slideLeft.setInterpolator(new AnticipateInterpolator());
                slideLeft.setDuration(800L);

                // Call SplashScreenView.remove at the end of your custom animation.
                slideLeft.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Removes the splash view only after the slide finishes; otherwise it
                        // would stay over the content.
                        splashScreenView.remove();
                    }
                });

                // Run your animation.
                slideLeft.start();
            });
        }
    }
    //endregion


    @Override
    protected B4cActivityControllerLogin createController() {
        // The controller is given this activity's messenger.
        return new B4cActivityControllerLogin(messenger);
    }

    @Override
    protected LoginMainBinding createViewBinding() {
        return LoginMainBinding.inflate(getLayoutInflater());
    }


    /**
     * The override is left empty, so pressing Back on the login screen does nothing.
     */
    @Override
    protected void onBackPressedCallback() {
        // NOP
    }
}
