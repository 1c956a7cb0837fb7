package com.quarerio.dslr4k.pro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.quarerio.dslr4k.pro.feature.MainActivity;
import com.quarerio.dslr4k.pro.feature.cameraroll.CameraRollActivity;
import com.quarerio.dslr4k.pro.feature.settings.SettingsActivity;
import com.quarerio.dslr4k.pro.thirdparty.cameraroll.data.provider.AlbumLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command: the app from its launcher in Robolectric, on a stand-in camera, with
 * a PNG of each screen reached saved to target/screens/. A first launch takes a photo (frames reach
 * the app's readers only without native graphics); the second, drawn with native graphics, finds it
 * in the photo folder as a phone would and goes to the camera roll and the settings by their buttons.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@Config(qualifiers = "w360dp-h760dp-xhdpi")
public class AppLauncher {
    private static final File SCREENS = new File("target/screens");
    private static final File PHOTO = new File(SCREENS, "photo.jpg");

    @Test
    public void a_takeAPhoto() throws Exception {
        MainActivity camera = DeviceStandIn.startCameraScreen().get();
        DeviceStandIn.takePhoto(camera, true);
        SCREENS.mkdirs();
        Files.copy(AlbumLoader.getDirectory().listFiles()[0].toPath(), PHOTO.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void b_showTheScreens() throws Exception {
        Files.copy(PHOTO.toPath(), new File(AlbumLoader.getDirectory(), "JPEG_20260101_120000.000.jpg").toPath());
        MainActivity camera = DeviceStandIn.startCameraScreen().get();
        System.out.println("The app asked for " + Arrays.toString(shadowOf(camera).getLastRequestedPermission().requestedPermissions)
                + "; granted, camera " + DeviceStandIn.presenter(camera).getCameraDevice().getId() + " open");
        save(camera, "camera.png");

        camera.findViewById(R.id.galleryButtonPreview).performClick();
        save(Robolectric.buildActivity(CameraRollActivity.class, shadowOf(camera).getNextStartedActivity()).setup().get(), "camera-roll.png");

        camera.findViewById(R.id.settingsButton).performClick();
        save(Robolectric.buildActivity(SettingsActivity.class, shadowOf(camera).getNextStartedActivity()).setup().get(), "settings.png");
    }

    static void save(Activity activity, String name) throws Exception {
        DeviceStandIn.idleMain(500);
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File(SCREENS, name))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved: target/screens/" + name);
    }
}
