/*
 * Helpers that shrink, rotate and crop bitmaps for thumbnails; rotate returns its input unchanged
 * for zero degrees.
 */
package com.quarerio.dslr4k.pro.core.utils.bitmap

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Shader

object BitmapUtils {
    private const val THUMBNAIL_SIZE = 256

    /**
     * Decodes the image at the path, scaled down to about thumbnail size; null when it cannot be
     * read.
     */
    fun decodeFromFile(context: Context, path: String): Bitmap? {
        // The first pass reads only the image size, since inJustDecodeBounds makes decodeFile
        // return no pixels.
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(path, bounds)
        var sampleSize = 1
        // The sample size doubles while the halved image stays at least 256 px on both sides, so a
        // 4000x3000 photo stops at 8 and decodes at 500x375. An unreadable file keeps 1, and the
        // second decode returns null.
        while (bounds.outWidth / (sampleSize * 2) >= THUMBNAIL_SIZE && bounds.outHeight / (sampleSize * 2) >= THUMBNAIL_SIZE) {
            sampleSize *= 2
        }
        return BitmapFactory.decodeFile(path, BitmapFactory.Options().apply { inSampleSize = sampleSize })
    }

    fun rotate(bitmap: Bitmap, degrees: Float): Bitmap {
        if (degrees == 0f) return bitmap
        val matrix = Matrix().apply { postRotate(degrees) }
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }

    /**
     * The largest centred circle of the bitmap.
     */
    fun toCircle(bitmap: Bitmap): Bitmap {
        val size = Math.min(bitmap.width, bitmap.height)
        val output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.shader = BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP).apply {
            // The shader is shifted by half the extra width and height, so the circle comes from
            // the centre; a 400x300 bitmap shifts left by 50.
            setLocalMatrix(Matrix().apply { setTranslate(-(bitmap.width - size) / 2f, -(bitmap.height - size) / 2f) })
        }
        Canvas(output).drawCircle(size / 2f, size / 2f, size / 2f, paint)
        return output
    }
}
