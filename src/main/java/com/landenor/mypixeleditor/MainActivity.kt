/*
 * Hosts the editor screen: it wires a pixel board view to a color swatch, a brush selector,
 * undo/redo buttons, an options menu and a navigation drawer. Drawer actions open size pickers,
 * save and load slot dialogs, settings, help and info screens. Saving captures the board on the UI
 * thread, then writes a PNG and a database row on a worker thread and posts a toast back to the
 * UI. At startup a version check runs asynchronously, and its result decides whether to show a
 * forced-update dialog, a notice dialog or a new-feature prompt. The back key closes the drawer
 * first, then toggles a prebuilt exit dialog.
 */
package com.landenor.mypixeleditor

import android.content.ActivityNotFoundException
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.InputType
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.Toast
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import co.ceryle.radiorealbutton.RadioRealButton
import co.ceryle.radiorealbutton.RadioRealButtonGroup
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.material.navigation.NavigationView
import com.jaredrummler.android.colorpicker.ColorPickerDialog
import com.jaredrummler.android.colorpicker.ColorPickerDialogListener
import com.landenor.mypixeleditor.board.BrushType
import com.landenor.mypixeleditor.board.MyPixelBoard
import com.landenor.mypixeleditor.board.PixelBoardListener
import com.landenor.mypixeleditor.common.C
import com.landenor.mypixeleditor.common.TextInputHelperDialog
import com.landenor.mypixeleditor.database.AppDatabase
import com.landenor.mypixeleditor.database.dao.BoardDataDao
import com.landenor.mypixeleditor.database.entity.BoardData
import com.landenor.mypixeleditor.help.HelpActivity
import com.landenor.mypixeleditor.info.InformationActivity
import com.landenor.mypixeleditor.save.SaveLoadDialog
import com.landenor.mypixeleditor.util.MyAlert
import com.landenor.mypixeleditor.util.MyBoardUtil
import com.landenor.mypixeleditor.util.MyDateTimeUtil
import com.landenor.mypixeleditor.util.MySettings
import com.landenor.mypixeleditor.version.AppVersion
import com.landenor.mypixeleditor.version.NewFeature
import com.landenor.mypixeleditor.version.NoticeDialog
import com.landenor.mypixeleditor.version.VersionCheckResult
import com.landenor.mypixeleditor.version.VersionChecker
import java.io.File

/**
 * Implements the color picker and drawer listeners itself, so picker results arrive in
 * onColorSelected and drawer clicks in onNavigationItemSelected.
 */
class MainActivity : AppCompatActivity(), ColorPickerDialogListener, NavigationView.OnNavigationItemSelectedListener {
    companion object {
        /**
         * Request code for the settings screen; onActivityResult matches it before reloading the
         * grid color.
         */
        private const val REQ_SETTINGS = 1
    }

    private lateinit var adView: AdView
    /**
     * Built once at the end of onCreate and reused by onBackPressed; it stays null only until
     * onCreate has run.
     */
    private var exitDialog: ExitAppDialog? = null
    
    /**
     * Bound in onCreate; touching it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var pixelBoard: MyPixelBoard
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_main)
        pixelBoard = findViewById(R.id.pixel_board)
        adView = findViewById(R.id.adView)
        val adRequest: AdRequest = AdRequest.Builder().build()
        adView.loadAd(adRequest)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        
        val drawer = findViewById<DrawerLayout>(R.id.drawer_layout)
        // The toggle links the toolbar's drawer button to the drawer, and syncState makes its
        // indicator match whether the drawer is open or closed.
        val toggle: ActionBarDrawerToggle = ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close)
        drawer.addDrawerListener(toggle)
        toggle.syncState()
        val navigationView = findViewById<NavigationView>(R.id.nav_view)
        navigationView.setNavigationItemSelectedListener(this)
        // Keeps the swatch in step whenever the board reports a new brush color, so the swatch
        // does not depend only on picker results.
        pixelBoard.setPixelBoardListener(object : PixelBoardListener {
            override fun onBrushColorChanged(newColor: Int) {
                findViewById<View>(R.id.view_color).setBackgroundColor(newColor)
            }
        })
        val viewColor = findViewById<View>(R.id.view_color)
        viewColor.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // A custom-type picker with an empty title that offers presets and free choice;
                // because this activity implements ColorPickerDialogListener, the chosen color
                // comes back through onColorSelected.
                val builder: ColorPickerDialog.Builder = ColorPickerDialog.newBuilder().setDialogType(ColorPickerDialog.TYPE_CUSTOM).setDialogTitle(R.string.empty_string).setAllowCustom(true).setAllowPresets(true)
                builder.show(this@MainActivity)
            }
        })
        
        
        val rg: RadioRealButtonGroup = findViewById(R.id.rg_object)
        rg.setOnClickedButtonListener(object : RadioRealButtonGroup.OnClickedButtonListener {
            override fun onClickedButton(button: RadioRealButton?, position: Int) {
                // Positions 0 to 3 must follow the button order of the group in the layout; any
                // other position leaves the current brush unchanged.
                when (position) {
                    0 -> pixelBoard.setCurrentBrush(BrushType.Brush)
                    1 -> pixelBoard.setCurrentBrush(BrushType.Eraser)
                    2 -> pixelBoard.setCurrentBrush(BrushType.Spoid)
                    3 -> pixelBoard.setCurrentBrush(BrushType.Hand)
                }
            }
        })
        
        val btnUndo = findViewById<Button>(R.id.btn_undo)
        btnUndo.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                pixelBoard.undo()
            }
        })
        val btnRedo = findViewById<Button>(R.id.btn_redo)
        btnRedo.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                pixelBoard.redo()
            }
        })
        
        appVersionCheck()
        
        // The exit dialog and its listener are created here once, so each back press only shows or
        // dismisses the same instance.
        val dialog: ExitAppDialog = ExitAppDialog(this)
        dialog.setExitAppDialogListener(object : ExitAppDialog.ExitAppDialogListener {
            override fun onReviewBtnClick() {
                val intent: Intent = Intent(Intent.ACTION_VIEW, Uri.parse(C.GOOGLE_PLAY_MARKET_APP_URL))
                try {
                    startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    MyAlert.showErr(this@MainActivity, getString(R.string.msg_err_app_execute), getString(R.string.msg_no_googleplay_app))
                }
                // The activity finishes whether or not the store page could be opened.
                finish()
            }
            
            override fun onExitBtnClick() {
                finish()
            }
        })
        dialog.create()
        exitDialog = dialog
    }
    
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.menu_main, menu)
        return true
    }
    
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Assigns the current size back through the property setter, so this item's effect is
            // whatever that setter does on assignment.
            R.id.action_remove_all -> pixelBoard.boardSize = pixelBoard.boardSize
            // The third argument is the only difference from the preview item below; true is
            // passed for the save-as-image action.
            R.id.action_save_as_image -> PreviewDialog.newInstance(pixelBoard.boardSize, pixelBoard.getPixelData(), true).show(supportFragmentManager, null)
            R.id.action_preview -> PreviewDialog.newInstance(pixelBoard.boardSize, pixelBoard.getPixelData(), false).show(supportFragmentManager, null)
        }
        
        return super.onOptionsItemSelected(item)
    }
    
    override fun onBackPressed() {
        val drawer = findViewById<DrawerLayout>(R.id.drawer_layout)
        // An open drawer takes priority over the exit dialog, so the first back press only closes
        // it.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START)
        } else {
            val dialog: ExitAppDialog? = exitDialog
            if (dialog != null) {
                // A second back press while the dialog is up dismisses it instead of stacking
                // another show.
                if (!dialog.isShowing) {
                    dialog.show()
                } else {
                    dialog.dismiss()
                }
            }
        }
    }
    
    /**
     * dialogId is ignored because only one picker is ever shown; the swatch and the board brush
     * are both updated so they agree.
     */
    override fun onColorSelected(dialogId: Int, color: Int) {
        findViewById<View>(R.id.view_color).setBackgroundColor(color)
        pixelBoard.brushColor = color
    }
    
    override fun onDialogDismissed(dialogId: Int) {
    }
    
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        // Handle navigation view item clicks here.
        when (item.itemId) {
            R.id.nav_new -> {
                // The index of each label is the `which` value handled below: 0 is 32, 1 is 64, 2
                // is 128, and 3 opens custom input.
                val arrSize: Array<CharSequence> = arrayOf(getString(R.string.size_32x32), getString(R.string.size_64x64), getString(R.string.size_128x128), getString(R.string.custom))
                val builder: AlertDialog.Builder = AlertDialog.Builder(this)
                builder.setTitle(getString(R.string.select_board_size))
                builder.setItems(arrSize, object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface, which: Int) {
                        when (which) {
                            0 -> {
                                pixelBoard.boardSize = 32
                                // requestLayout asks the view to measure again, since a new size
                                // can change how the board lays itself out.
                                pixelBoard.requestLayout()
                            }
                            
                            1 -> {
                                pixelBoard.boardSize = 64
                                pixelBoard.requestLayout()
                            }
                            
                            2 -> {
                                pixelBoard.boardSize = 128
                                pixelBoard.requestLayout()
                            }
                            
                            3 -> {
                                // The custom size is applied only from this callback, after the
                                // list dialog has already been dismissed.
                                val dlg: TextInputHelperDialog = TextInputHelperDialog(this@MainActivity, object : TextInputHelperDialog.TextInputListener {
                                    override fun onTextInputComplete(inputText: String) {
                                        // The field also takes a sign and a decimal point; text
                                        // that is no whole number is ignored like empty input.
                                        val boardSize: Int = inputText.trim().toIntOrNull() ?: return
                                        // Accepted sizes run from 32 to 128 inclusive: "48" gives
                                        // a 48 board, "200" fails the max check, "-5" fails the
                                        // min check, and "12.5" fails to parse and is ignored.
                                        if (boardSize < 32) {
                                            MyAlert.showErr(this@MainActivity, getString(R.string.err_input_value), getString(R.string.err_input_value_min, 32))
                                            return
                                        }
                                        if (boardSize > 128) {
                                            MyAlert.showErr(this@MainActivity, getString(R.string.err_input_value), getString(R.string.err_input_value_max, 128))
                                            return
                                        }
                                        pixelBoard.boardSize = boardSize
                                        pixelBoard.requestLayout()
                                    }
                                })
                                dlg.setInputType(InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_SIGNED or InputType.TYPE_NUMBER_FLAG_DECIMAL)
                                val msg: String = getString(R.string.input_board_size, 32, 128)
                                dlg.setMessage(msg)
                                dlg.show()
                            }
                        }
                        // Dismisses the size list for every choice; for choice 3 the text input
                        // dialog stays open on its own.
                        dialog.dismiss()
                    }
                })
                builder.create().show()
            }
            
            R.id.nav_save -> {
                // Init for board data(save & load)
                val dao: BoardDataDao = AppDatabase.getInstance(applicationContext).boardDataDao()
                val saveDlg: SaveLoadDialog = SaveLoadDialog.newInstance(true)
                saveDlg.setOnSaveClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        // The clicked slot view must carry an Int tag; any other tag type makes
                        // this cast throw ClassCastException.
                        val slotId: Long = (view.tag as Int).toLong()
                        // The board size and pixels are captured on the UI thread before the
                        // worker starts. The file and row written below therefore share one board.
                        val bs: Int = pixelBoard.boardSize
                        val pixelData = pixelBoard.getPixelData()
                        // Writing the PNG and inserting the row happen on a plain thread so the UI
                        // thread is not blocked by file or database work.
                        Thread(object : Runnable {
                            override fun run() {
                                // Save
                                val saveFile: File = MyBoardUtil.saveAsPng(this@MainActivity, pixelData, bs, slotId)
                                
                                // Save to database
                                // The stored date is a display string with a line break between
                                // date and time. It is not a sortable timestamp.
                                val updateDateStr = MyDateTimeUtil.getFormattedCurrentDateTime("yyyy\uB144 MM\uC6D4 dd\uC77C\nHH:mm:ss")
                                val filePath: String = saveFile.absolutePath
                                // Width and height are both the board size, since boards here are
                                // square; loading reads only the height back.
                                val bd: BoardData = BoardData(slotId, bs, bs, pixelData, updateDateStr, filePath)
                                dao.insertBoardData(bd)
                                
                                // Toasts must be shown from the UI thread, so the confirmation is
                                // posted back with runOnUiThread.
                                runOnUiThread(object : Runnable {
                                    override fun run() {
                                        Toast.makeText(this@MainActivity, R.string.save_done, Toast.LENGTH_SHORT).show()
                                    }
                                })
                            }
                        }).start()
                    }
                })
                saveDlg.show(supportFragmentManager, null)
            }
            
            R.id.nav_load -> {
                val loadDlg: SaveLoadDialog = SaveLoadDialog.newInstance(false)
                loadDlg.setOnLoadClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        // The load dialog puts the whole BoardData in the clicked view's tag, and
                        // a tag of another type makes this cast throw.
                        val bd: BoardData = view.tag as BoardData
                        // Size is set first, then the saved pixels, then a new layout pass, so the
                        // data goes onto a board with the stored dimensions.
                        pixelBoard.boardSize = bd.height
                        pixelBoard.setPixelData(bd.data)
                        pixelBoard.requestLayout()
                        Toast.makeText(this@MainActivity, R.string.load_done, Toast.LENGTH_SHORT).show()
                    }
                })
                loadDlg.show(supportFragmentManager, null)
            }
            
            R.id.nav_settings -> {
                val intent: Intent = Intent(this, SettingsActivity::class.java)
                // The result is read in onActivityResult under REQ_SETTINGS.
                startActivityForResult(intent, REQ_SETTINGS)
            }
            
            R.id.nav_help -> startActivity(Intent(this, HelpActivity::class.java))
            R.id.nav_information -> startActivity(Intent(this, InformationActivity::class.java))
        }
        
        // The drawer is closed after every item, including ones that open a dialog or another
        // screen.
        val drawer = findViewById<DrawerLayout>(R.id.drawer_layout)
        drawer.closeDrawer(GravityCompat.START)
        
        return true
    }
    
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The grid color is reloaded only when settings returns RESULT_OK; any other result leaves
        // the current grid as it is.
        if (requestCode == REQ_SETTINGS && resultCode == RESULT_OK) {
            pixelBoard.setGridColor(MySettings.getGridColor(this))
        }
    }
    
    /**
     * Starts an asynchronous version check; the rest of the startup flow runs in its callback, and
     * nothing happens when the check fails.
     */
    private fun appVersionCheck() {
        val currVersion: String = AppVersion.getCurrentVersion(this)
        val url: String = "https://updates.example/app/mypixeleditor/android/version.json"
        val verChecker: VersionChecker = VersionChecker(url, currVersion)
        verChecker.setVersionCheckerListener(object : VersionChecker.VersionCheckerListener {
            override fun onVersionCheckFinish(result: VersionCheckResult) {
                if (result.mIsSuccess) {
                    val verCompare: Int = AppVersion.compareVersion(currVersion, result.mLatestVer)
                    // Caps the stored latest version at the installed one: with current 1.3.0 and
                    // server 1.2.0, compareVersion is positive and 1.3.0 is stored instead.
                    if (verCompare > 0) result.mLatestVer = currVersion
                    
                    MySettings.setLatestVersionInfo(this@MainActivity, result)
                    
                    // Check minimum usable version.
                    checkMinimumUsableVersion(currVersion, result)
                }
            }
        })
        
        verChecker.execute()
    }
    
    private fun checkMinimumUsableVersion(currVersion: String, result: VersionCheckResult) {
        // The callback can arrive after the activity is destroyed, and building a dialog on a
        // destroyed activity would fail, so it stops here.
        if (isDestroyed) return
        val verCompare: Int = AppVersion.compareVersion(currVersion, result.mMinimumVer)
        // A negative result means the installed version is below the minimum usable one. Both
        // buttons then finish the activity, but the dialog is cancelable, so dismissing it with
        // back leaves the app running.
        if (verCompare < 0) {
            AlertDialog.Builder(this).setTitle(R.string.label_app_update).setMessage(result.mUpdateMsg).setPositiveButton(R.string.update, object : DialogInterface.OnClickListener {
                override fun onClick(di: DialogInterface?, i: Int) {
                    val intent: Intent = Intent(Intent.ACTION_VIEW)
                    intent.setData(Uri.parse(C.GOOGLE_PLAY_MARKET_APP_URL))
                    try {
                        startActivity(intent)
                    } catch (e: ActivityNotFoundException) {
                        MyAlert.showErr(this@MainActivity, getString(R.string.msg_err_app_execute), getString(R.string.msg_no_googleplay_app))
                    }
                    finish()
                }
            }).setNegativeButton(R.string.exit, object : DialogInterface.OnClickListener {
                override fun onClick(di: DialogInterface?, i: Int) {
                    this@MainActivity.finish()
                }
            }).setCancelable(true).show()
        } else {
            // The last notice version the user dismissed for good and the stored flag together let
            // hasNewNotice decide whether this result holds an unseen notice.
            val lastSavedDsNoticeVer: Int = MySettings.getDSNoticeVersion(this)
            val currDsNotice: Boolean = MySettings.getDSNotice(this)
            if (result.hasNewNotice(lastSavedDsNoticeVer, currDsNotice)) {
                val dlg: NoticeDialog = NoticeDialog.newInstance(result.mNoticeTitle, result.mNoticeMsg, C.PKEY_DS_NOTICE, null)
                dlg.setNoticeDlgListener(object : NoticeDialog.NoticeDlgListener {
                    override fun onNoticeDlgPositiveClick(dialog: NoticeDialog, noMoreShow: Boolean) {
                        // Without the no-more-show choice nothing is saved, so the same notice can
                        // appear again on a later check.
                        if (noMoreShow) {
                            // 1. Get latest notice version
                            val latestNoticeVer: Int = MySettings.getNoticeVersion(this@MainActivity)
                            
                            // 2. Save current notice version to last DS notice version.
                            MySettings.setDSNoticeVersion(this@MainActivity, latestNoticeVer)
                        }
                    }
                })
                // A result that arrives while the activity is stopped still adds the notice, and it
                // shows when the activity starts again.
                supportFragmentManager.beginTransaction().add(dlg, "no_tag").commitAllowingStateLoss()
            } else {
                // The new-feature prompt is reached only when no notice is shown, so a single
                // check shows at most one of the two.
                NewFeature.showNewFeatureAsNeeded(this)
            }
        }
    }
}
