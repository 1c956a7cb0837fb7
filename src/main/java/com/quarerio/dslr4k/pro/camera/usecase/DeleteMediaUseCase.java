/*
 * Deletes media files by mapping each incoming path through the shared DeleteFileFunction and
 * logging any error raised in that step before it travels downstream.
 */
package com.quarerio.dslr4k.pro.camera.usecase;

import com.quarerio.dslr4k.pro.base.DefaultComponent;
import com.quarerio.dslr4k.pro.base.usecase.BaseUseCase;
import com.quarerio.dslr4k.pro.base.util.logging.Logger;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.ObservableTransformer;

public final class DeleteMediaUseCase extends BaseUseCase {

    protected String createInitialState() {
        return "";
    }

    @Override
    public Object run() {
        return createInitialState();
    }

    @Override
    protected ObservableTransformer<String, DefaultComponent> createTransformer() {

        return new ObservableTransformer<String, DefaultComponent>() {


            @Override
            public Observable<DefaultComponent> apply(Observable<String> it) {
                // DeleteFileFunction reports a failed delete only by printing, so doOnError here
                // sees exceptions such as a cast failure on non-String input or a
                // SecurityException from File, never a file that simply was not deleted.
                return it
                        .map(DeleteFileFunction.instance)
                        .doOnError(new Consumer<Throwable>() {


                            @Override
                            public final void accept(Throwable it) {
                                Logger.instance.error(
                                        DeleteMediaUseCase.this.getClass().getSimpleName(),
                                        "Failed to delete media: ", it
                                );
                            }
                        });
            }
        };
    }


}
