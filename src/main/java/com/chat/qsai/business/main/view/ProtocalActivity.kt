/*
 * Shows a web page whose address and toolbar title come from the protocol_url and protocol_title
 * intent extras, with a back arrow that closes the screen.
 */
package com.chat.qsai.business.main.view

import android.os.Bundle
import android.webkit.WebView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.chat.qsai.business.main.R

class ProtocalActivity:AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.main_activity_protocal)
        val toolbar: Toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        toolbar.findViewById<TextView>(R.id.title).text = intent.getStringExtra("protocol_title")
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // The default action bar title is hidden so only the toolbar's own title view shows text.
        supportActionBar?.setDisplayShowTitleEnabled(false)
        toolbar.setNavigationOnClickListener { finish() }
        val webView :WebView = findViewById(R.id.webView)
        // Without a protocol_url extra nothing is loaded.
        intent.getStringExtra("protocol_url")?.let { webView.loadUrl(it) }
    }
}
