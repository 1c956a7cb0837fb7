package com.quarerio.dslr4k.pro;

import io.paperdb.Paper;

/**
 * The app as Robolectric starts it for each test. Paper keeps its book for the whole JVM, so it is
 * emptied here: no test sees another's stored settings.
 */
public class TestMomentApplication extends MomentApplication {
    @Override
    public void onCreate() {
        Paper.init(this);
        Paper.book().destroy();
        super.onCreate();
    }
}
