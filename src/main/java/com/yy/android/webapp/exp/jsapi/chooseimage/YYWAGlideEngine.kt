/*
 * Adapts Glide to the picture selector's ImageEngine, so the gallery can draw full images, album
 * covers and grid thumbnails and can pause or resume loading. Each load method first asks
 * ActivityCompatHelper whether the context can still take a request, and returns silently if not.
 * The grid and cover loaders cap the decode size and show a color placeholder while loading.
 */
package com.yy.android.webapp.exp.jsapi.chooseimage

import android.content.Context
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.luck.picture.lib.engine.ImageEngine
import com.luck.picture.lib.utils.ActivityCompatHelper
import com.yy.android.webapp.exp.jsapi.R

object YYWAGlideEngine : ImageEngine {
    /**
     * Loads an image with Glide
     *
     * @see [loadImage]
     */
    override fun loadImage(context: Context?, url: String?, imageView: ImageView?) {
        if (!ActivityCompatHelper.assertValidRequest(context)) {
            return
        }
        Glide.with(context!!)
            .load(url)
            .into(imageView!!)
    }

    /**
     * Loads an image with Glide
     *
     * @see [loadImage]
     */
    override fun loadImage(
        context: Context?,
        imageView: ImageView?,
        url: String?,
        maxWidth: Int,
        maxHeight: Int
    ) {
        if (!ActivityCompatHelper.assertValidRequest(context)) {
            return
        }
        // Both bounds come from the caller, and Glide sizes the decoded bitmap to them instead of
        // to the view's measured size.
        Glide.with(context!!)
            .load(url)
            .override(maxWidth, maxHeight)
            .into(imageView!!)
    }

    /**
     * Loads an image with Glide
     *
     * @see [loadAlbumCover]
     */
    override fun loadAlbumCover(context: Context?, url: String?, imageView: ImageView?) {
        if (!ActivityCompatHelper.assertValidRequest(context)) {
            return
        }
        // The fixed 180 by 180 target, scaled by the 0.5 multiplier, gives roughly a 90 by 90
        // decode. That bitmap is then cropped to fill and given 8-pixel rounded corners.
        Glide.with(context!!)
            .asBitmap()
            .load(url)
            .override(180, 180)
            .sizeMultiplier(0.5f)
            .transform(CenterCrop(), RoundedCorners(8))
            .placeholder(R.color.mxwa_color_failed)
            .into(imageView!!)
    }

    /**
     * Loads an image with Glide
     *
     * @see [loadGridImage]
     */
    override fun loadGridImage(context: Context?, url: String?, imageView: ImageView?) {
        if (!ActivityCompatHelper.assertValidRequest(context)) {
            return
        }
        Glide.with(context!!)
            .load(url)
            .override(200, 200)
            .centerCrop()
            .placeholder(R.color.mxwa_color_failed)
            .into(imageView!!)
    }

    /**
     * pause load image
     */
    override fun pauseRequests(context: Context?) {
        // Unlike the load methods, pause and resume skip the validity check and need a non-null
        // context.
        Glide.with(context!!).pauseRequests()
    }

    /**
     * resume load image
     */
    override fun resumeRequests(context: Context?) {
        Glide.with(context!!).resumeRequests()
    }
}
