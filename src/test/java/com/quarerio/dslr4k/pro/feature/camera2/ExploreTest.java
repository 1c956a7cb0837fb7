package com.quarerio.dslr4k.pro.feature.camera2;

import static org.junit.Assert.*;
import com.quarerio.dslr4k.pro.DeviceStandIn;
import com.quarerio.dslr4k.pro.R;
import com.quarerio.dslr4k.pro.feature.MainActivity;
import com.quarerio.dslr4k.pro.thirdparty.cameraroll.data.provider.AlbumLoader;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {DeviceStandIn.FrameImage.class, DeviceStandIn.CompletingMediaScanner.class})
public class ExploreTest {
    @Test
    public void explore() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        ActivityController<MainActivity> main = DeviceStandIn.startCameraScreen();
        CameraPresenter p = DeviceStandIn.presenter(main.get());
        System.out.println("DEVICE " + p.getCameraDevice() + " session " + DeviceStandIn.session(main.get()));
        android.view.View shutter = main.get().findViewById(R.id.shutterButton);
        System.out.println("SHUTTER enabled=" + shutter.isEnabled() + " size=" + shutter.getWidth() + "x" + shutter.getHeight());
        DeviceStandIn.press(shutter, 3);
        DeviceStandIn.idleCamera(main.get());
        System.out.println("SAVERS " + p.getJpegSavers());
        DeviceStandIn.deliverStillCapture(main.get(), false, true);
        DeviceStandIn.await(() -> AlbumLoader.getDirectory().listFiles().length > 0);
        System.out.println("FILES " + java.util.Arrays.toString(AlbumLoader.getDirectory().listFiles()));
        Thread.sleep(500);
        DeviceStandIn.idleMain(100);
    }
}
