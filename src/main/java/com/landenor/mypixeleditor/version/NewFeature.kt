/*
 * Shows a dialog with the newest entry of a feature-note array and keeps the last acknowledged
 * index in MySettings.
 */
package com.landenor.mypixeleditor.version

import android.content.Context

import androidx.appcompat.app.AlertDialog

import com.landenor.mypixeleditor.R
import com.landenor.mypixeleditor.util.MySettings

object NewFeature {
    /** New feature info; the last entry is the one shown. **/
    private val ARR_NEW_FEATURE: Array<String> = arrayOf<String>(
        "dummy"
    )

    fun showNewFeatureAsNeeded(context: Context) {
        val currLocalVersion = MySettings.getLocalNewFeatureViewVersion(context)
        // The index of the last entry acts as the version, so one entry gives 0.
        val newFeatureVersion = ARR_NEW_FEATURE.size - 1

        // First run: mark the current features as already seen
        if (currLocalVersion == -1) {
            MySettings.setLocalNewFeatureViewVersion(context, newFeatureVersion)
            return
        }

        if (currLocalVersion >= newFeatureVersion) return

        // The index is saved only from the OK button, so closing the dialog any other way lets it
        // show again on the next call.
        AlertDialog.Builder(context)
            .setTitle(R.string.msg_new_feature_added)
            .setMessage(ARR_NEW_FEATURE[newFeatureVersion])
            .setPositiveButton(android.R.string.ok) { _, _ ->
                MySettings.setLocalNewFeatureViewVersion(context, newFeatureVersion)
            }
            .show()
    }
}
