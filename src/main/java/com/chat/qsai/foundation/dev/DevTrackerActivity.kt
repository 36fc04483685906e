/*
 * Shows a tracker debug screen: two switches edit YYTracker's config, a label shows how many
 * tracking records are stored locally, and buttons run SQL queries through a TrackerDebugPanel and
 * open the results. Views are wired in onPostCreate, after setContentView in onCreate. The count
 * query runs off the main thread, and its result is posted back to set the label.
 */
package com.chat.qsai.foundation.dev

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SwitchCompat
import com.chat.qsai.foundation.R
import com.chat.qsai.foundation.util.Pref
import com.yy.android.library.kit.util.ScreenUtil
import com.yy.android.library.kit.util.rxjava.ValueObserver
import com.yy.android.yytracker.YYTracker
import com.yy.android.yytracker.debugpanel.TrackerDebugPanel
import com.yy.android.yytracker.io.TrackSchedulers
import com.yy.android.yytracker.io.produce.db.TrackerDB
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers

class DevTrackerActivity : AppCompatActivity() {

    /**
     * Created with the activity instance and shared by every query branch in onClick.
     */
    private val trackerDebugPanel = TrackerDebugPanel(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate and before the layout is set.
        ScreenUtil.setStatusBarOverWindow(this, false, true)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dev_yytracker)
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // The views exist by now because onCreate already set the content view, and both initViews
        // and the count label in howManyLogs depend on that.
        initViews()
        howManyLogs()
    }
    private fun initViews(){
        // uploadToLogTest is changed in memory only, so this screen does not keep it in Pref.
        findViewById<SwitchCompat>(R.id.view13).isChecked = YYTracker.getInstance().config().uploadToLogTest
        findViewById<SwitchCompat>(R.id.view13).post {
            findViewById<SwitchCompat>(R.id.view13).setOnCheckedChangeListener { buttonView, isChecked ->
                YYTracker.getInstance().config().uploadToLogTest = isChecked
            }
        }

        findViewById<SwitchCompat>(R.id.view14).isChecked = YYTracker.getInstance().config().enableDevThirdReport
        findViewById<SwitchCompat>(R.id.view14).post {
            findViewById<SwitchCompat>(R.id.view14).setOnCheckedChangeListener { buttonView, isChecked ->
                YYTracker.getInstance().config().enableDevThirdReport = isChecked
                // Unlike uploadToLogTest, this flag is also persisted synchronously under
                // "_enable_dev_third_report", so the in-memory config and the stored value change
                // together.
                Pref.getNonClear().putBooleanValueSync("_enable_dev_third_report", isChecked)
            }
        }
    }

    /**
     * Counts the stored records on the tracker's db scheduler and shows the number on the main
     * thread.
     */
    private fun howManyLogs() {
        Observable.create(ObservableOnSubscribe<Int> {
            var num = 0
            try{
                // Any exception is swallowed and num stays 0, so a failed query shows the same
                // text as an empty database.
                num = TrackerDB.getInstance().logDao().allLogsNum()
            }catch (e: Exception){
            }
            // Exactly one value is emitted and then completion, so the observer sets the label
            // once.
            it.onNext(num)
            it.onComplete()
        }).subscribeOn(TrackSchedulers.db())
            .observeOn(AndroidSchedulers.mainThread())
            .safeSubscribe(object : ValueObserver<Int>() {
                override fun onResult(num: Int?) {
                    findViewById<TextView>(R.id.view0).text = "目前本地共有${num}条自埋点数据"
                }
            })
    }
    /**
     * Dispatches on the clicked view's id, and ids not listed do nothing. Every query is capped at
     * 100 rows; the optional last argument passes "v1" or "v2" to the panel, and the forms without
     * it leave it out.
     */
    fun onClick(v: View){
        when(v.id){
            R.id.view1 -> trackerDebugPanel.showLogWindow()
            R.id.view2 -> {
                trackerDebugPanel.querySqlLatestLogs(100).openSqlResult()
            }
            R.id.view3 -> {
                trackerDebugPanel.querySqlLatestUnUploadLogs(100).openSqlResult()
            }
            R.id.view4 ->{trackerDebugPanel.querySqlLatestLogs(100, "v1").openSqlResult() }
            R.id.view5 -> {
                trackerDebugPanel.querySqlLatestLogs(100, "v2").openSqlResult()
            }
            R.id.view6 -> {
                // Empty event-type text skips the query; view7 and view8 repeat this check with
                // "v2" and "v1".
                val extra1: String = findViewById<EditText>(R.id.etEventType).editableText.toString()
                if (!TextUtils.isEmpty(extra1)) {
                    trackerDebugPanel.querySqlByExtra1(extra1 ,100).openSqlResult()
                }
            }
            R.id.view7 -> {
                val extra1: String = findViewById<EditText>(R.id.etEventType).editableText.toString()
                if (!TextUtils.isEmpty(extra1)) {
                    trackerDebugPanel.querySqlByExtra1(extra1, 100, "v2").openSqlResult()
                }
            }
            R.id.view8 -> {
                val extra1: String = findViewById<EditText>(R.id.etEventType).editableText.toString()
                if (!TextUtils.isEmpty(extra1)) {
                    trackerDebugPanel.querySqlByExtra1(extra1, 100, "v1").openSqlResult()
                }
            }
            R.id.view9 -> {
                // Same pattern, with the etMid text passed to querySqlByExtra2.
                val extra2: String = findViewById<EditText>(R.id.etMid).editableText.toString()
                if (!TextUtils.isEmpty(extra2)) {
                    trackerDebugPanel.querySqlByExtra2(extra2, 100).openSqlResult()
                }
            }
            R.id.view10 -> {
                val extra2 = findViewById<EditText>(R.id.etMid).editableText.toString()
                if (!TextUtils.isEmpty(extra2)) {
                    trackerDebugPanel.querySqlByExtra2(extra2, 100, "v2").openSqlResult()
                }
            }
            R.id.view11 -> {
                val extra2 = findViewById<EditText>(R.id.etMid).editableText.toString()
                if (!TextUtils.isEmpty(extra2)) {
                    trackerDebugPanel.querySqlByExtra2(extra2, 100, "v1").openSqlResult()
                }
            }
            R.id.view12 -> {
                // The text is passed to querySqlCustom as typed; only an empty field is rejected.
                val sql: String = findViewById<EditText>(R.id.etSQL).editableText.toString()
                if (!TextUtils.isEmpty(sql)) {
                    trackerDebugPanel.querySqlCustom(sql).openSqlResult()
                }
            }
        }
    }
}
