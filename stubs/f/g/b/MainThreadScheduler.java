package f.g.b;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import rx.Scheduler;
import rx.schedulers.Schedulers;

/**
 * Stand-in for RxAndroid's main-thread scheduler: an RxJava 1 Scheduler that runs its work on
 * the main Looper.
 */
public class MainThreadScheduler {
    private static final Scheduler MAIN = Schedulers.from(new Executor() {
        @Override
        public void execute(Runnable command) {
            new Handler(Looper.getMainLooper()).post(command);
        }
    });

    public static Scheduler b() {
        return MAIN;
    }
}
