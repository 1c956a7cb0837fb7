package com.quarerio.dslr4k.pro;

import android.support.v4.content.FileProvider;

import com.quarerio.dslr4k.pro.imagesave.CollectiveRotationHelper;

import io.paperdb.Paper;

import java.util.HashMap;

import org.robolectric.util.ReflectionHelpers;

/**
 * The app as Robolectric starts it for each test. Each test is a new process for the app, but the
 * JVM keeps static state between tests: Paper's book (emptied here), the analytics tracker,
 * FileProvider's roots and the header's rotation thread (dropped here).
 */
public class TestMomentApplication extends MomentApplication {
    @Override
    public void onCreate() {
        Paper.init(this);
        Paper.book().destroy();
        ReflectionHelpers.setStaticField(MomentApplication.class, "tracker", null);
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
        ReflectionHelpers.setStaticField(CollectiveRotationHelper.class, "backgroundThread", null);
        super.onCreate();
    }
}
