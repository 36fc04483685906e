/*
 * Test screen with a product id field and a buy button. The click is filtered by FastClickJudge to
 * ignore rapid repeats and then calls testBuy, which reads the product id text from the field.
 */
package com.chat.qsai.foundation.dev

import android.os.Bundle
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import com.chat.qsai.foundation.R
import com.yy.android.library.kit.util.FastClickJudge

class DevIAPActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dev_iap)

        // isFastDoubleClick drops taps that come too close together, so testBuy runs once per
        // deliberate press.
        findViewById<AppCompatButton>(R.id.buy).setOnClickListener {
            if (!FastClickJudge.isFastDoubleClick()) {
                testBuy()
            }
        }
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
    }

    private fun testBuy() {
        findViewById<EditText>(R.id.prdId).editableText.toString()
    }
}
