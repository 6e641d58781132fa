package com.dalrario.lanfutun.net.callback;

import com.dalrario.lanfutun.net.transformer.DefaultTransformer;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Observer for one call: onSuccess with the unwrapped data, or onFail with the server's code and
 * message; a network or parse error arrives as code -1 with the exception's message.
 */
public abstract class RxObserver<T> implements Observer<T> {

    public abstract void onSuccess(T data);

    public abstract void onFail(int code, String msg);

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T data) {
        onSuccess(data);
    }

    @Override
    public void onError(Throwable e) {
        // Only a non-success envelope arrives as ApiException. Any other error, network or
        // parsing, goes to onFail as -1, and its message may be null.
        if (e instanceof DefaultTransformer.ApiException) {
            onFail(((DefaultTransformer.ApiException) e).code, e.getMessage());
        } else {
            onFail(-1, e.getMessage());
        }
    }

    @Override
    public void onComplete() {
    }
}
