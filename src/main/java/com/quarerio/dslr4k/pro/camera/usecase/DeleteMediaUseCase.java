package com.quarerio.dslr4k.pro.camera.usecase;

import com.quarerio.dslr4k.pro.base.DefaultComponent;
import com.quarerio.dslr4k.pro.base.usecase.BaseUseCase;
import com.quarerio.dslr4k.pro.base.util.logging.Logger;

import io.b.b_2;
import io.b.d.d;
import io.b.d.e;
import io.b.d_2;

public final class DeleteMediaUseCase extends BaseUseCase {

    protected String createInitialState() {
        return "";
    }

    @Override
    public Object run() {
        return createInitialState();
    }

    @Override
    protected d_2<String, DefaultComponent> createTransformer() {

        return (d_2<String, DefaultComponent>) (new d_2<String, DefaultComponent>() {


            @Override
            public b_2<DefaultComponent> a(b_2<String> it) {
                // Each emitted path goes through the shared DeleteFileFunction. A DefaultComponent
                // is emitted for every path, whether or not a file was actually deleted.
                return (it)
                        .a((e) DeleteFileFunction.instance)
                        .a((d) (new d<Throwable>() {


                            @Override
                            public final void a(Throwable it) {
                                Logger.instance.error(
                                        DeleteMediaUseCase.this.getClass().getSimpleName(),
                                        "Failed to delete media: ", it
                                );
                            }
                        }));
            }
        });
    }


}
