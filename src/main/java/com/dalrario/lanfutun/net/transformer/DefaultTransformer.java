package com.dalrario.lanfutun.net.transformer;

import com.dalrario.lanfutun.net.response.HttpResponse;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

/**
 * Runs the call on the io scheduler, delivers on the main thread and unwraps data from the
 * envelope; a code other than 1000 becomes an ApiException that RxObserver turns into onFail.
 */
public class DefaultTransformer<T> implements ObservableTransformer<HttpResponse<T>, T> {

    @Override
    public ObservableSource<T> apply(Observable<HttpResponse<T>> upstream) {
        // subscribeOn puts the request on the io pool. observeOn moves the map and everything
        // after it to the main thread, so the code check runs there too.
        return upstream.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<HttpResponse<T>, T>() {
                    @Override
                    public T apply(HttpResponse<T> response) {
                        if (response.code != HttpResponse.SUCCESS_CODE) {
                            throw new ApiException(response.code, response.getMessage());
                        }
                        // RxJava 2 rejects a null from map, so a success with no data reaches
                        // onFail as -1 with a NullPointerException's message.
                        return response.data;
                    }
                });
    }

    public static class ApiException extends RuntimeException {
        public final int code;

        public ApiException(int code, String message) {
            super(message);
            this.code = code;
        }
    }
}
