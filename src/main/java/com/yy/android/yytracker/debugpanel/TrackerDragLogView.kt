/*
 * A floating, draggable overlay that lists log lines. It builds its own WindowManager layout
 * params at construction. initWindowManager must be called before the first drag, since
 * updateViewPosition dereferences that manager. On first attach it wires the close button and the
 * list, then drops its attach listener so this setup runs once.
 */
package com.yy.android.yytracker.debugpanel

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.PixelFormat
import android.os.Build
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.yy.android.library.kit.util.ScreenUtil
import com.yy.android.yytracker.R

class TrackerDragLogView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle), View.OnAttachStateChangeListener {

    private val screenHeight: Int = ScreenUtil.getScreenHeight(context)
    private val screenWidth: Int = ScreenUtil.getScreenWidth(context)

    /**
     * Raw screen coordinates of the previous touch event, the base for each move delta.
     */
    private var mLastRawX = 0f
    private var mLastRawY = 0f

    private var appWindowManager: WindowManager? = null
    var wmLayoutParams: WindowManager.LayoutParams? = null

    private var adapter: TrackerDragLogAdapter? = null

    init {
        this.addOnAttachStateChangeListener(this)
        initWmParams()
    }

    fun initWmParams() {
        // The width is the screen width less 32 dp and the height is 228 dp. For example, on a
        // 1080 px wide screen at 3x density the window is 984 px wide.
        wmLayoutParams = WindowManager.LayoutParams(
            ScreenUtil.getScreenWidth(context) -  ScreenUtil.dp2Px(context, 32),
            ScreenUtil.dp2Px(context, 228),
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // From Android O on, apps cannot use TYPE_PHONE for overlays, so this type is used
                // there and TYPE_PHONE only on older versions.
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
            } else {
                WindowManager.LayoutParams.TYPE_PHONE
            },
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
            PixelFormat.TRANSLUCENT
        )
        wmLayoutParams!!.gravity = Gravity.NO_GRAVITY
    }

    fun initWindowManager(wm: WindowManager) {
        this.appWindowManager = wm
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                mLastRawX = event.rawX
                mLastRawY = event.rawY
            }
            MotionEvent.ACTION_MOVE -> {
                updateViewPosition(event.rawX, event.rawY)
                mLastRawX = event.rawX
                mLastRawY = event.rawY
            }
        }
        // Consuming ACTION_DOWN is what makes the later MOVE events reach this view.
        return true
    }

    private fun updateViewPosition(x: Float, y: Float) {
        wmLayoutParams?.let { params ->
            params.gravity = Gravity.NO_GRAVITY
            // For example, a last raw x of 100 and a current one of 130 move the window 30 px
            // right; toInt drops the fraction.
            val deltaX = (x - mLastRawX).toInt()
            val deltaY = (y - mLastRawY).toInt()
            params.x += deltaX
            params.y += deltaY
            appWindowManager!!.updateViewLayout(this, params)
        }
    }

    override fun onViewAttachedToWindow(v: View) {
        initChildViews(v)
        // Removing the listener means a later re-attach does not create a second adapter.
        removeOnAttachStateChangeListener(this)
    }

    override fun onViewDetachedFromWindow(v: View) {
    }

    private fun initChildViews(root: View) {
        root.findViewById<TextView>(R.id.btnClose).setOnClickListener{
            adapter?.clear()
            TrackerFloatingLogWindow.getInstance().dismissWindowView()
        }
        val listView = root.findViewById<RecyclerView>(R.id.rvFloatLogs)
        adapter = TrackerDragLogAdapter(root.context, listView)
        listView.adapter = adapter
        listView.layoutManager = LinearLayoutManager(root.context)
    }

    /**
     * Before the first attach the adapter is null, so the line is dropped.
     */
    fun addLog(log: String) {
        try {
            adapter?.addLog(log)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
