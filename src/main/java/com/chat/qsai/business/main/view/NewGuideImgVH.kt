/*
 * Banner page holder that looks up the page's image view once and sets it to the drawable resource
 * id given for each page.
 */
package com.chat.qsai.business.main.view

import android.view.View
import android.widget.ImageView
import com.bigkoo.convenientbanner.holder.Holder
import com.chat.qsai.business.main.R

class NewGuideImgVH(itemView: View) : Holder<Int>(itemView) {
    private var img : ImageView? = null
    override fun initView(itemView: View?) {
        img = itemView?.findViewById(R.id.img)
    }

    override fun updateUI(data: Int?) {
        // A null id leaves the image unchanged.
        data?.let { img?.setImageResource(it) }
    }

}
