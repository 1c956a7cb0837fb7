/*
 * Robolectric tests that camera settings persist through PaperStorage. They check that header
 * button choices survive a rebuilt dependency graph, that a reset returns each manual setting to
 * auto, and that SetCameraSettingsUseCase saves whatever settings it is handed. The first two
 * tests drive MainActivity views from DeviceStandIn.startCameraScreen(), then poll
 * DeviceStandIn.storedSettings() or view state with DeviceStandIn.await instead of asserting at
 * once. The third builds the repository and both use cases by hand over the application's storage.
 */
package com.quarerio.dslr4k.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarerio.dslr4k.pro.camera.device.AdvancedCameraSetting;
import com.quarerio.dslr4k.pro.base.storage.PaperStorage;
import com.quarerio.dslr4k.pro.camera.device.CameraSettings;
import com.quarerio.dslr4k.pro.camera.usecase.LoadCameraSettingsUseCase;
import com.quarerio.dslr4k.pro.camera.usecase.SetCameraSettingsUseCase;
import com.quarerio.dslr4k.pro.data.settings.CameraSettingsRepository;
import com.quarerio.dslr4k.pro.feature.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsStorageTest {

    @Test
    public void headerChoicesAreThereWhenTheAppStartsAgain() {
        MainActivity activity = DeviceStandIn.startCameraScreen().get();
        activity.findViewById(R.id.flashButton).performClick();
        activity.findViewById(R.id.gridButton).performClick();
        DeviceStandIn.idleMain(0);
        // Polls until both clicks have been written. One click on each button from the start state
        // must give grid SQUARE and flash ON.
        DeviceStandIn.await(() -> DeviceStandIn.storedSettings().getGridMode() == CameraSettings.GridMode.SQUARE
                && DeviceStandIn.storedSettings().getFlashMode() == CameraSettings.AutoMode.ON);

        // a new process: a new dependency graph over the same storage
        ((MomentApplication) RuntimeEnvironment.getApplication()).initComponent();
        // The second activity reads the saved settings through the new graph. The grid icon is
        // awaited first, and once it shows, the flash icon is asserted directly.
        MainActivity again = DeviceStandIn.startCameraScreen().get();
        DeviceStandIn.await(() -> icon(again, R.id.gridButton) == R.drawable.ico_grid_square);
        assertEquals(R.drawable.ico_flash_on, icon(again, R.id.flashButton));
    }

    @Test
    public void resetPutsEverySettingBackToAuto() throws Exception {
        MainActivity activity = DeviceStandIn.startCameraScreen().get();
        ViewGroup row = activity.findViewById(R.id.advancedCameraSettingsControls);
        View iso = null;
        // Picks the row child whose textView label starts with "ISO ". If several match, the last
        // one wins.
        for (int i = 0; i < row.getChildCount(); i++) {
            if (((TextView) row.getChildAt(i).findViewById(R.id.textView)).getText().toString().startsWith("ISO ")) {
                iso = row.getChildAt(i);
            }
        }
        iso.performClick();
        // The 350 ms sleep and idleMain(1000) come before increaseValue is pressed. One increase
        // must move ISO off auto, which isManual checks through the setting kept as the label's
        // tag.
        Thread.sleep(350);
        DeviceStandIn.idleMain(1000);
        activity.findViewById(R.id.increaseValue).performClick();
        DeviceStandIn.idleMain(1000);
        AdvancedCameraSetting isoSetting = (AdvancedCameraSetting) iso.findViewById(R.id.textView).getTag();
        assertTrue(isoSetting.isManual());

        // resetSettings is called on the presenter directly, not through a view. Afterwards every
        // row child's tag must be either null or an auto setting, and the snackbar must read AUTO
        // SETUP.
        DeviceStandIn.presenter(activity).resetSettings();
        DeviceStandIn.idleMain(0);
        for (int i = 0; i < row.getChildCount(); i++) {
            Object setting = row.getChildAt(i).findViewById(R.id.textView).getTag();
            assertTrue(setting == null || ((AdvancedCameraSetting) setting).isAuto());
        }
        assertEquals("AUTO SETUP", ((TextView) activity.findViewById(R.id.cameraSettingsChangedSnackbar)).getText().toString());
    }

    /**
     * Settings handed to the update are what it saves, whatever it loaded before.
     */
    @Test
    public void anUpdateSavesTheSettingsItIsGiven() {
        CameraSettingsRepository repository = new CameraSettingsRepository(new PaperStorage(RuntimeEnvironment.getApplication()));
        SetCameraSettingsUseCase update = new SetCameraSettingsUseCase(repository, new LoadCameraSettingsUseCase(repository));
        // accept is fed the currently stored settings before execute. This lets the test show that
        // execute's argument wins over what was loaded.
        update.accept(repository.getCameraSettings());
        CameraSettings changed = new CameraSettings();
        // cycleGridMode on a fresh CameraSettings returns the mode it moved to, and the stored
        // settings must eventually match it.
        CameraSettings.GridMode grid = changed.cycleGridMode();
        update.execute(changed);
        DeviceStandIn.await(() -> DeviceStandIn.storedSettings().getGridMode() == grid);
    }

    private static int icon(MainActivity activity, int buttonId) {
        // Gives the drawable resource id that the button's image was created from, read through
        // Robolectric's shadow, so icons compare against R.drawable ids.
        return shadowOf(((ImageView) activity.findViewById(buttonId)).getDrawable()).getCreatedFromResId();
    }
}
