package f;

import rx.Subscriber;

/**
 * Stand-in for RxJava 1's Subscriber under the shrunken name that the SDK calls; hands on to
 * rx.Subscriber.
 */
public class e_2<T> {
    private final Subscriber<? super T> subscriber;

    e_2(Subscriber<? super T> subscriber) {
        this.subscriber = subscriber;
    }

    /** onNext */
    public void e(T value) {
        subscriber.onNext(value);
    }

    /** onError */
    public void d(Throwable error) {
        subscriber.onError(error);
    }
}
