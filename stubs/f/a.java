package f;

import rx.Observable;
import rx.Scheduler;
import rx.Subscriber;
import rx.Subscription;

/**
 * Stand-in for RxJava 1's Observable under the shrunken name that the SDK calls; every call hands
 * on to rx.Observable (io.reactivex:rxjava).
 */
public class a<T> {
    private final Observable<T> observable;

    private a(Observable<T> observable) {
        this.observable = observable;
    }

    /** The on-subscribe callback: it is handed the subscriber each time one subscribes. */
    public interface a_2<T> {
        void call(e_2<? super T> subscriber);
    }

    public static <T> a<T> a(final a_2<T> onSubscribe) {
        return new a<T>(Observable.create(new Observable.OnSubscribe<T>() {
            @Override
            public void call(Subscriber<? super T> subscriber) {
                onSubscribe.call(new e_2<T>(subscriber));
            }
        }));
    }

    /** subscribeOn */
    public a<T> j(Scheduler scheduler) {
        return new a<T>(observable.subscribeOn(scheduler));
    }

    /** observeOn */
    public a<T> c(Scheduler scheduler) {
        return new a<T>(observable.observeOn(scheduler));
    }

    /** subscribe with next and error callbacks */
    public Subscription i(f.i.Action1<? super T> onNext, f.i.Action1<Throwable> onError) {
        return observable.subscribe(onNext, onError);
    }
}
