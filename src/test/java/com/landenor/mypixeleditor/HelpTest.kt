/*
 * Opens Help from the drawer and checks its list and error panels against files that ServedFiles
 * places on the local app server. The tests wait for the list or the panel before asserting,
 * because Help loads in the background. The offline case is the exception: its panel is expected
 * as soon as setup returns.
 */
package com.landenor.mypixeleditor

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.landenor.mypixeleditor.help.HelpActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Drawer Help: the list served as help.json, and its error panels. */
@RunWith(RobolectricTestRunner::class)
class HelpTest {
    private val connectivity = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    /**
     * Every test in the JVM shares the served folder, so a help.json left behind would reach the
     * next test.
     */
    @After
    fun clearServedFiles() = ServedFiles.clear()

    private fun openHelp(): HelpActivity {
        val main = startMain()
        main.drawer(R.id.nav_help)
        // HelpActivity is built from the intent the drawer actually started, so it gets the same
        // extras and data.
        return Robolectric.buildActivity(HelpActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
    }

    private fun HelpActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun HelpActivity.visibility(id: Int) = findViewById<View>(id).visibility

    @Test
    fun listsTheServedTitlesAndATapOpensTheItemsPage() {
        ServedFiles.serveShipped("help.json")
        val help = openHelp()
        val list = help.findViewById<RecyclerView>(R.id.help_list)
        // Position 0 has a view holder only after the list is loaded, given an adapter and laid
        // out.
        waitUntil { list.adapter != null && list.findViewHolderForAdapterPosition(0) != null }
        assertEquals(4, list.adapter!!.itemCount)
        val first = list.findViewHolderForAdapterPosition(0)!!.itemView as TextView
        assertEquals("Drawing with the brush and the eraser", first.text.toString())
        first.performClick()
        val page = shadowOf(help).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, page.action)
        assertEquals(Uri.parse("https://app-server.example/help/draw.html"), page.data)
        assertEquals(View.GONE, help.visibility(R.id.layout_error))
    }

    @Test
    fun offlineShowsTheDisconnectedPanel() {
        // With no active network, Help shows the disconnected panel and hides the web button.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        val help = openHelp()
        assertEquals(View.VISIBLE, help.visibility(R.id.layout_error))
        assertEquals(help.getString(R.string.label_internet_disconnected), help.text(R.id.txt_error_title))
        assertEquals(View.GONE, help.visibility(R.id.btn_go_to_web))
    }

    @Test
    fun aMissingOrBrokenHelpFileShowsTheServerErrorPanelAndItsWebButton() {
        // null serves nothing, so help.json is missing; the second case is JSON cut off inside its
        // array. Both cases must end on the server-error panel, whose web button opens the blog
        // host.
        for (broken in listOf(null, "{\"list_help_item\": [")) {
            if (broken != null) ServedFiles.serve("help.json", broken)
            val help = openHelp()
            waitUntil { help.visibility(R.id.layout_error) == View.VISIBLE }
            assertEquals(help.getString(R.string.label_server_error), help.text(R.id.txt_error_title))
            assertEquals(View.VISIBLE, help.visibility(R.id.btn_go_to_web))
            help.findViewById<View>(R.id.btn_go_to_web).performClick()
            assertEquals("blog.example", shadowOf(help).nextStartedActivity.data!!.host)
        }
    }
}
