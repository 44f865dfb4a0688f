package com.dorleto.sync.callback;

import android.content.Context;
import android.widget.Toast;

import rx.Subscriber;
import rx.functions.Action1;

/**
 * Receives one server answer on the main thread: the response goes to onSuccess, an error to
 * onError. With a context, an error's message is shown.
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

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        if (context != null && e.getMessage() != null) {
            Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
        }
        if (onError != null) {
            onError.call(e);
        }
    }

    @Override
    public void onNext(T response) {
        if (onSuccess != null) {
            onSuccess.call(response);
        }
    }
}
