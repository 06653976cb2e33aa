/*
 * Shows the installed and latest known app versions, with a marker when a newer one exists, and
 * offers buttons to update, review, share, email and view licenses. onCreate works out
 * newVersionExist once from AppVersion and MySettings, and onBtnVersionClick relies on that flag
 * to decide whether to offer the update dialog. The onBtn methods each take a View, which is the
 * signature that layout onClick attributes call. The Up arrow closes the screen, and the license
 * button opens ShowLicenseActivity.
 */
package com.landenor.mypixeleditor.info

import android.content.ActivityNotFoundException
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.landenor.mypixeleditor.R
import com.landenor.mypixeleditor.common.C
import com.landenor.mypixeleditor.util.MyAlert
import com.landenor.mypixeleditor.util.MySettings
import com.landenor.mypixeleditor.version.AppVersion

class InformationActivity : AppCompatActivity() {
    /**
     * Set only in onCreate and read only by onBtnVersionClick, so it must be computed before any
     * button press can use it.
     */
    private var newVersionExist: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_information)

        // These show the Up arrow, whose press reaches onOptionsItemSelected as android.R.id.home.
        this.supportActionBar?.setDisplayHomeAsUpEnabled(true)
        this.supportActionBar?.setDisplayShowHomeEnabled(true)

        val currentVersion = AppVersion.getCurrentVersion(this)
        val latestVersion = MySettings.getLatestVersion(this)
        this.newVersionExist = AppVersion.isNewVersionExist(currentVersion, latestVersion)

        // The marker is only made visible here and never hidden, so it keeps the layout's own
        // visibility when no newer version exists.
        if (this.newVersionExist) {
            val imageView = findViewById<ImageView>(R.id.img_view_new_version)
            imageView.visibility = View.VISIBLE
        }

        val textView = findViewById<TextView>(R.id.txt_current_version)
        textView.text = currentVersion

        val textView2 = findViewById<TextView>(R.id.txt_latest_version)
        textView2.text = latestVersion
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                // finish() returns to whichever screen launched this one rather than to a declared
                // parent activity.
                finish()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    fun onBtnVersionClick(view: View) {
        // With no newer version the click is ignored; otherwise the user must confirm before the
        // store is opened.
        if (this.newVersionExist) {
            AlertDialog.Builder(this)
                    .setPositiveButton(
                            getString(R.string.update),
                            DialogInterface.OnClickListener { dialog, which ->
                                val intent = Intent(Intent.ACTION_VIEW)
                                intent.setData(Uri.parse(C.GOOGLE_PLAY_MARKET_APP_URL))

                                try {
                                    startActivity(intent)
                                } catch (e: ActivityNotFoundException) {
                                    MyAlert.showErr(this@InformationActivity, getString(R.string.msg_err_app_execute), getString(R.string.no_googleplay_app))
                                }
                            })
                    .setNegativeButton(getString(android.R.string.cancel), null)
                    .setMessage(getString(R.string.update_app))
                    .show()
        }
    }

    fun onBtnWriteReview(view: View) {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.setData(Uri.parse(C.GOOGLE_PLAY_MARKET_APP_URL))

        try {
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            MyAlert.showErr(this@InformationActivity, getString(R.string.msg_err_app_execute), getString(R.string.no_googleplay_app))
        }
    }

    fun onBtnRecommendToFriend(view: View) {
        val shareIntent = Intent(Intent.ACTION_SEND)
        shareIntent.type = "text/plain"
        shareIntent.putExtra(Intent.EXTRA_TEXT, C.GOOGLE_PLAY_WEB_APP_URL)
        // The chooser makes the system show the app picker on every share, even if the user has
        // set a default.
        startActivity(Intent.createChooser(shareIntent, getString(R.string.select_app)))
    }

    fun onBtnMailToClick(view: View) {
        val toAddresses = arrayOf("contact@developer.example")

        val intent = Intent(Intent.ACTION_SENDTO)
        // The bare "mailto:" scheme with ACTION_SENDTO limits handlers to email apps, and the
        // recipient goes in EXTRA_EMAIL instead.
        intent.setData(Uri.parse("mailto:"))
        intent.putExtra(Intent.EXTRA_EMAIL, toAddresses)
        // The subject is the app name in square brackets, for example "[Name]".
        intent.putExtra(Intent.EXTRA_SUBJECT, "[" + getString(R.string.app_name) + "]")

        // With no email app this click does nothing, unlike the store buttons, which show an
        // error.
        if (intent.resolveActivity(packageManager) != null) {
            startActivity(intent)
        }
    }

    fun onBtnOpenSourceClick(view: View) {
        startActivity(Intent(this, ShowLicenseActivity::class.java))
    }
}
