/*
 * Saves one captured camera2 Image to a file: RAW_SENSOR frames become DNG files through
 * DngCreator, and JPEG frames have their encoded bytes copied straight to disk. The Builder
 * gathers the five required inputs. The CameraPresenter supplies display rotation, location, lens
 * name and a context, and it receives the saved or failed callback. In both supported-format
 * branches, finishSaving runs from a finally block. It releases the image, the stream and the
 * reader reference, and only after a successful write does it add the JPEG EXIF description and
 * request a media scan.
 */
package com.quarerio.dslr4k.pro.imagesave;

import android.hardware.camera2.CameraCharacteristics;
import android.graphics.ImageFormat;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.DngCreator;
import android.location.Location;
import android.media.ExifInterface;
import android.media.Image;
import android.media.ImageReader;
import android.media.MediaScannerConnection;
import android.util.Range;

import com.quarerio.dslr4k.pro.base.util.logging.Logger;
import com.quarerio.dslr4k.pro.util.keyvalue.KeyValueCodec;
import com.quarerio.dslr4k.pro.feature.camera2.CameraPresenter;
import com.quarerio.dslr4k.pro.utils.RefCounted;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.LinkedHashMap;
import java.util.Map;

public final class ImageSaver implements Runnable {

    private final CameraPresenter presenter;

    private final Image image;

    private final File file;

    private final CaptureResult captureResult;

    private final CameraCharacteristics cameraCharacteristics;

    /**
     * Reference-counted handle to the ImageReader that produced the image; it is released with
     * close() in finishSaving, after the image itself is closed.
     */
    private final RefCounted<ImageReader> readerHolder;

    /**
     * Each setter is synchronized and throws NullPointerException on null, so a field is either
     * still unset or non-null; build() gives null until all five have been set.
     */
    public static final class Builder {

        private Image image;

        private File file;

        private CaptureResult captureResult;

        private CameraCharacteristics cameraCharacteristics;

        private RefCounted<ImageReader> readerHolder;

        public final synchronized Builder setCaptureResult(CaptureResult captureResult) {
            if (captureResult == null) {
                throw new NullPointerException();
            }
            this.captureResult = captureResult;
            return this;
        }

        public final synchronized Builder setCameraCharacteristics(CameraCharacteristics cameraCharacteristics) {
            if (cameraCharacteristics == null) {
                throw new NullPointerException();
            }
            this.cameraCharacteristics = cameraCharacteristics;
            return this;
        }

        public final synchronized Builder setFile(File file) {
            if (file == null) {
                throw new NullPointerException();
            }
            this.file = file;
            return this;
        }

        public final synchronized Builder setReaderHolder(RefCounted<ImageReader> readerHolder) {
            if (readerHolder == null) {
                throw new NullPointerException();
            }
            this.readerHolder = readerHolder;
            return this;
        }

        public final synchronized Builder setImage(Image image) {
            if (image == null) {
                throw new NullPointerException();
            }
            this.image = image;
            return this;
        }

        /**
         * Returns null when any of the required values has not been set.
         */
        public final synchronized ImageSaver build(CameraPresenter cameraPresenter) {
            // Only the five builder fields are checked; the presenter passed to build is used as
            // given.
            if (validate()) {
                Image image = this.image;
                File file = this.file;
                CaptureResult captureResult = this.captureResult;
                CameraCharacteristics cameraCharacteristics = this.cameraCharacteristics;
                RefCounted<ImageReader> refCounted = this.readerHolder;
                return new ImageSaver(cameraPresenter, image, file, captureResult, cameraCharacteristics, refCounted);
            }
            return null;
        }

        /**
         * True only when image, file, capture result, characteristics and reader holder are all
         * non-null.
         */
        public final boolean validate() {
            return (this.image == null || this.file == null || this.captureResult == null || this.cameraCharacteristics == null || this.readerHolder == null) ? false : true;
        }
    }

    public ImageSaver(CameraPresenter cameraPresenter, Image image, File file, CaptureResult captureResult, CameraCharacteristics cameraCharacteristics, RefCounted<ImageReader> refCounted) {
        this.presenter = cameraPresenter;
        this.image = image;
        this.file = file;
        this.captureResult = captureResult;
        this.cameraCharacteristics = cameraCharacteristics;
        this.readerHolder = refCounted;
    }

    /**
     * Produces the JPEG EXIF description, for example "FLASH=Off;MOMENT_LENS=" followed by the
     * presenter's lens name.
     */
    private final String buildDescription() {
        String str = "FLASH=" + getFlashState(this.captureResult);
        return str + ";MOMENT_LENS=" + this.presenter.getExternalLensName();
    }

    /**
     * The range spans AE modes ON_AUTO_FLASH (2) through ON_ALWAYS_FLASH (3), and any mode in it
     * reports "On". Otherwise the result is "Off" only if FLASH_MODE is present and OFF. Example:
     * AE mode ON (1) with FLASH_MODE_OFF gives "Off", while the same AE mode with no FLASH_MODE
     * value gives "On".
     */
    private final String getFlashState(CaptureResult captureResult) {
        Range range = new Range(Integer.valueOf(CaptureResult.CONTROL_AE_MODE_ON_AUTO_FLASH), Integer.valueOf(CaptureResult.CONTROL_AE_MODE_ON_ALWAYS_FLASH));
        Integer aeMode = captureResult.get(CaptureResult.CONTROL_AE_MODE);
        if (!range.contains(aeMode)) {
            Integer flashMode = captureResult.get(CaptureResult.FLASH_MODE);
            if (flashMode != null && flashMode.intValue() == CaptureResult.FLASH_MODE_OFF) {
                return "Off";
            }
        }
        return "On";
    }

    /**
     * The LinkedHashMap keeps insertion order ISO, S, EV, FLASH, MOMENT_LENS for the DNG
     * description. S is the exposure time in nanoseconds and EV holds LENS_APERTURE. If a key is
     * absent, the Number cast unboxes null and throws NullPointerException, which run() treats as
     * a failed save.
     */
    private final Map<String, String> buildRawMetadata(CaptureResult captureResult) {
        Map linkedHashMap = new LinkedHashMap();
        Object obj = captureResult.get(CaptureResult.SENSOR_SENSITIVITY);
        String str = "ISO";
        linkedHashMap.put(str, String.valueOf(((Number) obj).intValue()));
        obj = captureResult.get(CaptureResult.SENSOR_EXPOSURE_TIME);
        linkedHashMap.put("S", String.valueOf(((Number) obj).longValue()));
        obj = captureResult.get(CaptureResult.LENS_APERTURE);
        linkedHashMap.put("EV", String.valueOf(((Number) obj).floatValue()));
        linkedHashMap.put("FLASH", getFlashState(captureResult));
        linkedHashMap.put("MOMENT_LENS", this.presenter.getExternalLensName());
        return linkedHashMap;
    }

    /**
     * Maps a rotation in degrees to the matching TIFF/EXIF orientation value.
     */
    private final int toTiffOrientation(int i) {
        Logger logger = Logger.INSTANCE;
        String simpleName = getClass().getSimpleName();
        logger.debug(simpleName, "RAW Tiff Orientation " + i);
        // Only exact values 0, 90, 180 and 270 match. For example, 90 maps to
        // ORIENTATION_ROTATE_90 (6), while -90 or 360 falls to ORIENTATION_UNDEFINED (0).
        switch (i) {
            case 0:
                i = ExifInterface.ORIENTATION_NORMAL;
                break;
            case 90:
                i = ExifInterface.ORIENTATION_ROTATE_90;
                break;
            case 180:
                i = ExifInterface.ORIENTATION_ROTATE_180;
                break;
            case 270:
                i = ExifInterface.ORIENTATION_ROTATE_270;
                break;
            default:
                i = ExifInterface.ORIENTATION_UNDEFINED;
                break;
        }
        return i;
    }

    /**
     * A missing location is not an error: the DNG is simply written without GPS tags and a warning
     * is logged.
     */
    private final void saveLocation(DngCreator dngCreator) {
        Location lastLocationIfEnabled = this.presenter.currentLocation();
        if (lastLocationIfEnabled == null) {
            Logger logger = Logger.INSTANCE;
            String simpleName = getClass().getSimpleName();
            logger.warn(simpleName, "Skipping saving location metadata, location unknown!");
            return;
        }
        dngCreator.setLocation(lastLocationIfEnabled);
        Logger logger2 = Logger.INSTANCE;
        String simpleName2 = getClass().getSimpleName();
        logger2.debug(simpleName2, "Raw Metadata: Saved location");
    }

    /**
     * Order matters: the image is closed, then the stream, then the reader reference. The EXIF
     * step and the scan run only after the stream is closed, so ExifInterface reopens a complete
     * file by path. When saved is false, both are skipped.
     */
    private final void finishSaving(FileOutputStream fileOutputStream, int format, boolean saved) {
        this.image.close();
        Logger logger = Logger.INSTANCE;
        String simpleName = getClass().getSimpleName();
        logger.debug(simpleName, "ImageSaver: Image " + this.image + " closed");
        closeOutput(fileOutputStream);
        this.readerHolder.close();
        if (saved) {
            // Only JPEG gets the EXIF step; DNG already carries its description from DngCreator.
            // The scan comes after it, so the scanner reads the finished file.
            saveExifMetadata(format == ImageFormat.JPEG);
            scanMedia();
            return;
        }
        logger = Logger.INSTANCE;
        simpleName = getClass().getSimpleName();
        logger.warn(simpleName, "Could not save extra metadata and let the OS know about the new file..");
    }

    /**
     * The stream is null when the failure came before it was opened, for example when the
     * DngCreator constructor threw. An IOException on close is printed rather than rethrown, so
     * finishSaving still goes on to release the reader.
     */
    private final void closeOutput(OutputStream outputStream) {
        if (outputStream != null) {
            try {
                outputStream.close();
                Logger logger = Logger.INSTANCE;
                String simpleName = getClass().getSimpleName();
                logger.debug(simpleName, "ImageSaver: output closed");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Replaces any existing image description, logging the previous value first. Any exception is
     * logged and swallowed, so the file stays as written.
     */
    private final void saveExifMetadata(boolean isJpeg) {
        if (isJpeg) {
            try {
                ExifInterface exifInterface = new ExifInterface(this.file.getAbsolutePath());
                Logger logger = Logger.INSTANCE;
                String simpleName = getClass().getSimpleName();
                logger.info(simpleName, "Description: " + exifInterface.getAttribute(ExifInterface.TAG_IMAGE_DESCRIPTION));
                exifInterface.setAttribute(ExifInterface.TAG_IMAGE_DESCRIPTION, buildDescription());
                exifInterface.saveAttributes();
            } catch (Exception e) {
                Logger logger2 = Logger.INSTANCE;
                String simpleName2 = getClass().getSimpleName();
                logger2.error(simpleName2, "Failed to save exif metadata", e);
            }
        }
    }

    /**
     * The file path is handed to the system scanner with a null MIME type, and MediaScanLogger
     * logs the outcome. A failure here, such as an exception from getView or getCtx, is only
     * logged.
     */
    private final void scanMedia() {
        try {
            MediaScannerConnection.scanFile(this.presenter.getView().getCtx(), new String[]{this.file.getPath()}, null, new MediaScanLogger());
        } catch (Exception e) {
            Logger logger = Logger.INSTANCE;
            String simpleName = getClass().getSimpleName();
            logger.error(simpleName, "Failed to scan media", e);
        }
    }

    @Override
    public void run() {
        FileOutputStream fileOutputStream = null;
        // The format is read once and passed to finishSaving, which uses it to decide whether the
        // EXIF step applies.
        int format = this.image.getFormat();
        boolean saved = false;
        switch (format) {
            // RAW sensor data, written as DNG
            case ImageFormat.RAW_SENSOR:
                try {
                    // DngCreator needs the characteristics and the result for this capture to
                    // build the DNG tags; orientation, location and description must be set before
                    // writeImage.
                    DngCreator dngCreator = new DngCreator(this.cameraCharacteristics, this.captureResult);
                    dngCreator.setOrientation(toTiffOrientation(this.presenter.getDisplayRotation()));
                    saveLocation(dngCreator);
                    dngCreator.setDescription(KeyValueCodec.INSTANCE.format(buildRawMetadata(this.captureResult)));
                    // The stream is opened only after all metadata steps succeed, so an earlier
                    // failure leaves it null for closeOutput.
                    fileOutputStream = new FileOutputStream(this.file);
                    dngCreator.writeImage(fileOutputStream, this.image);
                    // saved is set after the callback, so if onPictureSaved throws, onSaveFailed
                    // is also called and the EXIF and scan steps are skipped.
                    this.presenter.onPictureSaved(this.file.getAbsolutePath());
                    saved = true;
                } catch (Exception e) {
                    Logger logger = Logger.INSTANCE;
                    String simpleName = getClass().getSimpleName();
                    logger.error(simpleName, "Failed to save raw file", e);
                    this.presenter.onSaveFailed(this.file.getAbsolutePath(), e);
                } catch (Error e2) {
                    Logger logger = Logger.INSTANCE;
                    String simpleName = getClass().getSimpleName();
                    logger.error(simpleName, "Failed to save raw file", e2);
                    this.presenter.onSaveFailed(this.file.getAbsolutePath(), new IllegalStateException("Unexpected error saving file"));
                } finally {
                    finishSaving(fileOutputStream, format, saved);
                }
                break;
            // JPEG, the first plane holds the encoded bytes
            case ImageFormat.JPEG:
                try {
                    // A JPEG Image has a single plane holding the compressed stream. All remaining
                    // bytes are copied, so a buffer with 2,000,000 bytes remaining yields a
                    // 2,000,000-byte array written in one call.
                    Image.Plane plane = this.image.getPlanes()[0];
                    ByteBuffer buffer = plane.getBuffer();
                    byte[] bytes = new byte[buffer.remaining()];
                    buffer.get(bytes);
                    fileOutputStream = new FileOutputStream(this.file);
                    fileOutputStream.write(bytes);
                    this.presenter.onPictureSaved(this.file.getAbsolutePath());
                    saved = true;
                } catch (Exception e3) {
                    Logger logger4 = Logger.INSTANCE;
                    String simpleName2 = getClass().getSimpleName();
                    logger4.error(simpleName2, "Failed to save jpeg file", e3);
                    this.presenter.onSaveFailed(this.file.getAbsolutePath(), e3);
                } finally {
                    finishSaving(fileOutputStream, format, saved);
                }
                break;
            // For any other format nothing is written, and neither presenter callback is invoked.
            default:
                Logger logger5 = Logger.INSTANCE;
                String simpleName3 = getClass().getSimpleName();
                logger5.error(simpleName3, "Cannot save image, unexpected image format:" + format);
                break;
        }
    }
}
