// Stand-in for androidx.datastore:datastore-rxjava2's RxDataStore, which no registry serves: the RxJava 2
// face of a served DataStore (datastore-core), bridged with kotlinx-coroutines-rx2.
package androidx.datastore.rxjava2;

import androidx.datastore.core.DataStore;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Single;
import io.reactivex.functions.Function;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.rx2.RxAwaitKt;
import kotlinx.coroutines.rx2.RxCompletableKt;
import kotlinx.coroutines.rx2.RxConvertKt;
import kotlinx.coroutines.rx2.RxSingleKt;

public final class RxDataStore<T> {
    private final DataStore<T> delegate;
    private final CoroutineScope scope;

    private RxDataStore(DataStore<T> delegate, CoroutineScope scope) {
        this.delegate = delegate;
        this.scope = scope;
    }

    /** Wraps a DataStore that runs in scope; dispose() cancels scope. */
    public static <T> RxDataStore<T> create(DataStore<T> delegate, CoroutineScope scope) {
        return new RxDataStore<>(delegate, scope);
    }

    private CoroutineContext context() {
        return scope.getCoroutineContext().minusKey(Job.Key);
    }

    public Flowable<T> data() {
        return RxConvertKt.asFlowable(delegate.getData(), context());
    }

    /** Stores what transform makes of the current data, one update at a time; emits the stored data. */
    public Single<T> updateDataAsync(Function<T, Single<T>> transform) {
        return RxSingleKt.rxSingle(context(), (s, done) -> delegate.updateData((t, next) -> {
            Single<T> result;
            // In this stub, an exception thrown by transform itself reaches the Single wrapped in
            // a RuntimeException; the library passes it on as thrown.
            try {
                result = transform.apply(t);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            return RxAwaitKt.await(result, next);
        }, done));
    }

    /** Ends the DataStore, which lets go of its file once shutdownComplete() completes. */
    public void dispose() {
        CoroutineScopeKt.cancel(scope, null);
    }

    public Completable shutdownComplete() {
        Job job = scope.getCoroutineContext().get(Job.Key);
        return RxCompletableKt.rxCompletable(context(), (s, done) -> job.join(done));
    }
}
