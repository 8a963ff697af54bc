/*
 * Handles login: it queues a login command, with null credentials marking an automatic login,
 * checks input text against patterns, and ends bootstrap once an account or a cared-by is
 * selected. Failures go straight to the base queueCmdFailed, and completions are left to the base
 * class.
 */
package it.norsalio.aditechsrl.b4c.remote.view.activity;

import android.text.TextUtils;

import it.norsalio.aditechsrl.b4c.remote.engine.eventbus.auth.B4cCmdLogin;
import it.norsalio.aditechsrl.b4c.remote.engine.eventbus.auth.B4cEvtSelectedAccount;
import it.norsalio.aditechsrl.b4c.remote.engine.eventbus.caring.B4cEvtSelectedCaredBy;
import it.norsalio.aditechsrl.b4c.remote.engine.model.B4cAccount;
import it.norsalio.mmc.core.engine.eventbus.MmcCmdFailed;
import it.norsalio.mmc.core.util.MmcStringUtils;

import java.util.regex.Pattern;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public class B4cActivityControllerLogin extends B4cActivityController {

    /*-------------------------------------------------------------------------------------------*/

    B4cActivityControllerLogin(B4cActivityMessenger messenger) {
        super(messenger);
    }

    /*-------------------------------------------------------------------------------------------*/

    void doLogin(B4cAccount.Credentials credentials) {
        // Whether the login is automatic or not, the command is queued with a delay of 500.
        Timber.d(credentials == null ? "doLogin (auto) called" : "doLogin called");
        queueCommand(new B4cCmdLogin(credentials), 500L);
    }

    /*-------------------------------------------------------------------------------------------*/

    boolean isInvalid(String value, Pattern pattern) {
        // TextUtils.isEmpty is true for null or empty text, and the || stops before the pattern is
        // tried, so MmcStringUtils.matches only ever sees non-empty values. For example, null
        // gives true, and a non-empty value is invalid only when it fails the pattern.
        return TextUtils.isEmpty(value) || !MmcStringUtils.matches(value, pattern);
    }

    /*-------------------------------------------------------------------------------------------*/

    @Override
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onCommandFailed(MmcCmdFailed cmd) {
        // Every failure, with no id or type check, queues OnLastCommandFailed with the failure's
        // object and then calls storeAndForward(null).
        queueCmdFailed(cmd);
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onSelectedAccount(B4cEvtSelectedAccount evt) {
        if (evt.arg != null) {
            // A selected account ends bootstrap; a null arg queues nothing.
            messenger.queueMessage(B4cActivityMessenger.Message.OnBootstrapEnd.id);
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onSelectedUser(B4cEvtSelectedCaredBy evt) {
        if (evt.arg != null) {
            // Same outcome as onSelectedAccount, so if both events arrive with non-null args,
            // OnBootstrapEnd is queued twice.
            messenger.queueMessage(B4cActivityMessenger.Message.OnBootstrapEnd.id);
        }
    }

}
