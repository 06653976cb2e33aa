/*
 * Shows the bundled license.txt asset as plain text, with an Up arrow that closes the screen.
 */
package com.landenor.mypixeleditor.info

import android.os.Bundle
import android.view.MenuItem
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.landenor.mypixeleditor.R

class ShowLicenseActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_show_license)

        this.supportActionBar?.setDisplayHomeAsUpEnabled(true)
        this.supportActionBar?.setDisplayShowHomeEnabled(true)

        val textView = findViewById<TextView>(R.id.txt_open_source_license)
        // The whole file is read synchronously in onCreate before the screen appears, so the
        // file's size adds directly to startup time.
        textView.text = AssetTextReader.loadLicense(this, "license.txt")
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                // Returns to whatever launched this screen, such as InformationActivity.
                finish()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }
}
