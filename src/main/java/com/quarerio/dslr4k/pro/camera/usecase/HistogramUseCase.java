/*
 * Turns camera frames into 16-bucket brightness histograms. Each Image is read on the io
 * scheduler, a sample of its first plane's bytes is counted into buckets, the image is closed on a
 * background pool, and the result is delivered on the computation scheduler. The bucket array and
 * sample count are instance state, reset at the start of every frame and shared by every frame
 * this instance processes. Any exception inside the mapping yields an empty HistogramData instead
 * of an error.
 */
package com.quarerio.dslr4k.pro.camera.usecase;

import android.media.Image;
import android.os.AsyncTask;

import com.quarerio.dslr4k.pro.base.usecase.BaseUseCase;
import com.quarerio.dslr4k.pro.base.util.logging.Logger;
import com.quarerio.dslr4k.pro.camera.device.HistogramData;
import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;
import io.reactivex.Scheduler;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class HistogramUseCase extends BaseUseCase {
    public static final Companion Companion = new Companion(null);

    /**
     * Boxed counts, one per band of 16 byte values; they are filled with zeros here and in
     * clearHistogram because new Integer array elements start as null.
     */
    private final Integer[] histogram = new Integer[16];
    /**
     * Number of bytes sampled for the current frame, reset together with the buckets.
     */
    private int sampleCount;

    public HistogramUseCase() {
        int length = this.histogram.length;
        for (int i = 0; i < length; i++) {
            this.histogram[i] = 0;
        }
    }

    @Override
    protected Scheduler getSubscribeScheduler() {
        // No subscribe scheduler is supplied here; the transformer moves its work to the io
        // scheduler itself through observeOn.
        return null;
    }

    @Override
    protected ObservableTransformer<Image, HistogramData> createTransformer() {
        return new ObservableTransformer<Image, HistogramData>() {
            @Override
            public final Observable<HistogramData> apply(Observable<Image> upstream) {
                return upstream.observeOn(Schedulers.io()).map(new Function<Image, HistogramData>() {
                    // Samples every 75th byte of the first plane into 16 brightness buckets.
                    @Override
                    public final HistogramData apply(Image image) {
                        String str;
                        try {
                            HistogramUseCase.this.clearHistogram();
                            Intrinsics.checkExpressionValueIsNotNull(image, "it");
                            Image.Plane plane = image.getPlanes()[0];
                            Intrinsics.checkExpressionValueIsNotNull(plane, "it.planes[0]");
                            byte[] readPlane = HistogramUseCase.this.readPlane(plane);
                            int length = readPlane.length;
                            for (int i = 0; i < length; i++) {
                                // For a 300-byte plane, indices 0, 75, 150 and 225 are sampled, so
                                // sampleCount ends at 4.
                                if (i % 75 == 0) {
                                    Integer[] histogram = HistogramUseCase.this.histogram;
                                    // The unsigned byte value divided by 16 gives a bucket from 0
                                    // to 15: byte -1 becomes 255 and lands in bucket 15, while
                                    // byte 32 lands in bucket 2.
                                    int i2 = (readPlane[i] & 255) / 16;
                                    histogram[i2] = Integer.valueOf(histogram[i2].intValue() + 1);
                                    HistogramUseCase.this.sampleCount++;
                                }
                            }
                            // The bytes were already copied by readPlane, so the image can be
                            // released before the histogram is built.
                            HistogramUseCase.this.closeImage(image);
                            return new HistogramData(HistogramUseCase.this.histogram, HistogramUseCase.this.sampleCount);
                        } catch (Exception e) {
                            Logger logger = Logger.INSTANCE;
                            String simpleName = HistogramUseCase.this.getClass().getSimpleName();
                            Intrinsics.checkExpressionValueIsNotNull(simpleName, "javaClass.simpleName");
                            // The exception message becomes the log line when present, otherwise a
                            // fixed text is used.
                            if (e.getMessage() == null) {
                                str = "Failed to run histogramer";
                            } else {
                                str = e.getMessage();
                                if (str == null) {
                                    Intrinsics.throwNpe();
                                }
                            }
                            logger.log(simpleName, str);
                            Intrinsics.checkExpressionValueIsNotNull(image, "it");
                            HistogramUseCase.this.closeImage(image);
                            // An empty bucket array with zero samples marks a failed frame; the
                            // image is still closed on this path.
                            return new HistogramData(new Integer[0], 0);
                        }
                    }
                }).doOnError(new Consumer<Throwable>() {
                    @Override
                    public final void accept(Throwable th) {
                        // Logs errors that reach this point outside the map's catch; the error
                        // itself still flows downstream.
                        Logger logger = Logger.INSTANCE;
                        String simpleName = HistogramUseCase.this.getClass().getSimpleName();
                        Intrinsics.checkExpressionValueIsNotNull(simpleName, "javaClass.simpleName");
                        Intrinsics.checkExpressionValueIsNotNull(th, "it");
                        logger.log(simpleName, "Failed to execute action camera use case: ", th);
                    }
                }).observeOn(Schedulers.computation());
            }
        };
    }

    protected Image createDefaultResult() {
        return (Image) new Object();
    }

    @Override
    public Object run() {
        return createDefaultResult();
    }


    private final void closeImage(Image image) {
        // The close runs on AsyncTask's shared thread pool rather than on the current io thread.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new ImageCloser(image));
    }

    private final byte[] readPlane(Image.Plane plane) {
        // The array is sized to the buffer capacity and filled by a relative bulk get from the
        // buffer's current position.
        byte[] bArr = new byte[plane.getBuffer().capacity()];
        plane.getBuffer().get(bArr);
        return bArr;
    }

    private final void clearHistogram() {
        this.sampleCount = 0;
        int length = this.histogram.length;
        for (int i = 0; i < length; i++) {
            this.histogram[i] = 0;
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker constructorMarker) {
            this();
        }
    }
}
