/*
 * Opens Information from the drawer after storing a latest version in MySettings. It then presses
 * the screen's buttons by their labels and checks the intents or dialogs that follow. The
 * installed version reads 1.0.0 here, so a stored 1.2.0 counts as newer and an equal one does not.
 */
package com.landenor.mypixeleditor

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.landenor.mypixeleditor.info.InformationActivity
import com.landenor.mypixeleditor.info.ShowLicenseActivity
import com.landenor.mypixeleditor.util.MySettings
import com.landenor.mypixeleditor.version.VersionCheckResult
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** Drawer Information, its buttons and the open source licences. */
@RunWith(RobolectricTestRunner::class)
class InformationTest {
    /**
     * The result must be stored before the drawer item is chosen, so the screen can read it when
     * it starts.
     */
    private fun open(latestVersion: String): InformationActivity {
        val main = startMain()
        MySettings.setLatestVersionInfo(main, VersionCheckResult().apply { mLatestVer = latestVersion })
        main.drawer(R.id.nav_information)
        return Robolectric.buildActivity(InformationActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
    }

    /**
     * Finds the Button in the window whose text matches the label. single() fails when none or
     * several match, so labels must stay unique on this screen.
     */
    private fun Activity.press(label: Int) {
        val found = ArrayList<View>()
        window.decorView.findViewsWithText(found, getString(label), View.FIND_VIEWS_WITH_TEXT)
        found.filterIsInstance<Button>().single().performClick()
        idle()
    }

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun Activity.mark() = findViewById<View>(R.id.img_view_new_version).visibility

    @Test
    fun showsBothVersionsAndOffersTheUpdateOnlyWhenTheLatestIsNewer() {
        val current = open("1.0.0")
        assertEquals("1.0.0", current.text(R.id.txt_current_version))
        assertEquals("1.0.0", current.text(R.id.txt_latest_version))
        // With equal versions, the new-version mark stays hidden and pressing Version opens no
        // dialog.
        assertEquals(View.GONE, current.mark())
        current.press(R.string.version)
        assertNull(ShadowDialog.getLatestDialog())

        val older = open("1.2.0")
        assertEquals("1.2.0", older.text(R.id.txt_latest_version))
        assertEquals(View.VISIBLE, older.mark())
        // A newer version makes Version ask about updating, and the positive button opens the
        // store page.
        older.press(R.string.version)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(STORE_PAGE, shadowOf(older).nextStartedActivity.data)
    }

    @Test
    fun eachButtonSendsItsIntent() {
        val info = open("1.0.0")
        info.press(R.string.write_review)
        assertEquals(STORE_PAGE, shadowOf(info).nextStartedActivity.data)
        // From here on, an activity starts only if something resolves it. No store app is
        // installed, so the second press of the same label fails to start and the app shows its
        // error dialog, whose expected message ends with a newline.
        shadowOf(info.application).checkActivities(true)
        info.press(R.string.write_review)
        val alert = shadowOf(ShadowAlertDialog.getLatestAlertDialog())
        assertEquals(info.getString(R.string.msg_err_app_execute), alert.title)
        assertEquals(info.getString(R.string.no_googleplay_app) + "\n", alert.message)
        // Switched back off so the later presses start their intents without the resolve check.
        shadowOf(info.application).checkActivities(false)

        // Recommend wraps a text share of the store address in a chooser.
        info.press(R.string.recommend_to_friend)
        val chooser = shadowOf(info).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        @Suppress("DEPRECATION")
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("https://play.google.com/store/apps/details?id=com.landenor.mypixeleditor", share.getStringExtra(Intent.EXTRA_TEXT))

        // Gives the package manager a mail app that answers mailto SENDTO intents before pressing
        // Mail. The started intent is expected to be the mailto one with the subject set, not a
        // chooser.
        val mailApp = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "mail.example"; name = "Mail" } }
        shadowOf(info.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")), mailApp)
        info.press(R.string.mail_to)
        val mail = shadowOf(info).nextStartedActivity
        assertEquals(Uri.parse("mailto:"), mail.data)
        assertEquals("[MyPixelEditor]", mail.getStringExtra(Intent.EXTRA_SUBJECT))

        info.press(R.string.open_source_license)
        // The licence screen must show the assets file unchanged. The path is relative to the
        // module folder that the tests run in.
        val licence = Robolectric.buildActivity(ShowLicenseActivity::class.java, shadowOf(info).nextStartedActivity).setup().get()
        assertEquals(File("src/main/assets/license.txt").readText(), licence.text(R.id.txt_open_source_license))
    }
}
