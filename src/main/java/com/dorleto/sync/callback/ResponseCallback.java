/*
 * Serves as the Rx subscriber that SyncClient and TicketClient hand their streams to; as an rx
 * Subscriber it is used up by one request, so each call needs a new instance. Both actions are
 * optional: the constructors leave any missing action or context null, and the methods skip what
 * is null.
 */
package com.dorleto.sync.callback;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.dorleto.setting.AppSettings;
import com.dorleto.sync.exception.AuthException;
import com.dorleto.ui.activities.LoginActivity;

import rx.Subscriber;
import rx.functions.Action1;

/**
 * Receives one server answer on the main thread: the response goes to onSuccess, an error to
 * onError. With a context, an error's message is shown; with a screen, a refused session token
 * (an AuthException while logged in) opens the login screen to sign in again.
 */
public class ResponseCallback<T> extends Subscriber<T> {

    private final Action1<T> onSuccess;
    private final Action1<Throwable> onError;
    private final Context context;

    public ResponseCallback(Action1<T> onSuccess) {
        this(onSuccess, null, null);
    }

    public ResponseCallback(Action1<T> onSuccess, Context context) {
        this(onSuccess, null, context);
    }

    public ResponseCallback(Action1<T> onSuccess, Action1<Throwable> onError) {
        this(onSuccess, onError, null);
    }

    public ResponseCallback(Action1<T> onSuccess, Action1<Throwable> onError, Context context) {
        this.onSuccess = onSuccess;
        this.onError = onError;
        this.context = context;
    }

    /**
     * Nothing to do: for a single answer onNext has already run, and an error goes to onError
     * instead.
     */
    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        // The toast needs both a context and a message; a ServerException with no parsed error
        // body has a null message, so it shows nothing.
        if (context != null && e.getMessage() != null) {
            Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
        }
        // All three must hold. A 401 while not logged in, such as a wrong password at login, only
        // shows the toast. A plain Context that is not an Activity never opens the screen.
        if (e instanceof AuthException && AppSettings.isLoggedIn() && context instanceof Activity) {
            context.startActivity(LoginActivity.newSessionExpiredIntent((Activity) context));
        }
        // The caller's handler runs last, after the toast and any login screen.
        if (onError != null) {
            onError.call(e);
        }
    }

    @Override
    public void onNext(T response) {
        // With a null onSuccess the answer is dropped.
        if (onSuccess != null) {
            onSuccess.call(response);
        }
    }
}
