/*
 * Builds multipart parts: text fields from strings, and an image file field read fully into
 * memory.
 */
package unnamed

import android.content.Context
import android.net.Uri
import android.webkit.MimeTypeMap
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

/** A text field of a multipart request. */
fun String.textPart(): RequestBody = toRequestBody("text/plain".toMediaType())

/** The picked image's bytes as the file field [name] of a multipart request. */
fun Context.imagePart(name: String, uri: Uri): MultipartBody.Part {
    val type = contentResolver.getType(uri) ?: "image/jpeg"
    // use closes the stream even if reading fails; a null stream throws.
    val bytes = contentResolver.openInputStream(uri)!!.use { it.readBytes() }
    // Example: name "avatar" with type image/png gives the filename "avatar.png"; an unmapped type
    // falls back to "jpg".
    val extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(type) ?: "jpg"
    return MultipartBody.Part.createFormData(name, "$name.$extension", bytes.toRequestBody(type.toMediaTypeOrNull()))
}
