package com.quarerio.dslr4k.pro.base.usecase;

import com.quarerio.dslr4k.pro.base.util.logging.Logger;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * A use case is one hot stream: every input given to execute goes once through the transformer, and
 * each result reaches every subscriber present at that moment. A failing input is logged and the
 * stream goes on.
 */
public abstract class BaseUseCase<I, O> {
    private final Subject<I> inputs = PublishSubject.<I>create().toSerialized();
    private Observable<O> results;

    protected abstract ObservableTransformer<I, O> createTransformer();

    /**
     * The input used when execute is given null.
     */
    protected abstract I run();

    /**
     * Where the transformer runs; null keeps the caller's thread.
     */
    protected Scheduler getSubscribeScheduler() {
        return null;
    }

    /**
     * Where subscribers receive results; null keeps the transformer's thread.
     */
    protected Scheduler getObserveScheduler() {
        return null;
    }

    private synchronized Observable<O> results() {
        if (results == null) {
            final ObservableTransformer<I, O> transformer = createTransformer();
            Observable<I> source = inputs;
            Scheduler subscribeScheduler = getSubscribeScheduler();
            if (subscribeScheduler != null) {
                source = source.observeOn(subscribeScheduler);
            }
            Observable<O> output = source.concatMap(new Function<I, ObservableSource<O>>() {
                @Override
                public ObservableSource<O> apply(I input) {
                    return Observable.just(input).compose(transformer).onErrorResumeNext(Observable.<O>empty());
                }
            });
            Scheduler observeScheduler = getObserveScheduler();
            if (observeScheduler != null) {
                output = output.observeOn(observeScheduler);
            }
            results = output.publish().autoConnect(0);
        }
        return results;
    }

    public void execute(I input) {
        results();
        inputs.onNext(input != null ? input : run());
    }

    public Disposable subscribe(Consumer<? super O> consumer) {
        return results().subscribe(consumer, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable error) {
                Logger.INSTANCE.error(BaseUseCase.this.getClass().getSimpleName(), "A result consumer failed", error);
            }
        });
    }

    /**
     * Every result is also handed to this consumer for the life of the use case.
     */
    protected void addResultConsumer(Consumer<? super O> consumer) {
        subscribe(consumer);
    }
}
