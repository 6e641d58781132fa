/*
 * Turns a stream of Tencent map service envelopes into their payloads. The request is subscribed
 * on the io scheduler and results arrive on the main thread. A nonzero status is thrown as
 * DefaultTransformer's ApiException, so an RxObserver reports it through onFail with the status as
 * its code.
 */
package com.dalrario.lanfutun.net.transformer;

import com.dalrario.lanfutun.net.response.TencentLBSHttpResponce;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

/**
 * The map web service's counterpart of DefaultTransformer: status 0 is success, and the payload is
 * result (geocoder) or data (suggestion).
 */
public class TencentTransformer<T> implements ObservableTransformer<TencentLBSHttpResponce<T>, T> {

    @Override
    public ObservableSource<T> apply(Observable<TencentLBSHttpResponce<T>> upstream) {
        return upstream.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<TencentLBSHttpResponce<T>, T>() {
                    @Override
                    public T apply(TencentLBSHttpResponce<T> response) {
                        if (response.status != 0) {
                            throw new DefaultTransformer.ApiException(response.status, response.message);
                        }
                        // result wins when both are set; when neither is, null is returned, which
                        // RxJava 2's map turns into an error.
                        return response.result != null ? response.result : response.data;
                    }
                });
    }
}
