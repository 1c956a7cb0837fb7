/*
 * Hosts the main single-fragment screen. It reports the camera screen's analytics string id and
 * returns false from shouldHandleBack. On a configuration change it logs the new configuration and
 * then acts on the orientation: landscape clears the inherited portrait flag and applies the
 * landscape layout, portrait sets the flag, and any other orientation only gets the log line.
 * Views looked up by id are kept in a map that is created on the first lookup.
 */
package com.quarerio.dslr4k.pro.feature;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;

import com.quarerio.dslr4k.pro.R;
import com.quarerio.dslr4k.pro.mvp.SingleFragmentActivity;
import com.quarerio.dslr4k.pro.base.util.logging.Logger;

import java.util.HashMap;

public final class MainActivity extends SingleFragmentActivity {
  /**
   * Maps boxed view ids to the views found. A lookup that found null is stored as null, so the
   * next call for that id searches again.
   */
  private HashMap cachedViews;

  // Looks a view up once by id and keeps it for later calls.
  @Override
  public View findCachedView(int id) {
     if(this.cachedViews == null) {
        this.cachedViews = new HashMap();
     }

     View view = (View)this.cachedViews.get(Integer.valueOf(id));
     if(view == null) {
        view = this.findViewById(id);
        this.cachedViews.put(Integer.valueOf(id), view);
     }

     return view;
  }

  @Override
  public int getScreenAnalyticsTrackId() {
     return R.string.camera_screen_ga_id;
  }

  @Override
  public boolean shouldHandleBack() {
     return false;
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
     Intrinsics.checkParameterIsNotNull(newConfig, "newConfig");
     super.onConfigurationChanged(newConfig);
     Logger logger = Logger.INSTANCE;
     String simpleName = this.getClass().getSimpleName();
     Intrinsics.checkExpressionValueIsNotNull(simpleName, "javaClass.simpleName");
     logger.d(simpleName, "Configuration change! " + newConfig);
     // Only landscape and portrait are matched; an undefined orientation leaves the portrait flag
     // as it was.
     if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
        simpleName = this.getClass().getSimpleName();
        Intrinsics.checkExpressionValueIsNotNull(simpleName, "javaClass.simpleName");
        logger.d(simpleName, "landscape");
        // The flag is cleared before applyLandscapeMode is called, so it already holds false while
        // that method runs.
        this.setPortraitMode(false);
        this.applyLandscapeMode();
     } else if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
        simpleName = this.getClass().getSimpleName();
        Intrinsics.checkExpressionValueIsNotNull(simpleName, "javaClass.simpleName");
        logger.d(simpleName, "portrait");
        this.setPortraitMode(true);
     }

  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
     // Runs before super.onCreate, so whatever it sets is in place before the base activity's
     // creation code runs.
     this.configureBeforeCreate(false);
     super.onCreate(savedInstanceState);
  }
}
