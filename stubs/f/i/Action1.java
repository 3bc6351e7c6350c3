package f.i;

/**
 * Stand-in for RxJava 1's Action1 under the package that the SDK imports: it is rx's own Action1,
 * so a callback is handed to rx.Observable as it is.
 */
public interface Action1<T> extends rx.functions.Action1<T> {
}
