/*
 * Builds and holds the camera app's object graph with the Dagger libraries. One root component
 * keeps lazily created, single-instance providers for context, storage, repositories, use cases
 * and sensor services, and nested builder and implementation pairs create activity or fragment
 * subcomponents on request. Injecting the application hands it an activity dispatcher keyed by
 * activity class. Each activity subcomponent then gives its activity a fragment dispatcher and a
 * main fragment, and each fragment subcomponent builds a presenter from the shared root providers
 * and places it into its fragment. A SystemServiceProvider must reach the root Builder before
 * build(), and initialize() must assign providers in dependency order.
 */
package com.quarerio.dslr4k.pro.di2;

import android.app.Activity;
import android.content.Context;
import android.hardware.SensorManager;
import android.support.v4.app.Fragment;

import com.quarerio.dslr4k.pro.MomentApplication;
import com.quarerio.dslr4k.pro.MomentApplicationInjector;
import com.quarerio.dslr4k.pro.base.mvp.ActivityFragmentInjector;
import com.quarerio.dslr4k.pro.base.mvp.MainFragmentInjector;
import com.quarerio.dslr4k.pro.mvp.BaseFragment;
import com.quarerio.dslr4k.pro.mvp.Presenter;
import com.quarerio.dslr4k.pro.base.mvp.PresenterInjector;
import com.quarerio.dslr4k.pro.di.CameraModule;
import com.quarerio.dslr4k.pro.di.ProvideActionCameraUseCaseFactory;
import com.quarerio.dslr4k.pro.di.ProvideResetAllSettingsUseCaseFactory;
import com.quarerio.dslr4k.pro.di.ProvidePhotoTakenUseCaseFactory;
import com.quarerio.dslr4k.pro.di.ProvideDeleteMediaUseCaseFactory;
import com.quarerio.dslr4k.pro.di.ProvideSwitchCameraLensUseCaseFactory;
import com.quarerio.dslr4k.pro.di.ProvideCaptureTakenUseCaseFactory;
import com.quarerio.dslr4k.pro.di.ProvideHistogramUseCaseFactory;
import com.quarerio.dslr4k.pro.di.ProvideGetCameraSettingsUseCaseFactory;
import com.quarerio.dslr4k.pro.di.ProvideSensorControllerFactory;
import com.quarerio.dslr4k.pro.di.ProvideSetCameraSettingsUseCaseFactory;
import com.quarerio.dslr4k.pro.imagesave.DeviceRotationManager;
import com.quarerio.dslr4k.pro.camera.usecase.CaptureTakenUseCase;
import com.quarerio.dslr4k.pro.camera.usecase.DeleteMediaUseCase;
import com.quarerio.dslr4k.pro.camera.usecase.HistogramUseCase;
import com.quarerio.dslr4k.pro.camera.usecase.LoadCameraSettingsUseCase;
import com.quarerio.dslr4k.pro.camera.usecase.ResetAllSettingsUseCase;
import com.quarerio.dslr4k.pro.camera.usecase.PhotoTakenUseCase;
import com.quarerio.dslr4k.pro.camera.usecase.SwitchCameraLensUseCase;
import com.quarerio.dslr4k.pro.camera.usecase.UpdateCameraSettingsUseCase;
import com.quarerio.dslr4k.pro.camera.usecase.SetCameraSettingsUseCase;
import com.quarerio.dslr4k.pro.camera.CameraStorageFactory;
import com.quarerio.dslr4k.pro.camera.StorageModule;
import com.quarerio.dslr4k.pro.camera.DbStorageFactory;
import com.quarerio.dslr4k.pro.camera.SettingsStorageFactory;
import com.quarerio.dslr4k.pro.data.settings.CameraSettingsRepository;
import com.quarerio.dslr4k.pro.data.settings.UserPreferencesRepository;
import com.quarerio.dslr4k.pro.feature.MainActivity;
import com.quarerio.dslr4k.pro.feature.camera.CameraPresenterFactory;
import com.quarerio.dslr4k.pro.feature.camera.CameraPreviewContainerFragment;
import com.quarerio.dslr4k.pro.feature.camera.CameraPreviewFragmentFactory;
import com.quarerio.dslr4k.pro.feature.camera.CameraPreviewContainerFragmentFactory;
import com.quarerio.dslr4k.pro.feature.camera.FragmentInjector;
import com.quarerio.dslr4k.pro.feature.camera.FooterControlPanelFragmentFactory;
import com.quarerio.dslr4k.pro.feature.camera.InjectionModule;
import com.quarerio.dslr4k.pro.feature.camera.ControlPanelFragmentFactory;
import com.quarerio.dslr4k.pro.feature.camerasettings.CameraSettingsFactory;
import com.quarerio.dslr4k.pro.feature.camerasettings.CameraSettingsModule;
import com.quarerio.dslr4k.pro.feature.camerasettings.FooterControlPanelFragment;
import com.quarerio.dslr4k.pro.feature.controlpanel.ControlPanelFactory;
import com.quarerio.dslr4k.pro.feature.controlpanel.ControlPanelFragment;
import com.quarerio.dslr4k.pro.feature.controlpanel.ControlPanelModule;
import com.quarerio.dslr4k.pro.feature.camera2.CameraPreviewFragment;
import com.quarerio.dslr4k.pro.feature.camera2.PreviewFactory;
import com.quarerio.dslr4k.pro.feature.camera2.PreviewModule;
import com.quarerio.dslr4k.pro.feature.cameraroll.CameraRollActivity;
import com.quarerio.dslr4k.pro.feature.cameraroll.CameraRollFragmentFactory;
import com.quarerio.dslr4k.pro.feature.cameraroll.CameraRollModule;
import com.quarerio.dslr4k.pro.feature.cameraroll.CameraRollPhotoViewerFragment;
import com.quarerio.dslr4k.pro.feature.cameraroll.CameraRollPresenterFactory;
import com.quarerio.dslr4k.pro.feature.settings.SettingsActivity;
import com.quarerio.dslr4k.pro.feature.settings.SettingsFragment;
import com.quarerio.dslr4k.pro.feature.settings.SettingsFragmentFactory;
import com.quarerio.dslr4k.pro.feature.settings.SettingsModule;
import com.quarerio.dslr4k.pro.feature.settings.SettingsPresenterFactory;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.DispatchingAndroidInjector_Factory;
import dagger.internal.DoubleCheck;
import dagger.internal.MapBuilder;
import dagger.internal.Preconditions;

import java.util.Map;

import javax.inject.Provider;

/**
 * Root component implementing ApplicationComponent. Inner subcomponents read its provider fields
 * through AppComponent.this, so shared use case and repository instances are shared only among
 * subcomponents created from the same AppComponent object.
 */
public final class AppComponent implements ApplicationComponent {
  /**
   * One builder provider per activity or fragment subcomponent, nine in all. Each get() returns a
   * brand-new builder rather than a cached one, so every dispatch starts from a fresh subcomponent
   * with its own presenter and fragments.
   */
  private Provider<MainActivityModule.MainActivitySubcomponent.Builder>
      mainActivitySubcomponentFactory;

  private Provider<CameraRollActivityModule.CameraRollActivitySubcomponent.Builder>
      cameraRollSubcomponentFactory;

  private Provider<SettingsActivityModule.SettingsActivitySubcomponent.Builder>
      settingsSubcomponentFactory;

  private Provider<CameraPreviewContainerFragmentModule.CameraPreviewContainerSubcomponent.Builder>
      cameraPreviewContainerSubcomponentFactory;

  private Provider<FooterControlPanelFragmentModule.FooterControlPanelSubcomponent.Builder>
      footerControlPanelSubcomponentFactory;

  private Provider<ControlPanelFragmentModule.ControlPanelSubcomponent.Builder>
      controlPanelSubcomponentFactory;

  /**
   * Builders from this provider produce CameraPreviewSubcomponentImpl, which injects
   * CameraPreviewFragment.
   */
  private Provider<CameraFeatureModule.CameraFeatureSubcomponent.Builder>
      cameraPreviewSubcomponentFactory;

  /**
   * Builders from this provider produce CameraRollSubcomponentImpl, which injects
   * CameraRollPhotoViewerFragment.
   */
  private
      Provider<CameraRollFeatureModule.CameraRollFeatureSubcomponent.Builder>
      cameraRollPhotoViewerSubcomponentFactory;

  private Provider<SettingsFragmentModule.SettingsSubcomponent.Builder>
      settingsFragmentSubcomponentFactory;

  /**
   * Memoized context built from the SystemServiceProvider. It feeds dbStorageFactory, so all
   * storage in this component is created against one Context instance.
   */
  private Provider<Context> contextProvider;

  // Unscoped; shared by both repository providers.
  private DbStorageFactory dbStorageFactory;

  /**
   * Memoized camera settings repository. The load and set camera-settings use cases both receive
   * this same provider, so they work on one repository instance.
   */
  private Provider<CameraSettingsRepository> cameraSettingsRepositoryProvider;

  /**
   * The most widely shared provider. The set, switch-lens, capture-taken and reset use cases
   * capture it, and so do every presenter factory except the camera roll one.
   */
  private Provider<LoadCameraSettingsUseCase> getCameraSettingsUseCaseProvider;

  private Provider<SetCameraSettingsUseCase> setCameraSettingsUseCaseProvider;

  /**
   * Holds an UpdateCameraSettingsUseCase built on setCameraSettingsUseCaseProvider. The reset use
   * case captures it, so it must be assigned before resetSettingsUseCaseProvider.
   */
  private Provider<UpdateCameraSettingsUseCase> actionCameraUseCaseProvider;

  private Provider<HistogramUseCase> histogramUseCaseProvider;

  /**
   * Memoized SensorManager from the SystemServiceProvider, read only when building
   * deviceRotationManagerProvider.
   */
  private Provider<SensorManager> sensorManagerProvider;

  /**
   * One DeviceRotationManager instance goes to the preview, control panel, footer and camera
   * container presenters alike.
   */
  private Provider<DeviceRotationManager> deviceRotationManagerProvider;

  private Provider<PhotoTakenUseCase> photoTakenUseCaseProvider;

  private Provider<UserPreferencesRepository> userPreferencesRepositoryProvider;

  private Provider<SwitchCameraLensUseCase> nextDualLensModeUseCaseProvider;

  private Provider<CaptureTakenUseCase> captureTakenUseCaseProvider;

  private Provider<ResetAllSettingsUseCase> resetSettingsUseCaseProvider;

  /**
   * Read only by the camera roll presenter's factory.
   */
  private Provider<DeleteMediaUseCase> deleteMediaUseCaseProvider;

  /**
   * Every provider field is assigned inside initialize before the constructor returns, so a
   * subcomponent created later never reads an unassigned root provider.
   */
  private AppComponent(Builder builder) {
    initialize(builder);
  }

  /**
   * Entry point for construction. The returned Builder needs systemServiceProvider(...) before
   * build(), or build() throws.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Assigns providers in dependency order. Each factory create() call captures a field's current
   * value, so a provider must be assigned before any later factory receives it. Moving
   * cameraSettingsRepositoryProvider below getCameraSettingsUseCaseProvider, for example, would
   * hand that factory null. Nothing is instantiated here: each DoubleCheck wrapper creates its
   * object on the first get() and returns that same object afterwards.
   */
  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {
    // These anonymous providers are not called during initialize. The activity and fragment maps
    // reference them, and a dispatcher calls get() when it meets a matching class.
    this.mainActivitySubcomponentFactory =
        new Provider<MainActivityModule.MainActivitySubcomponent.Builder>() {
          @Override
          @SuppressWarnings("unchecked")
          public MainActivityModule.MainActivitySubcomponent.Builder get() {
            return new MainActivitySubcomponentBuilder();
          }
        };
    this.cameraRollSubcomponentFactory =
        new Provider<CameraRollActivityModule.CameraRollActivitySubcomponent.Builder>() {
          @Override
          @SuppressWarnings("unchecked")
          public CameraRollActivityModule.CameraRollActivitySubcomponent.Builder get() {
            return new CameraRollActivitySubcomponentBuilder();
          }
        };
    this.settingsSubcomponentFactory =
        new Provider<SettingsActivityModule.SettingsActivitySubcomponent.Builder>() {
          @Override
          @SuppressWarnings("unchecked")
          public SettingsActivityModule.SettingsActivitySubcomponent.Builder get() {
            return new SettingsActivitySubcomponentBuilder();
          }
        };
    this.cameraPreviewContainerSubcomponentFactory =
        new Provider<CameraPreviewContainerFragmentModule.CameraPreviewContainerSubcomponent.Builder>() {
          @Override
          @SuppressWarnings("unchecked")
          public CameraPreviewContainerFragmentModule.CameraPreviewContainerSubcomponent.Builder get() {
            return new CameraPreviewContainerSubcomponentBuilder();
          }
        };
    this.footerControlPanelSubcomponentFactory =
        new Provider<FooterControlPanelFragmentModule.FooterControlPanelSubcomponent.Builder>() {
          @Override
          @SuppressWarnings("unchecked")
          public FooterControlPanelFragmentModule.FooterControlPanelSubcomponent.Builder get() {
            return new FooterControlPanelSubcomponentBuilder();
          }
        };
    this.controlPanelSubcomponentFactory =
        new Provider<ControlPanelFragmentModule.ControlPanelSubcomponent.Builder>() {
          @Override
          @SuppressWarnings("unchecked")
          public ControlPanelFragmentModule.ControlPanelSubcomponent.Builder get() {
            return new ControlPanelSubcomponentBuilder();
          }
        };
    this.cameraPreviewSubcomponentFactory =
        new Provider<CameraFeatureModule.CameraFeatureSubcomponent.Builder>() {
          @Override
          @SuppressWarnings("unchecked")
          public CameraFeatureModule.CameraFeatureSubcomponent.Builder get() {
            return new CameraPreviewSubcomponentBuilder();
          }
        };
    this.cameraRollPhotoViewerSubcomponentFactory =
        new Provider<CameraRollFeatureModule.CameraRollFeatureSubcomponent.Builder>() {
          @Override
          @SuppressWarnings("unchecked")
          public CameraRollFeatureModule.CameraRollFeatureSubcomponent.Builder get() {
            return new CameraRollSubcomponentBuilder();
          }
        };
    this.settingsFragmentSubcomponentFactory =
        new Provider<SettingsFragmentModule.SettingsSubcomponent.Builder>() {
          @Override
          @SuppressWarnings("unchecked")
          public SettingsFragmentModule.SettingsSubcomponent.Builder get() {
            return new SettingsSubcomponentBuilder();
          }
        };
    // Root of the graph. The one externally supplied object, systemServiceProvider, feeds both
    // this context provider and the sensor manager provider.
    this.contextProvider =
        DoubleCheck.provider(ContextFactory.create(builder.systemServiceProvider));
    // Left without DoubleCheck, so any reuse across get() calls is up to DbStorageFactory. It must
    // be assigned before cameraSettingsRepositoryProvider and userPreferencesRepositoryProvider,
    // because both capture it.
    this.dbStorageFactory = DbStorageFactory.create(builder.storageModule, contextProvider);
    // Memoized. The first get() from any use case or presenter builds the repository, and later
    // calls reuse it.
    this.cameraSettingsRepositoryProvider =
        DoubleCheck.provider(CameraStorageFactory.create(builder.storageModule, dbStorageFactory));
    // Depends only on the repository. It must precede the set, switch-lens, capture-taken and
    // reset use cases, which all capture this provider.
    this.getCameraSettingsUseCaseProvider =
        DoubleCheck.provider(
            ProvideGetCameraSettingsUseCaseFactory.create(
                builder.cameraModule, cameraSettingsRepositoryProvider));
    // Receives the load use case and the repository directly, so it uses the same repository
    // instance the load use case holds.
    this.setCameraSettingsUseCaseProvider =
        DoubleCheck.provider(
            ProvideSetCameraSettingsUseCaseFactory.create(
                builder.cameraModule,
                getCameraSettingsUseCaseProvider,
                cameraSettingsRepositoryProvider));
    // Chains on setCameraSettingsUseCaseProvider, which must already be assigned. Dependency
    // trace: repository, then load use case, then set use case, then this update use case.
    this.actionCameraUseCaseProvider =
        DoubleCheck.provider(
            ProvideActionCameraUseCaseFactory.create(
                builder.cameraModule, setCameraSettingsUseCaseProvider));
    // Depends on nothing else in the graph, so its place in this sequence does not matter.
    // Subcomponents read the field only when they are built, after initialize has finished.
    this.histogramUseCaseProvider =
        DoubleCheck.provider(ProvideHistogramUseCaseFactory.create(builder.cameraModule));
    // Second reader of the system service provider. It is memoized, so the sensor manager is
    // obtained once per component.
    this.sensorManagerProvider =
        DoubleCheck.provider(SensorManagerFactory.create(builder.systemServiceProvider));
    // Builds the DeviceRotationManager from the memoized SensorManager, so sensorManagerProvider
    // must be assigned first.
    this.deviceRotationManagerProvider =
        DoubleCheck.provider(
            ProvideSensorControllerFactory.create(builder.cameraModule, sensorManagerProvider));
    // Takes only the camera module. The preview, footer and camera container presenters receive
    // this single instance.
    this.photoTakenUseCaseProvider =
        DoubleCheck.provider(ProvidePhotoTakenUseCaseFactory.create(builder.cameraModule));
    // Second repository on the same dbStorageFactory. No root-level use case uses it; it reaches
    // only the settings, preview and camera container presenters.
    this.userPreferencesRepositoryProvider =
        DoubleCheck.provider(SettingsStorageFactory.create(builder.storageModule, dbStorageFactory));
    // Switch-lens use case built on the load use case. It is stored in
    // nextDualLensModeUseCaseProvider and handed to the preview and footer presenters.
    this.nextDualLensModeUseCaseProvider =
        DoubleCheck.provider(
            ProvideSwitchCameraLensUseCaseFactory.create(
                builder.cameraModule, getCameraSettingsUseCaseProvider));
    // Capture-taken use case, also built on the load use case and shared by the preview and footer
    // presenters.
    this.captureTakenUseCaseProvider =
        DoubleCheck.provider(
            ProvideCaptureTakenUseCaseFactory.create(
                builder.cameraModule, getCameraSettingsUseCaseProvider));
    // Captures both actionCameraUseCaseProvider and getCameraSettingsUseCaseProvider, so it must
    // come after both. The reset use case therefore holds the same update and load instances that
    // the presenters receive.
    this.resetSettingsUseCaseProvider =
        DoubleCheck.provider(
            ProvideResetAllSettingsUseCaseFactory.create(
                builder.cameraModule, actionCameraUseCaseProvider, getCameraSettingsUseCaseProvider));
    // Independent of the rest of the graph. Only the camera roll presenter consumes it.
    this.deleteMediaUseCaseProvider =
        DoubleCheck.provider(ProvideDeleteMediaUseCaseFactory.create(builder.cameraModule));
  }

  /**
   * Passes the application a freshly built activity dispatcher through MomentApplicationInjector.
   * The map behind that dispatcher is rebuilt on each call.
   */
  private MomentApplication injectMomentApplication(MomentApplication instance) {
    MomentApplicationInjector.setActivityInjector(instance, activityInjector());
    return instance;
  }

  /**
   * Maps the three activity classes to their subcomponent builder providers. The raw Provider
   * casts let providers typed with concrete builder classes sit under the map's declared value
   * type, which is why unchecked warnings are suppressed. An activity class absent from this map
   * has no entry for the dispatcher to resolve.
   */
  @SuppressWarnings("unchecked")
  private Map<Class<? extends Activity>, Provider<AndroidInjector.Factory<? extends Activity>>>
      activityInjectorMap() {
    // The expected size of 3 matches the three put calls below.
    return MapBuilder.<Class<? extends Activity>,
            Provider<AndroidInjector.Factory<? extends Activity>>>
        newMapBuilder(3)
        .put(
            MainActivity.class,
            (Provider) mainActivitySubcomponentFactory)
        .put(
            CameraRollActivity.class,
            (Provider) cameraRollSubcomponentFactory)
        .put(
            SettingsActivity.class,
            (Provider) settingsSubcomponentFactory)
        .build();
  }

  /**
   * Wraps the map in a DispatchingAndroidInjector. It looks up an activity's runtime class, takes
   * a builder from the matching provider and uses it to inject that activity.
   */
  private DispatchingAndroidInjector<Activity> activityInjector() {
    return DispatchingAndroidInjector_Factory.<Activity>newDispatchingAndroidInjector(
        activityInjectorMap());
  }

  /**
   * The only public injection point of the root component. It sets the activity dispatcher on the
   * given application and does nothing else.
   */
  @Override
  public void inject(MomentApplication application) {
    injectMomentApplication(application);
  }

  /**
   * Subcomponent for SettingsFragment. Its presenter comes from the settings module plus the
   * shared user-preferences repository and load use case.
   */
  private final class SettingsSubcomponentImpl
      implements SettingsFragmentModule.SettingsSubcomponent {
    /**
     * Memoized per subcomponent, so one subcomponent yields one presenter. A new subcomponent
     * means a new presenter.
     */
    private Provider<Presenter> presenterProvider;

    private SettingsSubcomponentImpl(SettingsSubcomponentBuilder builder) {
      initialize(builder);
    }

    @SuppressWarnings("unchecked")
    private void initialize(final SettingsSubcomponentBuilder builder) {
      this.presenterProvider =
          DoubleCheck.provider(
              SettingsPresenterFactory.create(
                  builder.settingsModule,
                  AppComponent.this.userPreferencesRepositoryProvider,
                  AppComponent.this.getCameraSettingsUseCaseProvider));
    }

    /**
     * The presenter is created at this get() call, not when the subcomponent is built, and is then
     * set on the fragment through PresenterInjector.
     */
    private SettingsFragment injectSettingsFragment(SettingsFragment instance) {
      PresenterInjector.injectPresenter(instance, presenterProvider.get());
      return instance;
    }

    @Override
    public void inject(SettingsFragment instance) {
      injectSettingsFragment(instance);
    }
  }

  /**
   * Builder reached through settingsFragmentSubcomponentFactory. seedInstance must receive the
   * fragment before build().
   */
  private final class SettingsSubcomponentBuilder
      extends
          SettingsFragmentModule.SettingsSubcomponent.Builder {
    private SettingsModule settingsModule;

    private SettingsFragment settingsFragment;

    @Override
    public SettingsFragmentModule.SettingsSubcomponent build() {
      // The builder has no setter for this module, so build() creates a default SettingsModule
      // every time.
      if (settingsModule == null) {
        this.settingsModule = new SettingsModule();
      }
      // Building without a seeded fragment fails at once with an IllegalStateException naming the
      // missing class.
      if (settingsFragment == null) {
        throw new IllegalStateException(SettingsFragment.class.getCanonicalName() + " must be set");
      }
      return new SettingsSubcomponentImpl(this);
    }

    /**
     * checkNotNull rejects null, so a null fragment fails here with a NullPointerException rather
     * than later in build().
     */
    @Override
    public void seedInstance(SettingsFragment settingsFragment) {
      this.settingsFragment = Preconditions.checkNotNull(settingsFragment);
    }
  }

  /**
   * Subcomponent for CameraRollPhotoViewerFragment. Its presenter needs only the camera roll
   * module and the delete-media use case.
   */
  private final class CameraRollSubcomponentImpl
      implements CameraRollFeatureModule.CameraRollFeatureSubcomponent {
    private Provider<Presenter> presenterProvider;

    private CameraRollSubcomponentImpl(CameraRollSubcomponentBuilder builder) {
      initialize(builder);
    }

    @SuppressWarnings("unchecked")
    private void initialize(final CameraRollSubcomponentBuilder builder) {
      // Presenter built from the builder's default CameraRollModule and the shared delete-media
      // provider, memoized per subcomponent.
      this.presenterProvider =
          DoubleCheck.provider(
              CameraRollPresenterFactory.create(
                  builder.cameraRollModule, AppComponent.this.deleteMediaUseCaseProvider));
    }

    private CameraRollPhotoViewerFragment injectCameraRollPhotoViewerFragment(
        CameraRollPhotoViewerFragment instance) {
      PresenterInjector.injectPresenter(instance, presenterProvider.get());
      return instance;
    }

    @Override
    public void inject(CameraRollPhotoViewerFragment instance) {
      injectCameraRollPhotoViewerFragment(instance);
    }
  }

  /**
   * Same contract as the other fragment builders: a default module, plus a
   * CameraRollPhotoViewerFragment that must be seeded before build().
   */
  private final class CameraRollSubcomponentBuilder
      extends
          CameraRollFeatureModule.CameraRollFeatureSubcomponent.Builder {
    private CameraRollModule cameraRollModule;

    private CameraRollPhotoViewerFragment cameraRollPhotoViewerFragment;

    @Override
    public CameraRollFeatureModule.CameraRollFeatureSubcomponent build() {
      if (cameraRollModule == null) {
        this.cameraRollModule = new CameraRollModule();
      }
      if (cameraRollPhotoViewerFragment == null) {
        throw new IllegalStateException(
            CameraRollPhotoViewerFragment.class.getCanonicalName() + " must be set");
      }
      return new CameraRollSubcomponentImpl(this);
    }

    @Override
    public void seedInstance(
        CameraRollPhotoViewerFragment cameraRollPhotoViewerFragment) {
      this.cameraRollPhotoViewerFragment = Preconditions.checkNotNull(cameraRollPhotoViewerFragment);
    }
  }

  /**
   * Subcomponent for CameraPreviewFragment. Its presenter draws on the largest set of shared
   * providers, nine root-level ones.
   */
  private final class CameraPreviewSubcomponentImpl
      implements CameraFeatureModule.CameraFeatureSubcomponent {
    private Provider<Presenter> presenterProvider;

    private CameraPreviewSubcomponentImpl(CameraPreviewSubcomponentBuilder builder) {
      initialize(builder);
    }

    @SuppressWarnings("unchecked")
    private void initialize(final CameraPreviewSubcomponentBuilder builder) {
      // Every argument except the module is a memoized root provider. This presenter therefore
      // shares those instances with the control panel, footer and camera container presenters that
      // receive the same providers.
      this.presenterProvider =
          DoubleCheck.provider(
              PreviewFactory.create(
                  builder.previewModule,
                  AppComponent.this.captureTakenUseCaseProvider,
                  AppComponent.this.histogramUseCaseProvider,
                  AppComponent.this.photoTakenUseCaseProvider,
                  AppComponent.this.resetSettingsUseCaseProvider,
                  AppComponent.this.getCameraSettingsUseCaseProvider,
                  AppComponent.this.nextDualLensModeUseCaseProvider,
                  AppComponent.this.actionCameraUseCaseProvider,
                  AppComponent.this.userPreferencesRepositoryProvider,
                  AppComponent.this.deviceRotationManagerProvider));
    }

    /**
     * Sets only the presenter, which is created at this get() call.
     */
    private CameraPreviewFragment injectCameraPreviewFragment(CameraPreviewFragment instance) {
      PresenterInjector.injectPresenter(instance, presenterProvider.get());
      return instance;
    }

    @Override
    public void inject(CameraPreviewFragment instance) {
      injectCameraPreviewFragment(instance);
    }
  }

  /**
   * Builder with a default PreviewModule and a CameraPreviewFragment that must be seeded; missing
   * the fragment makes build() throw IllegalStateException.
   */
  private final class CameraPreviewSubcomponentBuilder
      extends
          CameraFeatureModule.CameraFeatureSubcomponent.Builder {
    private PreviewModule previewModule;

    private CameraPreviewFragment cameraPreviewFragment;

    @Override
    public CameraFeatureModule.CameraFeatureSubcomponent build() {
      if (previewModule == null) {
        this.previewModule = new PreviewModule();
      }
      if (cameraPreviewFragment == null) {
        throw new IllegalStateException(
            CameraPreviewFragment.class.getCanonicalName() + " must be set");
      }
      return new CameraPreviewSubcomponentImpl(this);
    }

    @Override
    public void seedInstance(CameraPreviewFragment cameraPreviewFragment) {
      this.cameraPreviewFragment = Preconditions.checkNotNull(cameraPreviewFragment);
    }
  }

  /**
   * Subcomponent for ControlPanelFragment. Its presenter is built from the update and load use
   * cases plus the shared rotation manager.
   */
  private final class ControlPanelSubcomponentImpl
      implements ControlPanelFragmentModule.ControlPanelSubcomponent {
    private Provider<Presenter> presenterProvider;

    private ControlPanelSubcomponentImpl(ControlPanelSubcomponentBuilder builder) {
      initialize(builder);
    }

    @SuppressWarnings("unchecked")
    private void initialize(final ControlPanelSubcomponentBuilder builder) {
      this.presenterProvider =
          DoubleCheck.provider(
              ControlPanelFactory.create(
                  builder.controlPanelModule,
                  AppComponent.this.actionCameraUseCaseProvider,
                  AppComponent.this.getCameraSettingsUseCaseProvider,
                  AppComponent.this.deviceRotationManagerProvider));
    }

    private ControlPanelFragment injectControlPanelFragment(ControlPanelFragment instance) {
      PresenterInjector.injectPresenter(instance, presenterProvider.get());
      return instance;
    }

    @Override
    public void inject(ControlPanelFragment instance) {
      injectControlPanelFragment(instance);
    }
  }

  /**
   * Builder with a default ControlPanelModule and a ControlPanelFragment that must be seeded,
   * checked the same way as in the other builders.
   */
  private final class ControlPanelSubcomponentBuilder
      extends
          ControlPanelFragmentModule.ControlPanelSubcomponent.Builder {
    private ControlPanelModule controlPanelModule;

    private ControlPanelFragment controlPanelFragment;

    @Override
    public ControlPanelFragmentModule.ControlPanelSubcomponent build() {
      if (controlPanelModule == null) {
        this.controlPanelModule = new ControlPanelModule();
      }
      if (controlPanelFragment == null) {
        throw new IllegalStateException(
            ControlPanelFragment.class.getCanonicalName() + " must be set");
      }
      return new ControlPanelSubcomponentImpl(this);
    }

    @Override
    public void seedInstance(ControlPanelFragment controlPanelFragment) {
      this.controlPanelFragment = Preconditions.checkNotNull(controlPanelFragment);
    }
  }

  /**
   * Subcomponent for FooterControlPanelFragment. Its presenter comes from CameraSettingsFactory
   * with seven shared root providers.
   */
  private final class FooterControlPanelSubcomponentImpl
      implements FooterControlPanelFragmentModule.FooterControlPanelSubcomponent {
    private Provider<Presenter> presenterProvider;

    private FooterControlPanelSubcomponentImpl(FooterControlPanelSubcomponentBuilder builder) {
      initialize(builder);
    }

    @SuppressWarnings("unchecked")
    private void initialize(final FooterControlPanelSubcomponentBuilder builder) {
      // Only this presenter and the camera container's receive setCameraSettingsUseCaseProvider
      // directly. Every other path to the set use case goes through the update use case.
      this.presenterProvider =
          DoubleCheck.provider(
              CameraSettingsFactory.create(
                  builder.cameraSettingsModule,
                  AppComponent.this.getCameraSettingsUseCaseProvider,
                  AppComponent.this.setCameraSettingsUseCaseProvider,
                  AppComponent.this.actionCameraUseCaseProvider,
                  AppComponent.this.nextDualLensModeUseCaseProvider,
                  AppComponent.this.captureTakenUseCaseProvider,
                  AppComponent.this.deviceRotationManagerProvider,
                  AppComponent.this.photoTakenUseCaseProvider));
    }

    private FooterControlPanelFragment injectFooterControlPanelFragment(
        FooterControlPanelFragment instance) {
      PresenterInjector.injectPresenter(instance, presenterProvider.get());
      return instance;
    }

    @Override
    public void inject(FooterControlPanelFragment instance) {
      injectFooterControlPanelFragment(instance);
    }
  }

  /**
   * Builder with a default CameraSettingsModule and a FooterControlPanelFragment that must be
   * seeded before build().
   */
  private final class FooterControlPanelSubcomponentBuilder
      extends
          FooterControlPanelFragmentModule.FooterControlPanelSubcomponent.Builder {
    private CameraSettingsModule cameraSettingsModule;

    private FooterControlPanelFragment footerControlPanelFragment;

    @Override
    public FooterControlPanelFragmentModule.FooterControlPanelSubcomponent build() {
      if (cameraSettingsModule == null) {
        this.cameraSettingsModule = new CameraSettingsModule();
      }
      if (footerControlPanelFragment == null) {
        throw new IllegalStateException(
            FooterControlPanelFragment.class.getCanonicalName() + " must be set");
      }
      return new FooterControlPanelSubcomponentImpl(this);
    }

    @Override
    public void seedInstance(FooterControlPanelFragment footerControlPanelFragment) {
      this.footerControlPanelFragment = Preconditions.checkNotNull(footerControlPanelFragment);
    }
  }

  /**
   * Subcomponent for the container fragment. Besides a presenter, it supplies the container with
   * the preview, control panel and footer fragment instances.
   */
  private final class CameraPreviewContainerSubcomponentImpl
      implements CameraPreviewContainerFragmentModule.CameraPreviewContainerSubcomponent {
    private Provider<Presenter> presenterProvider;

    /**
     * Each child-fragment provider is memoized, so one container subcomponent hands out one
     * instance of each child. The children's presenters are not set here; their own entries in the
     * fragment maps handle that.
     */
    private Provider<CameraPreviewFragment> cameraPreviewFragmentProvider;

    private Provider<ControlPanelFragment> controlPanelFragmentProvider;

    private Provider<FooterControlPanelFragment> footerControlPanelFragmentProvider;

    private CameraPreviewContainerSubcomponentImpl(CameraPreviewContainerSubcomponentBuilder builder) {
      initialize(builder);
    }

    @SuppressWarnings("unchecked")
    private void initialize(final CameraPreviewContainerSubcomponentBuilder builder) {
      // Seven shared providers feed the container's presenter; histogram and user preferences are
      // among them, but the lens and capture use cases are not.
      this.presenterProvider =
          DoubleCheck.provider(
              CameraPresenterFactory.create(
                  builder.injectionModule,
                  AppComponent.this.actionCameraUseCaseProvider,
                  AppComponent.this.histogramUseCaseProvider,
                  AppComponent.this.setCameraSettingsUseCaseProvider,
                  AppComponent.this.getCameraSettingsUseCaseProvider,
                  AppComponent.this.deviceRotationManagerProvider,
                  AppComponent.this.photoTakenUseCaseProvider,
                  AppComponent.this.userPreferencesRepositoryProvider));
      // All three child fragments come from the same InjectionModule instance that the builder
      // defaulted.
      this.cameraPreviewFragmentProvider =
          DoubleCheck.provider(
              CameraPreviewFragmentFactory.create(builder.injectionModule));
      this.controlPanelFragmentProvider =
          DoubleCheck.provider(ControlPanelFragmentFactory.create(builder.injectionModule));
      this.footerControlPanelFragmentProvider =
          DoubleCheck.provider(FooterControlPanelFragmentFactory.create(builder.injectionModule));
    }

    /**
     * Sets the presenter first, then the preview, control panel and footer fragments. Each get()
     * creates its object on first use within this subcomponent.
     */
    private CameraPreviewContainerFragment injectCameraPreviewContainerFragment(
        CameraPreviewContainerFragment instance) {
      PresenterInjector.injectPresenter(instance, presenterProvider.get());
      FragmentInjector.injectCameraPreviewFragment(instance, cameraPreviewFragmentProvider.get());
      FragmentInjector.injectControlPanelFragment(instance, controlPanelFragmentProvider.get());
      FragmentInjector.injectFooterControlPanelFragment(
          instance, footerControlPanelFragmentProvider.get());
      return instance;
    }

    @Override
    public void inject(CameraPreviewContainerFragment instance) {
      injectCameraPreviewContainerFragment(instance);
    }
  }

  /**
   * Builder for the container subcomponent, reached through
   * cameraPreviewContainerSubcomponentFactory.
   */
  private final class CameraPreviewContainerSubcomponentBuilder
      extends
          CameraPreviewContainerFragmentModule.CameraPreviewContainerSubcomponent.Builder {
    private InjectionModule injectionModule;

    private CameraPreviewContainerFragment cameraPreviewContainerFragment;

    @Override
    public CameraPreviewContainerFragmentModule.CameraPreviewContainerSubcomponent build() {
      // InjectionModule has no setter here either, so build() always uses a new default instance.
      if (injectionModule == null) {
        this.injectionModule = new InjectionModule();
      }
      if (cameraPreviewContainerFragment == null) {
        throw new IllegalStateException(
            CameraPreviewContainerFragment.class.getCanonicalName() + " must be set");
      }
      return new CameraPreviewContainerSubcomponentImpl(this);
    }

    @Override
    public void seedInstance(
        CameraPreviewContainerFragment cameraPreviewContainerFragment) {
      this.cameraPreviewContainerFragment = Preconditions.checkNotNull(cameraPreviewContainerFragment);
    }
  }

  /**
   * Subcomponent for SettingsActivity. It gives the activity a fragment dispatcher and its main
   * fragment.
   */
  private final class SettingsActivitySubcomponentImpl
      implements SettingsActivityModule.SettingsActivitySubcomponent {
    /**
     * Memoized main fragment from SettingsFragmentFactory, typed as BaseFragment.
     */
    private Provider<BaseFragment> mainFragmentProvider;

    private SettingsActivitySubcomponentImpl(SettingsActivitySubcomponentBuilder builder) {
      initialize(builder);
    }

    /**
     * The same six fragment classes as in the other two activity subcomponents, all resolved to
     * root-level builder providers. Any of these fragments can therefore be dispatched while
     * hosted by this activity.
     */
    @SuppressWarnings("unchecked")
    private Map<Class<? extends Fragment>,
            Provider<AndroidInjector.Factory<? extends Fragment>>>
        fragmentInjectorMap() {
      // The expected size of 6 matches the six entries. The map is rebuilt whenever
      // fragmentInjector() runs.
      return MapBuilder.<Class<? extends Fragment>,
              Provider<AndroidInjector.Factory<? extends Fragment>>>
          newMapBuilder(6)
          .put(
              CameraPreviewContainerFragment.class,
              (Provider) AppComponent.this.cameraPreviewContainerSubcomponentFactory)
          .put(
              FooterControlPanelFragment.class,
              (Provider) AppComponent.this.footerControlPanelSubcomponentFactory)
          .put(
              ControlPanelFragment.class,
              (Provider) AppComponent.this.controlPanelSubcomponentFactory)
          .put(
              CameraPreviewFragment.class,
              (Provider) AppComponent.this.cameraPreviewSubcomponentFactory)
          .put(
              CameraRollPhotoViewerFragment.class,
              (Provider) AppComponent.this.cameraRollPhotoViewerSubcomponentFactory)
          .put(
              SettingsFragment.class,
              (Provider) AppComponent.this.settingsFragmentSubcomponentFactory)
          .build();
    }

    @SuppressWarnings("unchecked")
    private void initialize(final SettingsActivitySubcomponentBuilder builder) {
      this.mainFragmentProvider =
          DoubleCheck.provider(
              SettingsFragmentFactory.create(builder.settingsModule));
    }

    /**
     * Creates a new dispatcher over a newly built map on each call. The only caller is the
     * activity injection method below.
     */
    private DispatchingAndroidInjector<Fragment> fragmentInjector() {
      return DispatchingAndroidInjector_Factory.<Fragment>newDispatchingAndroidInjector(
          fragmentInjectorMap());
    }

    /**
     * Sets the fragment dispatcher first, then the main fragment, which is created at the get()
     * call.
     */
    private SettingsActivity injectSettingsActivity(SettingsActivity instance) {
      ActivityFragmentInjector.injectFragments(instance, fragmentInjector());
      MainFragmentInjector.injectMainFragment(instance, mainFragmentProvider.get());
      return instance;
    }

    @Override
    public void inject(SettingsActivity instance) {
      injectSettingsActivity(instance);
    }
  }

  /**
   * Builder with a default SettingsModule and a SettingsActivity that must be seeded; a null seed
   * fails in seedInstance, a missing one in build().
   */
  private final class SettingsActivitySubcomponentBuilder
      extends
          SettingsActivityModule.SettingsActivitySubcomponent.Builder {
    private SettingsModule settingsModule;

    private SettingsActivity settingsActivity;

    @Override
    public SettingsActivityModule.SettingsActivitySubcomponent build() {
      if (settingsModule == null) {
        this.settingsModule = new SettingsModule();
      }
      if (settingsActivity == null) {
        throw new IllegalStateException(SettingsActivity.class.getCanonicalName() + " must be set");
      }
      return new SettingsActivitySubcomponentImpl(this);
    }

    @Override
    public void seedInstance(SettingsActivity settingsActivity) {
      this.settingsActivity = Preconditions.checkNotNull(settingsActivity);
    }
  }

  /**
   * Subcomponent for CameraRollActivity, which receives a fragment dispatcher and a camera roll
   * main fragment.
   */
  private final class CameraRollActivitySubcomponentImpl
      implements CameraRollActivityModule.CameraRollActivitySubcomponent {
    private Provider<BaseFragment> mainFragmentProvider;

    private CameraRollActivitySubcomponentImpl(CameraRollActivitySubcomponentBuilder builder) {
      initialize(builder);
    }

    /**
     * Identical six-entry fragment map, rebuilt per call, pointing at the root's fragment builder
     * providers.
     */
    @SuppressWarnings("unchecked")
    private Map<Class<? extends Fragment>,
            Provider<AndroidInjector.Factory<? extends Fragment>>>
        fragmentInjectorMap() {
      return MapBuilder.<Class<? extends Fragment>,
              Provider<AndroidInjector.Factory<? extends Fragment>>>
          newMapBuilder(6)
          .put(
              CameraPreviewContainerFragment.class,
              (Provider) AppComponent.this.cameraPreviewContainerSubcomponentFactory)
          .put(
              FooterControlPanelFragment.class,
              (Provider) AppComponent.this.footerControlPanelSubcomponentFactory)
          .put(
              ControlPanelFragment.class,
              (Provider) AppComponent.this.controlPanelSubcomponentFactory)
          .put(
              CameraPreviewFragment.class,
              (Provider) AppComponent.this.cameraPreviewSubcomponentFactory)
          .put(
              CameraRollPhotoViewerFragment.class,
              (Provider) AppComponent.this.cameraRollPhotoViewerSubcomponentFactory)
          .put(
              SettingsFragment.class,
              (Provider) AppComponent.this.settingsFragmentSubcomponentFactory)
          .build();
    }

    @SuppressWarnings("unchecked")
    private void initialize(final CameraRollActivitySubcomponentBuilder builder) {
      // The main fragment comes from CameraRollFragmentFactory using this builder's default
      // CameraRollModule.
      this.mainFragmentProvider =
          DoubleCheck.provider(
              CameraRollFragmentFactory.create(builder.cameraRollModule));
    }

    private DispatchingAndroidInjector<Fragment> fragmentInjector() {
      return DispatchingAndroidInjector_Factory.<Fragment>newDispatchingAndroidInjector(
          fragmentInjectorMap());
    }

    /**
     * Same two steps as the other activities: first the fragment dispatcher, then the memoized
     * main fragment.
     */
    private CameraRollActivity injectCameraRollActivity(CameraRollActivity instance) {
      ActivityFragmentInjector.injectFragments(instance, fragmentInjector());
      MainFragmentInjector.injectMainFragment(instance, mainFragmentProvider.get());
      return instance;
    }

    @Override
    public void inject(CameraRollActivity instance) {
      injectCameraRollActivity(instance);
    }
  }

  /**
   * Builder with a default CameraRollModule and a CameraRollActivity that must be seeded.
   */
  private final class CameraRollActivitySubcomponentBuilder
      extends
          CameraRollActivityModule.CameraRollActivitySubcomponent.Builder {
    private CameraRollModule cameraRollModule;

    private CameraRollActivity cameraRollActivity;

    @Override
    public CameraRollActivityModule.CameraRollActivitySubcomponent build() {
      if (cameraRollModule == null) {
        this.cameraRollModule = new CameraRollModule();
      }
      if (cameraRollActivity == null) {
        throw new IllegalStateException(
            CameraRollActivity.class.getCanonicalName() + " must be set");
      }
      return new CameraRollActivitySubcomponentImpl(this);
    }

    @Override
    public void seedInstance(CameraRollActivity cameraRollActivity) {
      this.cameraRollActivity = Preconditions.checkNotNull(cameraRollActivity);
    }
  }

  /**
   * Subcomponent for MainActivity, whose main fragment is the camera preview container.
   */
  private final class MainActivitySubcomponentImpl
      implements MainActivityModule.MainActivitySubcomponent {
    private Provider<BaseFragment> mainFragmentProvider;

    private MainActivitySubcomponentImpl(MainActivitySubcomponentBuilder builder) {
      initialize(builder);
    }

    /**
     * Identical six-entry fragment map, so the container and its children can be dispatched while
     * hosted by MainActivity.
     */
    @SuppressWarnings("unchecked")
    private Map<Class<? extends Fragment>,
            Provider<AndroidInjector.Factory<? extends Fragment>>>
        fragmentInjectorMap() {
      return MapBuilder.<Class<? extends Fragment>,
              Provider<AndroidInjector.Factory<? extends Fragment>>>
          newMapBuilder(6)
          .put(
              CameraPreviewContainerFragment.class,
              (Provider) AppComponent.this.cameraPreviewContainerSubcomponentFactory)
          .put(
              FooterControlPanelFragment.class,
              (Provider) AppComponent.this.footerControlPanelSubcomponentFactory)
          .put(
              ControlPanelFragment.class,
              (Provider) AppComponent.this.controlPanelSubcomponentFactory)
          .put(
              CameraPreviewFragment.class,
              (Provider) AppComponent.this.cameraPreviewSubcomponentFactory)
          .put(
              CameraRollPhotoViewerFragment.class,
              (Provider) AppComponent.this.cameraRollPhotoViewerSubcomponentFactory)
          .put(
              SettingsFragment.class,
              (Provider) AppComponent.this.settingsFragmentSubcomponentFactory)
          .build();
    }

    @SuppressWarnings("unchecked")
    private void initialize(final MainActivitySubcomponentBuilder builder) {
      // Built from this builder's default InjectionModule. When the container is later dispatched,
      // its own subcomponent creates a separate InjectionModule instance.
      this.mainFragmentProvider =
          DoubleCheck.provider(
              CameraPreviewContainerFragmentFactory.create(builder.injectionModule));
    }

    private DispatchingAndroidInjector<Fragment> fragmentInjector() {
      return DispatchingAndroidInjector_Factory.<Fragment>newDispatchingAndroidInjector(
          fragmentInjectorMap());
    }

    /**
     * Sets the fragment dispatcher and then the container fragment, created at this get() call.
     */
    private MainActivity injectMainActivity(MainActivity instance) {
      ActivityFragmentInjector.injectFragments(instance, fragmentInjector());
      MainFragmentInjector.injectMainFragment(instance, mainFragmentProvider.get());
      return instance;
    }

    @Override
    public void inject(MainActivity instance) {
      injectMainActivity(instance);
    }
  }

  /**
   * Builder with a default InjectionModule and a MainActivity that must be seeded before build().
   */
  private final class MainActivitySubcomponentBuilder
      extends
          MainActivityModule.MainActivitySubcomponent.Builder {
    private InjectionModule injectionModule;

    private MainActivity mainActivity;

    @Override
    public MainActivityModule.MainActivitySubcomponent build() {
      if (injectionModule == null) {
        this.injectionModule = new InjectionModule();
      }
      if (mainActivity == null) {
        throw new IllegalStateException(MainActivity.class.getCanonicalName() + " must be set");
      }
      return new MainActivitySubcomponentImpl(this);
    }

    @Override
    public void seedInstance(MainActivity mainActivity) {
      this.mainActivity = Preconditions.checkNotNull(mainActivity);
    }
  }

  /**
   * Root builder. Its only setter is for SystemServiceProvider; storage and camera modules cannot
   * be supplied from outside, so build() always creates default instances.
   */
  public static final class Builder {
    private SystemServiceProvider systemServiceProvider;

    private StorageModule storageModule;

    private CameraModule cameraModule;

    private Builder() {}

    /**
     * Checks the mandatory dependency before filling in defaults. A missing SystemServiceProvider
     * therefore fails with IllegalStateException before any module is created.
     */
    public ApplicationComponent build() {
      if (systemServiceProvider == null) {
        throw new IllegalStateException(
            SystemServiceProvider.class.getCanonicalName() + " must be set");
      }
      if (storageModule == null) {
        this.storageModule = new StorageModule();
      }
      if (cameraModule == null) {
        this.cameraModule = new CameraModule();
      }
      return new AppComponent(this);
    }

    /**
     * checkNotNull rejects null immediately. Returns this for chaining, e.g.
     * AppComponent.builder().systemServiceProvider(p).build().
     */
    public Builder systemServiceProvider(SystemServiceProvider systemServiceProvider) {
      this.systemServiceProvider = Preconditions.checkNotNull(systemServiceProvider);
      return this;
    }
  }
}
