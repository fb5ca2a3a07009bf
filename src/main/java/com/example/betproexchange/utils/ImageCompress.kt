/*
 * Turns an image Uri into a downscaled, upright JPEG in the app cache. It reads the whole source
 * into memory and measures it without decoding pixels. It then picks a power-of-two sample size so
 * the long side ends near or below 1280 pixels and decodes. Any EXIF rotation, read from a second
 * opening of the Uri, is applied. The result is written at quality 80 to a new temp file, and the
 * caller must delete that file.
 */
package com.example.betproexchange.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.net.Uri
import androidx.exifinterface.media.ExifInterface
import java.io.BufferedOutputStream
import java.io.File
import java.io.OutputStream
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okio.buffer
import okio.sink

object ImageCompress {

    private const val MAX_DIM = 1280
    private const val JPEG_QUALITY = 80

    fun compressToTempJpeg(context: Context, uri: Uri): File {
        val input = context.contentResolver.openInputStream(uri)
            ?: throw IllegalArgumentException("Cannot open uri: $uri")

        // Keeping the bytes lets both decodes below read the same data without reopening the Uri.
        val srcBytes = input.use { it.readBytes() }

        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        // Only outWidth and outHeight are filled here; if the data cannot be parsed they are -1,
        // longSide becomes 1 and the real decode below throws.
        BitmapFactory.decodeByteArray(srcBytes, 0, srcBytes.size, bounds)

        var sampleSize = 1
        val longSide = maxOf(bounds.outWidth, bounds.outHeight).coerceAtLeast(1)
        // Example: a 4000-pixel long side gives 4000 > 1280, then 2000 > 1280, then 1000, so
        // sampleSize ends at 4 and the decode is about 1000 pixels.
        while (longSide / sampleSize > MAX_DIM) {
            sampleSize *= 2
        }

        val decodeOpts = BitmapFactory.Options().apply { inSampleSize = sampleSize }
        var bitmap = BitmapFactory.decodeByteArray(srcBytes, 0, srcBytes.size, decodeOpts)
            ?: throw IllegalStateException("Bitmap decode failed")

        try {
            // A fresh stream is opened because the first one was fully read; a null stream skips
            // rotation.
            context.contentResolver.openInputStream(uri)?.use { stream ->
                val exif = ExifInterface(stream)
                val orientation = exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL
                )
                // Flipped and transposed orientations fall to else and are left as decoded.
                val degrees = when (orientation) {
                    ExifInterface.ORIENTATION_ROTATE_90 -> 90f
                    ExifInterface.ORIENTATION_ROTATE_180 -> 180f
                    ExifInterface.ORIENTATION_ROTATE_270 -> 270f
                    else -> null
                }
                if (degrees != null) {
                    val m = Matrix().apply { postRotate(degrees) }
                    // With filter true the rotated copy is smoothed, and for 90 or 270 degrees its
                    // width and height swap.
                    bitmap = Bitmap.createBitmap(
                        bitmap, 0, 0, bitmap.width, bitmap.height, m, true
                    )
                }
            }
        } catch (_: Exception) {
            // Without readable EXIF data the bitmap is kept unrotated
        }

        val out = File.createTempFile("deposit_", ".jpg", context.cacheDir)
        out.sink().buffer().use { sink ->
            val os = object : OutputStream() {
                override fun write(b: Int) { sink.writeByte(b) }
                override fun write(b: ByteArray, off: Int, len: Int) { sink.write(b, off, len) }
                override fun flush() = sink.flush()
                override fun close() { /* Buffer will close */ }
            }
            val stream = BufferedOutputStream(os)
            bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, stream)
            // BufferedOutputStream is never closed, so without this flush its last buffered bytes
            // would never reach the sink and the file would be cut short.
            stream.flush()
        }
        bitmap.recycle()
        return out
    }
    /**
     * Labels any file as image/jpeg without checking its content.
     */
    fun asJpegRequestBody(file: File): RequestBody =
        file.asRequestBody("image/jpeg".toMediaType())
}
