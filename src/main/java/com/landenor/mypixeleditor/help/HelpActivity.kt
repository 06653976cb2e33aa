/*
 * Shows help topics loaded from a remote JSON address and opens a chosen link in a Custom Tab.
 * onCreate checks connectivity first. When offline it goes straight to the error layout; otherwise
 * it sets up the list and starts a HelpListLoader, whose callback installs a HelpAdapter or shows
 * a server error. Both failure paths pass through changeToDisabledUI, and links open through
 * goToWebSite.
 */
package com.landenor.mypixeleditor.help

import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.browser.customtabs.CustomTabsIntent
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.landenor.mypixeleditor.R
import com.landenor.mypixeleditor.util.MyAlert
import com.landenor.mypixeleditor.util.MyColorUtil
import com.landenor.mypixeleditor.util.MyNetworkUtil

class HelpActivity : AppCompatActivity(), AdapterView.OnItemClickListener {

    private lateinit var mRecyclerView: RecyclerView
    private var helpAdapter: HelpAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_help)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)

        // When offline, the method returns before mRecyclerView is assigned and before any loader
        // is started.
        if (!MyNetworkUtil.isInternetAvailable(this)) {
            val errDetail = getString(R.string.label_internet_disconnect_detail)
            changeToDisabledUI(REASON_INTERNET_UNAVAILABLE, errDetail)
            return
        }

        mRecyclerView = findViewById(R.id.help_list)
        mRecyclerView.layoutManager = LinearLayoutManager(this)
        mRecyclerView.addItemDecoration(DividerItemDecoration(this, DividerItemDecoration.VERTICAL))
        mRecyclerView.itemAnimator = DefaultItemAnimator()
        // The list's own size does not change with its items, which lets RecyclerView skip
        // relayout of itself on adapter updates.
        mRecyclerView.setHasFixedSize(true)

        val helpListLoader = HelpListLoader(SERVER_URL)
        helpListLoader.setHelpListLoaderListener(object : HelpListLoader.HelpListLoaderListener {
            // On failure, lastError becomes the detail line under the server-error title.
            override fun onHelpListLoadFinish(success: Boolean, lastError: String, items: List<HelpItem>) {
                if (success) {
                    helpAdapter = HelpAdapter(this@HelpActivity, items)
                    mRecyclerView.adapter = helpAdapter
                } else {
                    changeToDisabledUI(REASON_SERVER_ERROR, lastError)
                }
            }
        })
        helpListLoader.execute()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                finish()
                return true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Opens the URL of the item at the given position. It does nothing while helpAdapter is still
     * null, that is, before a successful load.
     */
    override fun onItemClick(parent: AdapterView<*>?, view: View, position: Int, id: Long) {
        val item = helpAdapter?.getItem(position)
        item?.let {
            goToWebSite(item.url)
        }
    }

    /**
     * Looks up the list with findViewById instead of mRecyclerView because on the offline path
     * that lateinit field was never assigned, and reading it would throw.
     */
    private fun changeToDisabledUI(reason: Int, errDetail: String) {

        val helpList = findViewById<RecyclerView>(R.id.help_list)
        helpList.visibility = View.INVISIBLE

        val layoutError = findViewById<LinearLayout>(R.id.layout_error)
        layoutError.visibility = View.VISIBLE

        // Any reason other than REASON_SERVER_ERROR is shown as a lost connection.
        val isServerError = reason == REASON_SERVER_ERROR

        val txtErrorTitle = findViewById<TextView>(R.id.txt_error_title)
        txtErrorTitle.text = getString(if (isServerError)
            R.string.label_server_error
        else
            R.string.label_internet_disconnected)

        val txtErrorDetail = findViewById<TextView>(R.id.txt_error_detail)
        txtErrorDetail.text = errDetail

        // The web button appears only for server errors, since opening a web page makes no sense
        // without a connection.
        if (isServerError) {
            val btnGoToWeb = findViewById<Button>(R.id.btn_go_to_web)
            btnGoToWeb.visibility = View.VISIBLE
        }

    }

    fun onBtnGoToWebClick(view: View) {
        goToWebSite("https://blog.example/category/%EB%A7%88%EC%9D%B4%ED%94%BD%EC%85%80%EC%97%90%EB%94%94%ED%84%B0")
    }

    private fun goToWebSite(url: String) {
        val builder = CustomTabsIntent.Builder()
        // Uses the theme's colorPrimary for the tab's toolbar, with slide animations for entering
        // and leaving.
        builder.setToolbarColor(MyColorUtil.getThemeColor(this, R.attr.colorPrimary))
        builder.setStartAnimations(this, R.anim.slide_in_right, R.anim.slide_out_left)
        builder.setExitAnimations(this, R.anim.slide_in_left, R.anim.slide_out_right)
        builder.setShowTitle(true)

        // decodeResource returns null when the drawable cannot be decoded as a bitmap, and then
        // the default close icon is kept.
        BitmapFactory.decodeResource(resources, R.drawable.ic_back_icon)?.let {
            builder.setCloseButtonIcon(it)
        }

        try {
            val customTabsIntent = builder.build()
            val referrer = url.substring(url.lastIndexOf('/'))

            // On API 22 and up the referrer is passed as a string extra; on older versions it is
            // passed as a parsed Uri.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                customTabsIntent.intent.putExtra(Intent.EXTRA_REFERRER_NAME, "android-app://$packageName$referrer")
            } else {
                customTabsIntent.intent.putExtra(Intent.EXTRA_REFERRER, Uri.parse("android-app://$packageName$referrer"))
            }
            customTabsIntent.launchUrl(this, Uri.parse(url))
        } catch (e: ActivityNotFoundException) {
            val detailMsg = getString(R.string.msg_err_app_execute)
            MyAlert.showErr(this, detailMsg, e.localizedMessage ?: "unknown error")
        }
    }

    /**
     * The two REASON codes are only compared with each other in changeToDisabledUI, so they just
     * need to differ.
     */
    companion object {
        private const val SERVER_URL = "https://app-server.example/app/mypixeleditor/android/help.json"
        private const val REASON_INTERNET_UNAVAILABLE = 1
        private const val REASON_SERVER_ERROR = 2
    }

}
