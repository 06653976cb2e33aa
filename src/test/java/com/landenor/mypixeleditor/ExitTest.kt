/*
 * Checks what Back does on the main screen. It closes an open drawer first; otherwise it shows
 * ExitAppDialog, whose buttons finish the app, one of them after opening the store page.
 * onBackPressed is deprecated, hence the suppression on the whole class.
 */
package com.landenor.mypixeleditor

import android.os.Looper
import android.view.View
import android.widget.Button
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.google.android.gms.ads.AdView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** Back on the main screen and ExitAppDialog. */
@Suppress("DEPRECATION")
@RunWith(RobolectricTestRunner::class)
class ExitTest {
    private val activity = startMain()

    /**
     * Returns the latest dialog after Back, or null when none was ever shown. A dialog of any
     * other type makes the cast throw.
     */
    private fun back(): ExitAppDialog? {
        activity.onBackPressed()
        idle()
        return ShadowDialog.getLatestDialog() as ExitAppDialog?
    }

    @Test
    fun backClosesAnOpenDrawerFirst() {
        val drawer = activity.findViewById<DrawerLayout>(R.id.drawer_layout)
        // Opened without animation, so Back finds the drawer already fully open.
        drawer.openDrawer(GravityCompat.START, false)
        assertNull(back())
        // The drawer's close animation only advances when computeScroll runs as time passes. Fifty
        // steps of 20 ms give it one second of clock time.
        repeat(50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            drawer.computeScroll()
        }
        assertFalse(drawer.isDrawerOpen(GravityCompat.START))
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun backShowsTheExitDialogAndBackAgainDismissesIt() {
        val dialog = back()!!
        assertTrue(dialog.isShowing)
        assertTrue(dialog.findViewById<View>(R.id.adView) is AdView)
        // NATIVE graphics measures the text, so a button label that wraps to a second line fails
        // here.
        for (id in listOf(R.id.btn_review, R.id.btn_exit)) assertEquals(1, dialog.findViewById<Button>(id).lineCount)
        back()
        assertFalse(dialog.isShowing)
    }

    @Test
    fun exitFinishesTheAppAndReviewOpensTheStoreThenFinishes() {
        back()!!.findViewById<View>(R.id.btn_exit).performClick()
        assertTrue(activity.isFinishing)

        // A new activity is needed because the first one is already finishing. This time the
        // dialog is read without idling first.
        val again = startMain()
        again.onBackPressed()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_review).performClick()
        assertEquals(STORE_PAGE, shadowOf(again).nextStartedActivity.data)
        assertTrue(again.isFinishing)
    }
}
