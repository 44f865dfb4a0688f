/*
 * A subscriber for streams whose values nobody needs: onNext and onCompleted do nothing, and an
 * error is logged as a Timber warning rather than thrown.
 */
package com.dorleto.utils.rx;

import rx.Subscriber;
import timber.log.Timber;

/** A subscriber that ignores the values and completion; errors are only logged. */
public class EmptySubscriber extends Subscriber<Object> {

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        Timber.w(e);
    }

    @Override
    public void onNext(Object o) {
    }
}
