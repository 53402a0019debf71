/*
 * Holds one off-screen virtual display, which draws into an ImageReader surface, as shared state,
 * and renders views to JPEG bytes at that display's size. getDisplayContext builds the display
 * lazily at the default size. notifyHudConnection rebuilds it for a new size, and both paths go
 * through recreateVirtualDisplay. createJpegFromView reads the current size, so one of the other
 * two public methods must run first.
 */
package com.symbol.zebrahud

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.PixelFormat
import android.graphics.Point
import android.hardware.display.DisplayManager
import android.hardware.display.VirtualDisplay
import android.media.ImageReader
import android.util.DisplayMetrics
import android.view.View
import java.io.ByteArrayOutputStream

object HudVirtualDisplay {
    private val TAG:String = "ZebraHud"
    private val NAME:String = "HudVirtualDisplay"
    /**
     * The reader and the rendered bitmap share the 16-bit RGB_565 layout.
     */
    private val DEFAULT_IMAGE_FORMAT = PixelFormat.RGB_565
    private val DEFAULT_BITMAP_FORMAT = Bitmap.Config.RGB_565
    /**
     * Used only when getDisplayContext must create the display before any size is known.
     */
    private val DEFAULT_WIDTH = 640
    private val DEFAULT_HEIGHT = 400

    internal lateinit var virtualDisplay: VirtualDisplay
    internal lateinit var imageReader: ImageReader

    private fun recreateVirtualDisplay(activity: Activity, width: Int, height: Int) {
        // The display is released before the reader's surface so that it stops rendering into a
        // surface that is about to be freed.
        if (this::virtualDisplay.isInitialized) {
            virtualDisplay.release()
        }
        if (this::imageReader.isInitialized) {
            imageReader.surface.release()
            imageReader.close()
        }

        // maxImages is 1, so the reader holds at most one frame at a time.
        imageReader = ImageReader.newInstance(width, height, DEFAULT_IMAGE_FORMAT, 1)
        val displayManager = activity.applicationContext.getSystemService(Context.DISPLAY_SERVICE) as DisplayManager
        // The density is 160 dpi; the flags make the display public, usable for presentations, and
        // limited to its own content.
        virtualDisplay = displayManager.createVirtualDisplay(
            NAME,
            width,
            height,
            DisplayMetrics.DENSITY_DEFAULT,
            imageReader.surface,
            DisplayManager.VIRTUAL_DISPLAY_FLAG_PUBLIC or DisplayManager.VIRTUAL_DISPLAY_FLAG_PRESENTATION or DisplayManager.VIRTUAL_DISPLAY_FLAG_OWN_CONTENT_ONLY
        )
    }

    private fun byteArrayFromBitmap(bitmap: Bitmap): ByteArray {
        val stream = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream)
        return stream.toByteArray()
    }

    fun getDisplayContext(activity: Activity): Context {
        if (!this::virtualDisplay.isInitialized) {
            recreateVirtualDisplay(activity, DEFAULT_WIDTH, DEFAULT_HEIGHT)
        }
        return activity.createDisplayContext(virtualDisplay.display)
    }

    /**
     * Returns true only when the display was rebuilt: 0x400 gives false, 640x400 against the
     * default display gives false, and 800x480 gives true.
     */
    fun notifyHudConnection(activity: Activity, width: Int, height: Int): Boolean {
        if (width <= 0 || height <= 0) {
            return false
        }

        if (this::virtualDisplay.isInitialized) {
            val size = Point()
            virtualDisplay.display.getSize(size)

            // Same resolution as the current display: nothing to recreate
            if (size.x == width && size.y == height) {
                return false
            }
        }

        recreateVirtualDisplay(activity, width, height)
        return true
    }

    fun createJpegFromView(view: View): ByteArray {
        val size = Point()
        virtualDisplay.display.getSize(size)

        // Exact specs force the view to the display size, whatever its layout params ask for, so
        // that the layout and the bitmap match.
        view.measure(
            View.MeasureSpec.makeMeasureSpec(size.x, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(size.y, View.MeasureSpec.EXACTLY))

        view.layout(0, 0, size.x, size.y)

        val bitmap = Bitmap.createBitmap(
            size.x,
            size.y,
            DEFAULT_BITMAP_FORMAT)

        val canvas = Canvas(bitmap)
        view.draw(canvas)

        return byteArrayFromBitmap(bitmap)
    }
}
