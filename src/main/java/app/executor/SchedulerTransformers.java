/*
 * Supplies RxJava transformers, applied with compose, that move an Observable chain between the io
 * scheduler and the Android main thread. The repositories use subscribeOnPoolTransformer so that
 * network calls run off the main thread while their observers run on it.
 */
package app.executor;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 线程切换
 */
public final class SchedulerTransformers {

    private SchedulerTransformers() {
    }

    /**
     * The work runs on the io pool and the results arrive on the main thread.
     */
    public static <T> ObservableTransformer<T, T> subscribeOnPoolTransformer() {
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(Observable<T> upstream) {
                // subscribeOn decides where the upstream subscription and its work start, and
                // observeOn moves every later emission to the main thread.
                return upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
            }
        };
    }

    /**
     * The steps after this one run on the io pool.
     */
    public static <T> ObservableTransformer<T, T> observeOnPoolTransformer() {
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(Observable<T> upstream) {
                return upstream.observeOn(Schedulers.io());
            }
        };
    }
}
