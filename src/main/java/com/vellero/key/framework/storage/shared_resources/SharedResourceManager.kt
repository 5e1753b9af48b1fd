/*
 * Loads a fixed set of bitmaps and drawables from the app resources and exposes them as singleton
 * properties that only this object can set. loadResources must run before any property is read,
 * because reading a lateinit property before it is assigned throws
 * UninitializedPropertyAccessException.
 */
package com.vellero.key.framework.storage.shared_resources

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import androidx.appcompat.content.res.AppCompatResources
import com.vellero.key.R

object SharedResourceManager {

    lateinit var defaultUserPhoto: Bitmap
        private set
    lateinit var defaultServerIcon: Bitmap
        private set
    lateinit var backIcon : Drawable
        private set
    lateinit var settingsIcon: Drawable
        private set
    lateinit var roundedTitleBackground: Drawable
        private set

    fun loadResources(context: Context) {

        // Resources are resolved through the application context rather than the caller's context.
        val ctx = context.applicationContext
        val res = ctx.resources

        defaultUserPhoto = BitmapFactory.decodeResource(res, R.mipmap.empty_account)
        defaultServerIcon = BitmapFactory.decodeResource(res, R.mipmap.circle_logo_id_white)
        // The !! throws NullPointerException if a drawable cannot be resolved. loadResources then
        // stops at that point: the bitmaps assigned earlier stay set and the later drawables stay
        // uninitialized.
        backIcon = AppCompatResources.getDrawable(ctx, R.drawable.ic_baseline_arrow_back_ios_24)!!
        settingsIcon = AppCompatResources.getDrawable(ctx, R.drawable.ic_icons8_settings)!!
        roundedTitleBackground = AppCompatResources.getDrawable(ctx, R.drawable.rounded_title)!!
    }

}
