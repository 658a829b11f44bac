// Stands in for the library pieces ConfigFlag implements and calls: the play-services-measurement flag
// registry (internal there), lifecycle's NewInstanceFactory parts newer than the lifecycle 2.3.1 on the class path,
// Glide's MediaDataSource over a ByteBuffer and its String/URL model loaders (Glide is not on the class path), and the
// interfaces that group ConfigFlag's members.
package unnamed

import android.media.MediaDataSource
import android.media.MediaExtractor
import android.media.MediaMetadataRetriever
import android.net.Uri
import androidx.lifecycle.ViewModel
import com.google.common.base.Supplier
import com.google.common.base.Suppliers
import java.io.File
import java.net.URL
import java.nio.ByteBuffer
import java.util.concurrent.ConcurrentHashMap
import kotlin.reflect.KClass

/** A measurement flag value supplier. */
interface FlagValueSupplier { fun get(): Any }

/** ViewModelProvider.Factory. */
interface ViewModelFactory {
    fun create(modelClass: Class<*>): ViewModel
    fun create(modelClass: Class<*>, extras: CreationExtras): ViewModel
    fun create(modelClass: KClass<*>, extras: CreationExtras): ViewModel
}

/** Glide's VideoDecoder.MediaInitializer. */
interface MediaInitializer {
    fun initializeRetriever(retriever: MediaMetadataRetriever, data: Any)
    fun initializeExtractor(extractor: MediaExtractor, data: Any)
}

/** A scroll feedback provider. */
interface ScrollFeedbackProvider {
    fun onScrollLimit(inputDeviceId: Int, source: Int, axis: Int, isStart: Boolean)
    fun onScrollProgress(inputDeviceId: Int, source: Int, axis: Int, deltaInPixels: Int)
}

/** Glide's ModelLoaderFactory. */
interface ModelLoaderFactory { fun build(multiFactory: MultiModelLoaderFactory): ModelLoader }

/** One measurement flag: a name and a default; a value stored under the name in [FlagRegistry.overrides] overrides the default. */
class MeasurementFlag(val name: String, private val default: Any) {
    fun get(): Any = FlagRegistry.overrides[name] ?: default
}

/** The flag overrides (the real registry reads them from Phenotype). Reading FlagRegistry.overrides loads the registry. */
object FlagRegistry {
    @JvmField val overrides = ConcurrentHashMap<String, Any>()
}

class ConsentFlagsSupplier(@JvmField val supplier: Supplier<ConsentFlags>) {
    companion object { @JvmField val instance = ConsentFlagsSupplier(Suppliers.ofInstance(ConsentFlags())) }
}
class LastUploadFlagsSupplier(@JvmField val supplier: Supplier<LastUploadFlags>) {
    companion object { @JvmField val instance = LastUploadFlagsSupplier(Suppliers.ofInstance(LastUploadFlags())) }
}
class SessionUrlFlagsSupplier(@JvmField val supplier: Supplier<SessionUrlFlags>) {
    companion object { @JvmField val instance = SessionUrlFlagsSupplier(Suppliers.ofInstance(SessionUrlFlags())) }
}

// ConfigFlag gives no name or default for ids 17-19; these are the stand-in's.
class ConsentFlags { companion object { @JvmField val enabled = MeasurementFlag("measurement.consent.enabled", false) } }
class LastUploadFlags { companion object { @JvmField val enabled = MeasurementFlag("measurement.upload.last_upload_enabled", false) } }
class SessionUrlFlags { companion object { @JvmField val url = MeasurementFlag("measurement.upload.session_url", "") } }

/** The numbered flag set: a Long or a String flag, each made once per id. */
class NumberedFlags {
    private val flags = ConcurrentHashMap<Int, MeasurementFlag>()

    fun longFlag(id: Int, default: Long, name: String): MeasurementFlag = flags.getOrPut(id) { MeasurementFlag(name, default) }

    fun stringFlag(id: Int, name: String, default: String): MeasurementFlag = flags.getOrPut(id) { MeasurementFlag(name, default) }

    companion object { @JvmField val instance = NumberedFlags() }
}

/** The memoized supplier of the numbered flag set. */
object NumberedFlagsSupplier {
    @JvmField val supplier: Supplier<NumberedFlags> = Suppliers.memoize { NumberedFlags.instance }
}

/** CreationExtras (lifecycle 2.5+). */
abstract class CreationExtras

/** JvmViewModelProviders.createViewModel: the model's no-argument constructor. */
object JvmViewModelProviders {
    fun createViewModel(modelClass: Class<*>): ViewModel = try {
        modelClass.getDeclaredConstructor().newInstance() as ViewModel
    } catch (e: ReflectiveOperationException) {
        throw RuntimeException("Cannot create an instance of $modelClass", e)
    }
}

/** A MediaDataSource reading a ByteBuffer up to its limit. */
class ByteBufferDataSource(private val buffer: ByteBuffer) : MediaDataSource() {
    override fun readAt(position: Long, out: ByteArray, offset: Int, size: Int): Int {
        if (position >= buffer.limit()) return -1
        buffer.position(position.toInt())
        val count = minOf(size, buffer.remaining())
        buffer.get(out, offset, count)
        return count
    }

    override fun getSize(): Long = buffer.limit().toLong()

    override fun close() {}
}

/** ModelLoader: the data a model loads as. */
fun interface ModelLoader { fun load(model: Any): Any? }

/** MultiModelLoaderFactory.build(modelClass, dataClass). */
fun interface MultiModelLoaderFactory { fun build(modelClass: Class<*>, dataClass: Class<*>): ModelLoader }

/** GlideUrl. */
class GlideUrl(val url: String)

/** Kind 0 = StringLoader (a path or URI string through a Uri loader), kind 1 = UrlLoader (a URL through a GlideUrl loader). */
class StringOrUrlLoader(@JvmField val loader: ModelLoader, @JvmField val kind: Int) : ModelLoader {
    /**
     * Glide's StringLoader gives no load data for an empty string and asks the Uri loader whether
     * it handles the Uri. This stub does neither, so "" becomes a file Uri and is always passed
     * on.
     */
    override fun load(model: Any): Any? = loader.load(if (kind == 0) toUri(model as String) else GlideUrl((model as URL).toString()))

    private fun toUri(path: String): Uri {
        val uri = Uri.parse(path)
        return if (path.startsWith("/") || uri.scheme == null) Uri.fromFile(File(path)) else uri
    }
}
