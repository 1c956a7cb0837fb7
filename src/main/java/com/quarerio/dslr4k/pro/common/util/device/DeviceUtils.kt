package com.quarerio.dslr4k.pro.common.util.device

import android.app.Activity
import android.content.Context
import android.support.v4.app.ActivityCompat
import android.support.v4.app.FragmentActivity
import android.widget.Toast
import com.quarerio.dslr4k.pro.core.utils.common.AppUtils

class DeviceUtils {
    companion object {
        fun hasPermissions(activity: Activity, permissions: Array<String>): Boolean =
                AppUtils.hasPermissions(activity, permissions)

        fun getLocationPermission(): String = AppUtils.locationPermission()

        /**
         * Asks for the permissions; when the system advises a rationale, its text is shown first.
         */
        fun requestPermissions(activity: FragmentActivity, permissions: Array<String>, requestCode: Int, rationaleRes: Int) {
            if (permissions.any { ActivityCompat.shouldShowRequestPermissionRationale(activity, it) }) {
                Toast.makeText(activity, rationaleRes, Toast.LENGTH_LONG).show()
            }
            ActivityCompat.requestPermissions(activity, permissions, requestCode)
        }

        /**
         * The version name and code of the app; the code is -1 when the package cannot be read.
         */
        fun getAppVersion(context: Context): Pair<String, Int> = try {
            val info = context.packageManager.getPackageInfo(context.packageName, 0)
            Pair(info.versionName ?: "", info.versionCode)
        } catch (e: Exception) {
            Pair("", -1)
        }
    }
}
