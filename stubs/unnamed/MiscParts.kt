// Stands in for the small library bases and helpers the remaining unnamed classes name: play-services-measurement's flag base
// (DoubleSetting), kotlinx.coroutines' scheduler Task and hexAddress (internal there; RunnableTask), the byte-source reading
// helpers of ByteArrayDeserializer (unidentified library), the play-services status callback's result (RemoteCallback) and
// firebase-messaging's TopicOperation (package-private; SessionParser).
package unnamed

import com.google.android.gms.common.api.Status
import okio.Source
import okio.buffer
import java.io.ByteArrayOutputStream
import java.io.Closeable
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream
import java.util.regex.Pattern

/** A named flag read from a source, with a typed default. */
abstract class TypedSetting(@JvmField val name: String, @JvmField val source: SettingSource?) {
    abstract fun defaultValue(): Any?
    abstract fun parseValue(text: String?): Any?
    abstract fun convert(raw: Any?): Any?
    abstract fun getValue(): Any?
    abstract fun setValue(newValue: Any?)
}

interface SettingSource

/** A scheduler task: blocking or not, and when it was submitted. */
abstract class SchedulerTask(@JvmField var blocking: Boolean, @JvmField var submissionTime: Long) : Runnable

object DebugStrings {
    @JvmStatic fun hexAddress(o: Any): String = Integer.toHexString(System.identityHashCode(o))
}

interface SourceDeserializer {
    @Throws(IOException::class)
    fun deserialize(source: DataSource): Any?
}

/** What a deserializer reads: a file, or any okio source. */
class DataSource(@JvmField val file: File? = null, @JvmField val source: Source? = null)

object Sources {
    @JvmStatic
    @Throws(IOException::class)
    fun openStream(data: DataSource): InputStream = data.file?.let(::FileBackedStream) ?: data.source!!.buffer().inputStream()
}

/** A stream over a file that knows the file. */
class FileBackedStream(val file: File) : FileInputStream(file)

object StreamUtils {
    /** Reads the stream to its end, starting with a buffer of at least [size] bytes. */
    @JvmStatic
    @Throws(IOException::class)
    fun readAll(input: InputStream, size: Int): ByteArray =
        ByteArrayOutputStream(maxOf(size, input.available())).also { input.copyTo(it) }.toByteArray()
}

/** The bytes read, and whether the read buffer followed the file's size. */
class ByteContent(@JvmField val bytes: ByteArray, @JvmField val limited: Boolean) {
    companion object {
        @JvmStatic fun of(bytes: ByteArray, limited: Boolean) = ByteContent(bytes, limited)
    }
}

object Closeables {
    /** Closes; a failure while closing after [cause] is added to it as suppressed. */
    @JvmStatic
    fun closeFinally(closeable: Closeable?, cause: Throwable?) {
        when {
            closeable == null -> {}
            cause == null -> closeable.close()
            else -> try {
                closeable.close()
            } catch (t: Throwable) {
                cause.addSuppressed(t)
            }
        }
    }
}

/** The result passed back through the binder callback. */
class CallbackResult(@JvmField val status: Status)

/** TopicOperation: "S" (subscribe) or "U" (unsubscribe) and a topic name; a "/topics/" prefix is dropped. */
class QueueEntry(@JvmField val operation: String, topic: String) {
    @JvmField val topic: String = topic.removePrefix("/topics/").also {
        require(ENTRY_PATTERN.matcher(it).matches()) { "Invalid topic name: $it does not match the allowed format $ENTRY_PATTERN." }
    }

    companion object {
        @JvmField val ENTRY_PATTERN: Pattern = Pattern.compile("[a-zA-Z0-9-_.~%]{1,900}")
    }
}
