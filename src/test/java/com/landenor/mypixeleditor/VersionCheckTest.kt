/*
 * Each test serves a version.json through ServedFiles, starts MainActivity and then polls with
 * waitUntil, since the check's answer arrives asynchronously, before asserting on the dialogs
 * shown and on what MySettings stored. The @After hook clears the served files so that one test's
 * version.json cannot reach the next. The last test holds the check's tasks in a paused executor
 * to decide when the answer lands relative to the activity's lifecycle.
 */
package com.landenor.mypixeleditor

import android.content.DialogInterface
import android.widget.CheckBox
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.landenor.mypixeleditor.util.MySettings
import com.landenor.mypixeleditor.version.NoticeDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.util.concurrent.PausedExecutorService
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPausedAsyncTask

/** The version check at start, against version.json served by the app server stand-in. */
@RunWith(RobolectricTestRunner::class)
class VersionCheckTest {
    @After
    fun clearServedFiles() = ServedFiles.clear()

    /**
     * The JSON is built by string templates, so minimum and latest go in quoted and notice as a
     * bare number; ask_review is always true.
     */
    private fun serveVersion(minimum: String, notice: Int, latest: String = "2.1.0") = ServedFiles.serve(
        "version.json",
        """{"version": "$latest", "minimum_version": "$minimum", "update_message": "Please update.",
           "notice_version": $notice, "notice_title": "News", "notice_message": "Free brushes.", "ask_review": true}"""
    )

    @Test
    fun belowTheMinimumVersionTheUpdateDialogShowsAndExitFinishes() {
        serveVersion("2.0.0", 0)
        val main = startMain()
        // Polls because the dialog only appears once the check's answer has come back.
        waitUntil { ShadowDialog.getLatestDialog() is AlertDialog }
        assertEquals("2.1.0", MySettings.getLatestVersion(main))
        val update = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("Please update.", update.findViewById<TextView>(android.R.id.message)!!.text.toString())
        // The negative button is the exit; the activity should be finishing after it.
        update.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        idle()
        assertTrue(main.isFinishing)
    }

    @Test
    fun aLatestVersionWithFewerPartsThanTheInstalledOneIsStored() {
        // The test passes once 1.0 is stored, and waitUntil throws timed out otherwise.
        serveVersion("1.0", 0, "1.0")
        val main = startMain()
        waitUntil { MySettings.getLatestVersion(main) == "1.0" }
    }

    /**
     * The notice is a dialog fragment tagged no_tag; null means it was never shown.
     */
    private fun MainActivity.notice() = supportFragmentManager.findFragmentByTag("no_tag") as NoticeDialog?

    @Test
    fun aNewNoticeShowsUntilDontShowAgainIsTickedThenTheNewFeatureRuleRuns() {
        serveVersion("1.0.0", 3)
        val first = startMain()
        waitUntil { first.notice() != null }
        val notice = first.notice()!!.dialog as AlertDialog
        assertEquals("Free brushes.", notice.findViewById<TextView>(R.id.txt_message)!!.text.toString())
        // Ticking don't-show-again before confirming is what stores notice version 3.
        notice.findViewById<CheckBox>(R.id.chk_no_more_show)!!.isChecked = true
        notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(true, MySettings.getDSNotice(first))
        assertEquals(3, MySettings.getDSNoticeVersion(first))
        // This stays -1 on the first start; the second start should set it to 0 and show no
        // notice, because version 3 is already dismissed.
        assertEquals(-1, MySettings.getLocalNewFeatureViewVersion(first))

        val second = startMain()
        waitUntil { MySettings.getLocalNewFeatureViewVersion(second) == 0 }
        assertEquals(null, second.notice())
    }

    @Test
    fun aNoticeArrivingWhileStoppedShowsOnRestartAndNoneAfterDestroy() {
        serveVersion("1.0.0", 3)
        // Holding the check tasks lets both activities reach stopped or destroyed before any
        // answer is delivered by runAll.
        val checks = PausedExecutorService()
        ShadowPausedAsyncTask.overrideExecutor(checks)
        val stopped = Robolectric.buildActivity(MainActivity::class.java).setup().pause().stop()
        val destroyed = Robolectric.buildActivity(MainActivity::class.java).setup().pause().stop().destroy()
        checks.runAll()
        idle()
        assertEquals(null, destroyed.get().notice())
        stopped.restart().start().resume()
        idle()
        assertTrue(stopped.get().notice()!!.dialog!!.isShowing)
    }
}
