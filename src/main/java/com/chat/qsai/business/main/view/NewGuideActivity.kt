/*
 * First-run guide screen: it pages through three fixed images in an auto-turning banner and keeps
 * a page indicator in step with the selected page. Setting up the views also records in non-user
 * preferences that the guide was shown. The start button opens the "/main" route with this
 * activity's extras plus a need_main_guide flag, then finishes.
 */
package com.chat.qsai.business.main.view

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bigkoo.convenientbanner.ConvenientBanner
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator
import com.bigkoo.convenientbanner.holder.Holder
import com.bigkoo.convenientbanner.listener.OnPageChangeListener
import com.chat.qsai.business.main.R
import com.chat.qsai.business.main.databinding.MainActivityNewGuideBinding
import com.chat.qsai.foundation.base.InfiniteActivity
import com.chat.qsai.foundation.util.Pref
import com.yy.android.core.urd.common.UrdUriRequest
import com.yy.android.library.kit.util.FastClickJudge

class NewGuideActivity : InfiniteActivity<MainActivityNewGuideBinding>() {

    override fun provideLayoutResID() = R.layout.main_activity_new_guide

    override fun initViews() {
        // The order of these ids is the page order, and the list size sets how many dots the
        // indicator draws.
        val imgResIds = arrayListOf(R.mipmap.main_pic_guide_1, R.mipmap.main_pic_guide_2, R.mipmap.main_pic_guide_3)
        val vpGuideImgs: ConvenientBanner<Int> = findViewById(R.id.vpGuideImgs)
        vpGuideImgs.setPages(object : CBViewHolderCreator {
            override fun createHolder(itemView: View): Holder<Int> {
                return NewGuideImgVH(itemView)
            }

            override fun getLayoutId(): Int {
                return R.layout.main_item_new_guide_img
            }
        }, imgResIds)
        val vpIndi: NewGuideImgIndi = findViewById(R.id.indi)
        vpIndi.init(imgResIds.size)
        vpGuideImgs.setOnPageChangeListener(object : OnPageChangeListener {
            override fun onScrolled(recyclerView: RecyclerView?, dx: Int, dy: Int) {
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView?, newState: Int) {
            }

            override fun onPageSelected(index: Int) {
                try {
                    // The indicator is looked up again by id on each selection, and any error
                    // there is ignored so paging goes on.
                    findViewById<NewGuideImgIndi>(R.id.indi).onPageSelected(index)
                } catch (e: Exception) {
                }
            }

        })
        try {
            if(imgResIds.isNotEmpty()){
                vpGuideImgs.startTurning()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        val btnStarted: TextView = findViewById(R.id.btnStarted)
        btnStarted.setOnClickListener {
            // Double taps are filtered so "/main" is started only once.
            if(!FastClickJudge.isFastDoubleClick()){
                jumpToMain()
            }
        }
        // Written as soon as the views are set up, not on button press, so leaving the guide any
        // other way still marks it as shown.
        Pref.getNonUser().putBooleanValue("__app_new_user_guided", true)
    }

    private fun jumpToMain(){
        // Forwards the extras this activity received, so whatever launched the guide still reaches
        // the main screen; finish drops the guide from the back stack.
        UrdUriRequest(this, "/main").putExtras(intent.extras).putExtra("need_main_guide", true).start()
        finish()
    }
}
