// Stands in for the library pieces ConfigFlag (a merged class) implements and calls: the play-services-measurement flag
// registry (obfuscated, not served), lifecycle's NewInstanceFactory parts newer than the lifecycle 2.3.1 on the class path,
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
interface qr1 { fun a(): Any }

/** ViewModelProvider.Factory. */
interface j91 {
    fun b(modelClass: Class<*>): ViewModel
    fun c(modelClass: Class<*>, initializer: na1): ViewModel
    fun d(type: KClass<*>, initializer: na1): ViewModel
}

/** Glide's VideoDecoder.MediaInitializer. */
interface w92 {
    fun f(retriever: MediaMetadataRetriever, data: Any)
    fun n(extractor: MediaExtractor, data: Any)
}

/** A scroll feedback provider. */
interface ya2 {
    fun onScrollLimit(left: Int, right: Int, top: Int, bottom: Boolean)
    fun onScrollProgress(left: Int, right: Int, top: Int, bottom: Int)
}

/** Glide's ModelLoaderFactory. */
interface gp2 { fun q(us: us1): i91 }

/** One measurement flag: a name and a default; a value stored under the name in [ct2.a] overrides the default. */
class MeasurementFlag(val name: String, private val default: Any) {
    fun get(): Any = ct2.a[name] ?: default
}

/** The flag overrides (the real registry reads them from Phenotype). Reading ct2.a loads the registry. */
object ct2 {
    @JvmField val a = ConcurrentHashMap<String, Any>()
}

/** Suppliers.ofInstance(flags), its instance field kept as m. */
class FlagSupplier(@JvmField val m: Any)

class zl2(@JvmField val m: FlagSupplier) { companion object { @JvmField val n = zl2(FlagSupplier(em2())) } }
class pm2(@JvmField val m: FlagSupplier) { companion object { @JvmField val n = pm2(FlagSupplier(qm2())) } }
class hm2(@JvmField val m: FlagSupplier) { companion object { @JvmField val n = hm2(FlagSupplier(im2())) } }

// The fragment gives no name or default for ids 17-19; these are the stand-in's.
class em2 { companion object { @JvmField val a = MeasurementFlag("measurement.consent.enabled", false) } }
class qm2 { companion object { @JvmField val a = MeasurementFlag("measurement.upload.last_upload_enabled", false) } }
class im2 { companion object { @JvmField val a = MeasurementFlag("measurement.upload.session_url", "") } }

/** The numbered flag set: d = a Long flag, f = a String flag, each made once per id. */
class wl2 {
    private val flags = ConcurrentHashMap<Int, MeasurementFlag>()

    fun d(id: Int, default: Long, name: String): MeasurementFlag = flags.getOrPut(id) { MeasurementFlag(name, default) }

    fun f(id: Int, name: String, default: String): MeasurementFlag = flags.getOrPut(id) { MeasurementFlag(name, default) }

    companion object { @JvmField val a = wl2() }
}

/** The memoized supplier of the numbered flag set. */
object vl2 {
    @JvmField val n: Supplier<wl2> = Suppliers.memoize { wl2.a }
}

/** CreationExtras (lifecycle 2.5+). */
abstract class na1

/** JvmViewModelProviders.createViewModel: the model's no-argument constructor. */
object r30 {
    fun n(modelClass: Class<*>): ViewModel = try {
        modelClass.getDeclaredConstructor().newInstance() as ViewModel
    } catch (e: ReflectiveOperationException) {
        throw RuntimeException("Cannot create an instance of $modelClass", e)
    }
}

/** A MediaDataSource reading a ByteBuffer up to its limit. */
class v92(private val buffer: ByteBuffer) : MediaDataSource() {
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
fun interface i91 { fun load(model: Any): Any? }

/** MultiModelLoaderFactory.build(modelClass, dataClass). */
fun interface us1 { fun j(modelClass: Class<*>, dataClass: Class<*>): i91 }

/** GlideUrl. */
class go0(val url: String)

/** Kind 0 = StringLoader (a path or URI string through a Uri loader), kind 1 = UrlLoader (a URL through a GlideUrl loader). */
class kz1(@JvmField val loader: i91, @JvmField val kind: Int) : i91 {
    override fun load(model: Any): Any? = loader.load(if (kind == 0) toUri(model as String) else go0((model as URL).toString()))

    private fun toUri(path: String): Uri {
        val uri = Uri.parse(path)
        return if (path.startsWith("/") || uri.scheme == null) Uri.fromFile(File(path)) else uri
    }
}
