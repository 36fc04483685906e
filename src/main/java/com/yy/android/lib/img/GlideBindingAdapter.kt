/*
 * Data binding adapters that let layout XML attributes load images into an ImageView through
 * Glide, each adapter giving a different look: plain, circular, rounded on all or some corners,
 * low-memory, blurred, or from a local file. Every adapter takes the same path: it returns early
 * when GlideUtils.checkViewContextInvalid reports the view's context as unusable, builds a
 * RequestOptions from the placeholder and error drawables plus its own crop, transform or decode
 * setting, passes the URL through thumbnailFromImageUrl, then runs
 * Glide.with(view).load(...).apply(...).into(view). The shared attributes glide_load_source and
 * glide_max_width_height reach only thumbnailFromImageUrl. loadLocal turns a file path into a file
 * Uri instead. No state is kept between calls.
 */
package com.yy.android.lib.img

import android.graphics.drawable.Drawable
import android.net.Uri
import android.widget.ImageView
import androidx.databinding.BindingAdapter
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import java.io.File
import jp.wasabeef.glide.transformations.BlurTransformation
import kotlin.jvm.JvmStatic

class GlideBindingAdapter {
    companion object {
        @JvmStatic
        @BindingAdapter(
            value = [
                "app:glide_normal_url",
                "app:glide_normal_place_holder",
                "app:glide_normal_error",
                "app:glide_load_source",
                "app:glide_max_width_height"
            ],
            requireAll = false
        )
        /**
         * Loads a URL with optional placeholder and error drawables and no shape change. With
         * requireAll = false, data binding calls this whenever any one listed attribute is set and
         * passes the type's default (null, false or 0) for attributes left out of the layout, not
         * the Kotlin defaults written here.
         */
        fun load(
            imageView: ImageView,
            glide_normal_url: String?,
            glide_normal_place_holder: Drawable? = null,
            glide_normal_error: Drawable? = null,
            glide_load_source: Boolean = false,
            glide_max_width_height: Int = 320
        ) {
            // Glide.with refuses to start a load for a destroyed Activity, so this check runs
            // before any Glide call and the view is left as it is.
            if (GlideUtils.checkViewContextInvalid(imageView)) {
                return
            }
            // A null placeholder or error drawable means Glide shows nothing in that state.
            // DiskCacheStrategy.ALL keeps both the downloaded data and the decoded result on disk,
            // so a later bind of the same URL can skip the network.
            val builder = RequestOptions()
                .placeholder(glide_normal_place_holder)
                .error(glide_normal_error)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
            // into(imageView) clears any earlier request on the same view, so a recycled list item
            // never shows the image of a previous bind.
            Glide.with(imageView)
                .load(thumbnailFromImageUrl(glide_normal_url, glide_load_source, glide_max_width_height))
                .apply(builder)
                .into(imageView)
        }

        @JvmStatic
        @BindingAdapter(
            value = [
                "app:glide_circle_url",
                "app:glide_circle_place_holder",
                "app:glide_circle_error",
                "app:glide_load_source",
                "app:glide_max_width_height"
            ],
            requireAll = false
        )
        /**
         * Same flow as load, but the result is cropped to a circle.
         */
        fun loadCircle(
            imageView: ImageView,
            glide_circle_url: String?,
            glide_circle_place_holder: Drawable? = null,
            glide_circle_error: Drawable? = null,
            glide_load_source: Boolean = false,
            glide_max_width_height: Int = 320
        ) {
            if (GlideUtils.checkViewContextInvalid(imageView)) {
                return
            }
            // No diskCacheStrategy is set here, so Glide's default strategy applies rather than
            // ALL.
            val builder = RequestOptions()
                .error(glide_circle_error)
                .circleCrop()
                .placeholder(glide_circle_place_holder)
            Glide.with(imageView)
                .load(thumbnailFromImageUrl(glide_circle_url, glide_load_source, glide_max_width_height))
                .apply(builder)
                .into(imageView)
        }

        @JvmStatic
        @BindingAdapter(
            value = [
                "app:glide_round_url",
                "app:glide_round_radius",
                "app:glide_round_place_holder",
                "app:glide_round_error",
                "app:glide_load_source",
                "app:glide_max_width_height"
            ],
            requireAll = false
        )
        /**
         * Crops to fill the view and rounds all four corners by glide_round_radius; if the radius
         * attribute is missing, data binding passes 0f.
         */
        fun loadRound(
            imageView: ImageView,
            glide_round_url: String?,
            glide_round_radius: Float,
            glide_round_place_holder: Drawable? = null,
            glide_round_error: Drawable? = null,
            glide_load_source: Boolean = false,
            glide_max_width_height: Int = 320
        ) {
            if (GlideUtils.checkViewContextInvalid(imageView)) {
                return
            }
            // GlideV4RoundedCornersTransform receives the view's context, the radius and the
            // corner set; only CornerType differs between this adapter and the four that follow.
            val builder = RequestOptions()
                .error(glide_round_error)
                .centerCrop()
                .transform(GlideV4RoundedCornersTransform(imageView.context, glide_round_radius, GlideV4RoundedCornersTransform.CornerType.ALL))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(glide_round_place_holder)
            Glide.with(imageView)
                .load(thumbnailFromImageUrl(glide_round_url, glide_load_source, glide_max_width_height))
                .apply(builder)
                .into(imageView)
        }

        @JvmStatic
        @BindingAdapter(
            value = [
                "app:glide_top_round_url",
                "app:glide_top_round_radius",
                "app:glide_top_round_place_holder",
                "app:glide_top_round_error",
                "app:glide_load_source",
                "app:glide_max_width_height"
            ],
            requireAll = false
        )
        /**
         * Like loadRound, but only the top corners are rounded.
         */
        fun loadTopRound(
            imageView: ImageView,
            glide_top_round_url: String?,
            glide_top_round_radius: Float,
            glide_top_round_place_holder: Drawable? = null,
            glide_top_round_error: Drawable? = null,
            glide_load_source: Boolean = false,
            glide_max_width_height: Int = 320
        ) {
            if (GlideUtils.checkViewContextInvalid(imageView)) {
                return
            }
            // CornerType.TOP picks the top edge; the rest of the chain matches loadRound.
            val builder = RequestOptions()
                .error(glide_top_round_error)
                .centerCrop()
                .transform(GlideV4RoundedCornersTransform(imageView.context, glide_top_round_radius, GlideV4RoundedCornersTransform.CornerType.TOP))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(glide_top_round_place_holder)
            Glide.with(imageView)
                .load(thumbnailFromImageUrl(glide_top_round_url, glide_load_source, glide_max_width_height))
                .apply(builder)
                .into(imageView)
        }

        @JvmStatic
        @BindingAdapter(
            value = [
                "app:glide_left_round_url",
                "app:glide_left_round_radius",
                "app:glide_left_round_place_holder",
                "app:glide_left_round_error",
                "app:glide_load_source",
                "app:glide_max_width_height"
            ],
            requireAll = false
        )
        /**
         * Like loadRound, but only the left corners are rounded.
         */
        fun loadLeftRound(
            imageView: ImageView,
            glide_left_round_url: String?,
            glide_left_round_radius: Float,
            glide_left_round_place_holder: Drawable? = null,
            glide_left_round_error: Drawable? = null,
            glide_load_source: Boolean = false,
            glide_max_width_height: Int = 320
        ) {
            if (GlideUtils.checkViewContextInvalid(imageView)) {
                return
            }
            // CornerType.LEFT picks the left edge; the rest of the chain matches loadRound.
            val builder = RequestOptions()
                .error(glide_left_round_error)
                .centerCrop()
                .transform(GlideV4RoundedCornersTransform(imageView.context, glide_left_round_radius, GlideV4RoundedCornersTransform.CornerType.LEFT))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(glide_left_round_place_holder)
            Glide.with(imageView)
                .load(thumbnailFromImageUrl(glide_left_round_url, glide_load_source, glide_max_width_height))
                .apply(builder)
                .into(imageView)
        }

        @JvmStatic
        @BindingAdapter(
            value = [
                "app:glide_right_round_url",
                "app:glide_right_round_radius",
                "app:glide_right_round_place_holder",
                "app:glide_right_round_error",
                "app:glide_load_source",
                "app:glide_max_width_height"
            ],
            requireAll = false
        )
        /**
         * Like loadRound, but only the right corners are rounded.
         */
        fun loadRightRound(
            imageView: ImageView,
            glide_right_round_url: String?,
            glide_right_round_radius: Float,
            glide_right_round_place_holder: Drawable? = null,
            glide_right_round_error: Drawable? = null,
            glide_load_source: Boolean = false,
            glide_max_width_height: Int = 320
        ) {
            if (GlideUtils.checkViewContextInvalid(imageView)) {
                return
            }
            // CornerType.RIGHT picks the right edge; the rest of the chain matches loadRound.
            val builder = RequestOptions()
                .error(glide_right_round_error)
                .centerCrop()
                .transform(GlideV4RoundedCornersTransform(imageView.context, glide_right_round_radius, GlideV4RoundedCornersTransform.CornerType.RIGHT))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(glide_right_round_place_holder)
            Glide.with(imageView)
                .load(thumbnailFromImageUrl(glide_right_round_url, glide_load_source, glide_max_width_height))
                .apply(builder)
                .into(imageView)
        }

        @JvmStatic
        @BindingAdapter(
            value = [
                "app:glide_bottom_round_url",
                "app:glide_bottom_round_radius",
                "app:glide_bottom_round_place_holder",
                "app:glide_bottom_round_error",
                "app:glide_load_source",
                "app:glide_max_width_height"
            ],
            requireAll = false
        )
        /**
         * Like loadRound, but only the bottom corners are rounded.
         */
        fun loadBottomRound(
            imageView: ImageView,
            glide_bottom_round_url: String?,
            glide_bottom_round_radius: Float,
            glide_bottom_round_place_holder: Drawable? = null,
            glide_bottom_round_error: Drawable? = null,
            glide_load_source: Boolean = false,
            glide_max_width_height: Int = 320
        ) {
            if (GlideUtils.checkViewContextInvalid(imageView)) {
                return
            }
            // CornerType.BOTTOM picks the bottom edge; the rest of the chain matches loadRound.
            val builder = RequestOptions()
                .error(glide_bottom_round_error)
                .centerCrop()
                .transform(GlideV4RoundedCornersTransform(imageView.context, glide_bottom_round_radius, GlideV4RoundedCornersTransform.CornerType.BOTTOM))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(glide_bottom_round_place_holder)
            Glide.with(imageView)
                .load(thumbnailFromImageUrl(glide_bottom_round_url, glide_load_source, glide_max_width_height))
                .apply(builder)
                .into(imageView)
        }

        @JvmStatic
        @BindingAdapter(
            value = [
                "app:glide_frugal_url",
                "app:glide_frugal_place_holder",
                "app:glide_frugal_error",
                "app:glide_load_source",
                "app:glide_max_width_height"
            ],
            requireAll = false
        )
        /**
         * Loads with a decode format that lowers bitmap memory, for screens showing many images at
         * once.
         */
        fun loadFrugal(
            imageView: ImageView,
            glide_frugal_url: String?,
            glide_frugal_place_holder: Drawable? = null,
            glide_frugal_error: Drawable? = null,
            glide_load_source: Boolean = false,
            glide_max_width_height: Int = 320
        ) {
            if (GlideUtils.checkViewContextInvalid(imageView)) {
                return
            }
            // PREFER_RGB_565 asks Glide to decode at 2 bytes per pixel instead of 4 where the
            // image allows it, so a 1000 x 1000 picture takes about 2 MB rather than 4 MB; images
            // with transparency may still be decoded at full depth.
            val builder = RequestOptions()
                .placeholder(glide_frugal_place_holder)
                .error(glide_frugal_error)
                .format(DecodeFormat.PREFER_RGB_565)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
            // asDrawable matches Glide's default result type, so the format option applies to the
            // bitmap behind the drawable.
            Glide.with(imageView)
                .asDrawable()
                .load(thumbnailFromImageUrl(glide_frugal_url, glide_load_source, glide_max_width_height))
                .apply(builder)
                .into(imageView)
        }

        @JvmStatic
        @BindingAdapter(
            value = [
                "app:glide_vague_url",
                "app:glide_vague_radius",
                "app:glide_vague_place_holder",
                "app:glide_vague_error",
                "app:glide_load_source",
                "app:glide_max_width_height"
            ],
            requireAll = false
        )
        /**
         * Loads the image blurred by BlurTransformation with glide_vague_radius and fades it in
         * over the placeholder.
         */
        fun loadVague(
            imageView: ImageView,
            glide_vague_url: String?,
            glide_vague_radius: Int,
            glide_vague_place_holder: Drawable? = null,
            glide_vague_error: Drawable? = null,
            glide_load_source: Boolean = false,
            glide_max_width_height: Int = 320
        ) {
            if (GlideUtils.checkViewContextInvalid(imageView)) {
                return
            }
            // The blur is applied to the decoded image, and ALL caching stores the blurred result
            // too, so a repeat bind need not blur again.
            val builder = RequestOptions()
                .placeholder(glide_vague_place_holder)
                .error(glide_vague_error)
                .transform(BlurTransformation(glide_vague_radius))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
            // The cross-fade is a transition option, kept separate from RequestOptions, so
            // apply(builder) afterwards does not replace it.
            Glide.with(imageView)
                .asDrawable()
                .load(thumbnailFromImageUrl(glide_vague_url, glide_load_source, glide_max_width_height))
                .transition(DrawableTransitionOptions.withCrossFade())
                .apply(builder)
                .into(imageView)
        }

        @JvmStatic
        @BindingAdapter(
            value = [
                "app:glide_local_path",
                "app:glide_local_place_holder",
                "app:glide_local_error"
            ],
            requireAll = false
        )
        /**
         * Loads an image from a file system path. It takes no glide_load_source or
         * glide_max_width_height attributes and skips thumbnailFromImageUrl.
         */
        fun loadLocal(
            imageView: ImageView,
            glide_local_path: String?,
            glide_local_place_holder: Drawable? = null,
            glide_local_error: Drawable? = null
        ) {
            if (GlideUtils.checkViewContextInvalid(imageView)) {
                return
            }
            // The options match load's, so a local file gets the same placeholder, error and disk
            // cache handling as a URL.
            val builder = RequestOptions()
                .placeholder(glide_local_place_holder)
                .error(glide_local_error)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
            Glide.with(imageView)
                .load(glide_local_path?.let { Uri.fromFile(File(it)) })
                .apply(builder)
                .into(imageView)
        }

        // Currently returns the source URL unchanged; loadSource and maxWidthHeight are ignored.
        @JvmStatic
        fun thumbnailFromImageUrl(
            sourceUrl: String?,
            loadSource: Boolean = false,
            maxWidthHeight: Int = 320
        ): String? {
            // Every URL adapter in this class routes its URL through here, so a change to this
            // body changes what all of them request; loadLocal is not affected.
            return sourceUrl
        }
    }
}
