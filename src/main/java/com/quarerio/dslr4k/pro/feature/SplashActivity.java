/*
 * Shows the splash layout and, 100 ms later, navigates to MainActivity. It builds no fragments,
 * and the only thing it does with an added fragment is a null check. It has the same cached view
 * lookup as the main screen. Its Companion object declares no members.
 */
package com.quarerio.dslr4k.pro.feature;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import com.quarerio.dslr4k.pro.R;
import com.quarerio.dslr4k.pro.mvp.ActivityHelper;
import com.quarerio.dslr4k.pro.mvp.ActivityNavigator;

import java.util.HashMap;
import java.util.List;

import kotlin.collections.CollectionsKt;

public final class SplashActivity extends ActivityHelper {
   private HashMap cachedViews;

   /**
    * Has no members. The marker constructor only calls the private one.
    */
   public static final SplashActivity.Companion companion = new SplashActivity.Companion((DefaultConstructorMarker)null);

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
   protected List<Fragment> createFragments() {
      // The splash screen uses its layout and no fragments.
      return CollectionsKt.emptyList();
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // Must come before the lookup below; without the layout, splashBackground is not found, and
      // postDelayed would then be called on null.
      this.setContentView(R.layout.activity_splash);
      // Opens the main screen shortly after the splash layout is shown.
      this.findCachedView(R.id.splashBackground).postDelayed(new Runnable() {
         @Override
         public final void run() {
            // Runs on the UI thread once the 100 ms delay set on the view has passed.
            ActivityNavigator.DefaultImpls.navigateTo(SplashActivity.this, new Intent(SplashActivity.this, MainActivity.class), false, 0, 6, null);
         }
      }, 100L);
   }

   @Override
   protected void onFragmentAdded(Fragment fragment) {
      // Throws if fragment is null; otherwise nothing happens, and createFragments supplies none.
      Intrinsics.checkParameterIsNotNull(fragment, "fragment");
   }

   public static final class Companion {
      private Companion() {
      }

      public Companion(DefaultConstructorMarker marker) {
         this();
      }
   }
}
