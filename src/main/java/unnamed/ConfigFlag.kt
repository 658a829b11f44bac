/*
 * Serves numbered configuration values and also acts as a view-model factory, media data-source
 * initializer, no-op scroll feedback provider and model-loader factory, with the constructor id
 * choosing the behaviour of get() and build(). The companion's flag instances carry ids 17 to 29,
 * and get() maps each id to one stored flag: ids 17 and 18 read Boolean flags, 19 and 21 read
 * String flags, and the others read numbered long flags, with 20 and any unmatched id narrowed to
 * Int. The companion also holds helpers for locking a file with deadlock retries, packing protocol
 * names into a length-prefixed byte array, building a one-segment Path and testing for the main
 * thread.
 */
package unnamed

import android.graphics.Path
import android.media.MediaExtractor
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Looper
import android.os.ParcelFileDescriptor
import androidx.lifecycle.ViewModel
import kotlinx.coroutines.delay
import okhttp3.Protocol
import okio.Buffer
import java.io.EOFException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.nio.ByteBuffer
import java.nio.channels.FileLock
import kotlin.reflect.KClass

class ConfigFlag(val id: Int) : FlagValueSupplier, ViewModelFactory, MediaInitializer, ScrollFeedbackProvider, ModelLoaderFactory {
    companion object {
        var fileChannelCache: ConfigFlag? = null
        var fallbackFlag: ConfigFlag? = null
        /**
         * Each of these ids selects its branch in get(); 29 has no branch of its own and is served
         * by the else branch, as is any id outside 17 to 28.
         */
        val consentFlag = ConfigFlag(17)
        val lastUploadFlag = ConfigFlag(18)
        val sessionUrlFlag = ConfigFlag(19)
        val uploadMaxEventsFlag = ConfigFlag(20)
        val uploadUrlFlag = ConfigFlag(21)
        val uploadRetryIntervalFlag = ConfigFlag(22)
        val sgtmRetryMaxWaitFlag = ConfigFlag(23)
        val sgtmMinDelayFlag = ConfigFlag(24)
        val configCacheTimeFlag = ConfigFlag(25)
        val realtimeUploadIntervalFlag = ConfigFlag(26)
        val staleDataDeletionFlag = ConfigFlag(27)
        val uploadRetryTimeFlag = ConfigFlag(28)
        val currencyTrackedFlag = ConfigFlag(29)

        // Retries with a doubling delay while locking reports a deadlock, then makes a last plain attempt
        suspend fun lockWithRetry(stream: FileOutputStream): FileLock {
            // Starting at 10 ms and doubling, the loop waits 10, 20, 40 … 40960 ms, which is 13
            // waits and 81910 ms in total; the next value, 81920, exceeds 60000 and ends the loop.
            var backoffMs = 10L

            while (backoffMs <= 60000L) {
                try {
                    // Requests an exclusive (non-shared) lock over the whole range from 0 to
                    // Long.MAX_VALUE; the call blocks until the lock is granted.
                    return stream.channel.lock(0L, Long.MAX_VALUE, false)
                } catch (e: IOException) {
                    val message = e.message
                    // A null message also fails this test, so only an IOException whose message
                    // names a deadlock is retried, and any other is rethrown at once.
                    if (message?.contains("Resource deadlock would occur") != true) {
                        throw e
                    }

                    delay(backoffMs)

                    backoffMs *= 2
                }
            }

            // This final attempt is outside any try, so an IOException from it reaches the caller.
            return stream.channel.lock(0L, Long.MAX_VALUE, false)
        }

        /**
         * Drops HTTP_1_0 and keeps the rest in input order as their protocol strings, so
         * [HTTP_1_0, HTTP_1_1, HTTP_2] becomes ["http/1.1", "h2"].
         */
        fun toProtocolIds(entries: List<Protocol>): ArrayList<String> {
            return entries
                .filterNot { it == Protocol.HTTP_1_0 }
                .map { it.toString() }
                .toCollection(ArrayList())
        }

        // Each name is written as a length byte followed by its UTF-8 text
        @Throws(EOFException::class)
        fun packStrings(entries: List<Protocol>): ByteArray {
            val buffer = Buffer()

            // For the list [HTTP_1_1, HTTP_2] this writes 8, "http/1.1", 2, "h2", which is 12
            // bytes in all; the length comes from String.length, which equals the byte count for
            // these ASCII names.
            toProtocolIds(entries).forEach { id ->
                buffer.writeByte(id.length)
                buffer.writeUtf8(id)
            }

            // Reading buffer.size bytes drains the whole buffer into a new array; an empty list
            // yields an empty array.
            return buffer.readByteArray(buffer.size)
        }

        fun createLinePath(startX: Float, startY: Float, endX: Float, endY: Float): Path {
            return Path().apply {
                moveTo(startX, startY)
                lineTo(endX, endY)
            }
        }

        /**
         * A thread without a Looper gets null from myLooper(), so it reports false, as does any
         * thread whose looper is not the main one.
         */
        fun isMainThread(): Boolean {
            return Looper.myLooper() == Looper.getMainLooper()
        }
    }

    /**
     * Each branch first calls a supplier's get() and discards the result, then reads its flag and
     * casts it to the type that branch returns; a stored value of another type makes the cast
     * throw ClassCastException.
     */
    override fun get(): Any {
        return when (id) {
            17 -> {
                ConsentFlagsSupplier.instance.supplier.get()
                ConsentFlags.enabled.get() as Boolean
            }
            18 -> {
                LastUploadFlagsSupplier.instance.supplier.get()
                LastUploadFlags.enabled.get() as Boolean
            }
            19 -> {
                FlagRegistry.overrides
                SessionUrlFlagsSupplier.instance.supplier.get()
                SessionUrlFlags.url.get() as String
            }
            20 -> {
                // The bare read of FlagRegistry.overrides has no used result; it runs before the
                // supplier call in every branch from 19 onward.
                FlagRegistry.overrides
                // The Long flag value is narrowed with toInt() below, so this id returns an Int
                // rather than a Long, and a value beyond Int range would wrap.
                NumberedFlagsSupplier.supplier.get()
                (NumberedFlags.instance.longFlag(72, 50000L, "measurement.upload.max_public_events_per_day").get() as Long).toInt()
            }
            21 -> {
                FlagRegistry.overrides
                NumberedFlagsSupplier.supplier.get()
                NumberedFlags.instance.stringFlag(78, "measurement.upload.url", "https://app-measurement.com/a").get() as String
            }
            22 -> {
                FlagRegistry.overrides
                NumberedFlagsSupplier.supplier.get()
                NumberedFlags.instance.longFlag(51, 600000L, "measurement.sgtm.upload.retry_interval").get() as Long
            }
            23 -> {
                FlagRegistry.overrides
                NumberedFlagsSupplier.supplier.get()
                NumberedFlags.instance.longFlag(43, 21600000L, "measurement.sgtm.batch.retry_max_wait").get() as Long
            }
            24 -> {
                FlagRegistry.overrides
                NumberedFlagsSupplier.supplier.get()
                NumberedFlags.instance.longFlag(50, 5000L, "measurement.sgtm.upload.min_delay_after_startup").get() as Long
            }
            25 -> {
                FlagRegistry.overrides
                NumberedFlagsSupplier.supplier.get()
                NumberedFlags.instance.longFlag(5, 86400000L, "measurement.config.cache_time").get() as Long
            }
            26 -> {
                FlagRegistry.overrides
                NumberedFlagsSupplier.supplier.get()
                NumberedFlags.instance.longFlag(33, 10000L, "measurement.upload.realtime_upload_interval").get() as Long
            }
            27 -> {
                FlagRegistry.overrides
                NumberedFlagsSupplier.supplier.get()
                NumberedFlags.instance.longFlag(53, 86400000L, "measurement.upload.stale_data_deletion_interval").get() as Long
            }
            28 -> {
                FlagRegistry.overrides
                NumberedFlagsSupplier.supplier.get()
                NumberedFlags.instance.longFlag(77, 1800000L, "measurement.upload.retry_time").get() as Long
            }
            else -> {
                // Besides id 29, any id with no branch of its own, including ids such as 8, ends
                // here and returns this flag narrowed to Int.
                FlagRegistry.overrides
                NumberedFlagsSupplier.supplier.get()
                (NumberedFlags.instance.longFlag(17, 4L, "measurement.lifetimevalue.max_currency_tracked").get() as Long).toInt()
            }
        }
    }

    override fun create(modelClass: Class<*>): ViewModel {
        return JvmViewModelProviders.createViewModel(modelClass)
    }

    override fun create(modelClass: Class<*>, extras: CreationExtras): ViewModel {
        // The extras are ignored, so all three overloads end in the same createViewModel call.
        return create(modelClass)
    }

    /**
     * Converts the Kotlin class to its Java class and takes the same path as the other two
     * overloads.
     */
    override fun create(modelClass: KClass<*>, extras: CreationExtras): ViewModel {
        return create(modelClass.java, extras)
    }

    /**
     * The data argument must be a ByteBuffer; any other type makes the cast throw
     * ClassCastException before the retriever is touched.
     */
    override fun initializeRetriever(retriever: MediaMetadataRetriever, data: Any) {
        val buffer = data as ByteBuffer
        retriever.setDataSource(ByteBufferDataSource(buffer))
    }

    /**
     * Uses the same cast and ByteBufferDataSource wrapping as initializeRetriever, applied to a
     * MediaExtractor.
     */
    override fun initializeExtractor(extractor: MediaExtractor, data: Any) {
        val buffer = data as ByteBuffer
        extractor.setDataSource(ByteBufferDataSource(buffer))
    }

    /**
     * Both scroll callbacks are empty, so scroll limits and progress produce no feedback.
     */
    override fun onScrollLimit(inputDeviceId: Int, source: Int, axis: Int, isStart: Boolean) {}
    override fun onScrollProgress(inputDeviceId: Int, source: Int, axis: Int, deltaInPixels: Int) {}

    override fun build(multiFactory: MultiModelLoaderFactory): ModelLoader {
        return when (id) {
            // Only id 8 maps Uri to ParcelFileDescriptor with 0; every other id maps GlideUrl to
            // InputStream with 1.
            8 -> StringOrUrlLoader(multiFactory.build(Uri::class.java, ParcelFileDescriptor::class.java), 0)
            else -> StringOrUrlLoader(multiFactory.build(GlideUrl::class.java, InputStream::class.java), 1)
        }
    }
}
