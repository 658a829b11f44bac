/*
 * Plain JUnit tests of ConfigFlag, whose integer id chooses what its methods return: a flag value
 * with its type and default, a model loader, or a view model. The class also has static helpers
 * for protocol ids and for file locking. Ch is a fake FileChannel. Its lock throws IOExceptions
 * with the queued messages in order, then succeeds, and records the time of every attempt in
 * milliseconds.
 */
package unnamed

import android.net.Uri
import android.os.ParcelFileDescriptor
import androidx.lifecycle.ViewModel
import kotlinx.coroutines.runBlocking
import okhttp3.Protocol
import org.junit.Assert.*
import org.junit.Test
import java.io.*
import java.nio.ByteBuffer
import java.nio.channels.*

class ConfigFlagTest {
	class Vm : ViewModel()

	@Test
	fun flagValuesByIdWithTheirTypesAndDefaults() {
		/**
		 * The expected values also fix the boxed type, since assertEquals compares Int and Long as
		 * different; for example, id 20 must be Int 50000 and id 22 must be Long 600000.
		 */
		mapOf(
			17 to false, 18 to false, 19 to "", 20 to 50000, 21 to "https://app-measurement.com/a", 22 to 600000L,
			23 to 21600000L, 24 to 5000L, 25 to 86400000L, 26 to 10000L, 27 to 86400000L, 28 to 1800000L, 29 to 4, 5 to 4,
		).forEach { (id, v) -> assertEquals("id $id", v, ConfigFlag(id).get()) }
	}

	@Test
	fun viewModelFactoryOverloadsAllCreateTheModel() {
		val f = ConfigFlag(0)
		val x = object : CreationExtras() {}
		assertTrue(f.create(Vm::class.java) is Vm && f.create(Vm::class.java, x) is Vm && f.create(Vm::class, x) is Vm)
	}

	@Test
	fun loaderFactoryPicksUriLoaderOnlyForId8() {
		val asked = ArrayList<Any>()
		// Records each model and data class requested and returns a loader that hands back its
		// input.
		val us = MultiModelLoaderFactory { m, d -> asked += m; asked += d; ModelLoader { it } }
		assertEquals(0, (ConfigFlag(8).build(us) as StringOrUrlLoader).kind)
		assertEquals(1, (ConfigFlag(3).build(us) as StringOrUrlLoader).kind)
		// The recorded order shows id 8 asks for Uri to ParcelFileDescriptor and id 3 for GlideUrl
		// to InputStream, one request each.
		assertEquals(listOf(Uri::class.java, ParcelFileDescriptor::class.java, GlideUrl::class.java, InputStream::class.java), asked)
	}

	@Test
	fun protocolIdsDropHttp10AndPackLengthPrefixed() {
		val p = listOf(Protocol.HTTP_1_0, Protocol.HTTP_1_1, Protocol.HTTP_2)
		assertEquals(listOf("http/1.1", "h2"), ConfigFlag.toProtocolIds(p))
		// Each id is preceded by a byte holding its length: 8 before "http/1.1" and 2 before "h2".
		// HTTP/1.0 is left out entirely.
		assertArrayEquals("\u0008http/1.1\u0002h2".toByteArray(), ConfigFlag.packStrings(p))
	}

	@Test
	fun lockRetriesOnlyDeadlockWithDoublingDelay() = runBlocking {
		// Two deadlock failures and then success make three attempts. The gaps of at least 10 and
		// then 20 ms show the delay doubling.
		val c = Ch("Resource deadlock would occur", "Resource deadlock would occur")
		assertTrue(ConfigFlag.lockWithRetry(c.out).isValid)
		assertEquals(3, c.at.size)
		assertTrue(c.at[1] - c.at[0] >= 10 && c.at[2] - c.at[1] >= 20)
		// Any other message fails at once, after a single attempt, with the original message.
		val o = Ch("denied")
		assertEquals("denied", runCatching { ConfigFlag.lockWithRetry(o.out) }.exceptionOrNull()!!.message)
		assertEquals(1, o.at.size)
	}

	class Ch(vararg m: String) : FileChannel() {
		val q = ArrayDeque(m.toList())
		val at = ArrayList<Long>()
		/**
		 * A stream whose getChannel returns this fake, so lockWithRetry reaches lock through the
		 * stream.
		 */
		val out = object : FileOutputStream(FileDescriptor()) { override fun getChannel() = this@Ch }
		override fun lock(p: Long, s: Long, sh: Boolean): FileLock {
			at += System.nanoTime() / 1000000
			q.removeFirstOrNull()?.let { throw IOException(it) }
			return object : FileLock(this, p, s, sh) { override fun isValid() = true; override fun release() {} }
		}
		/**
		 * The remaining channel methods do nothing, since only lock is used.
		 */
		override fun read(d: ByteBuffer) = 0
		override fun read(d: Array<out ByteBuffer>, o: Int, l: Int) = 0L
		override fun write(s: ByteBuffer) = 0
		override fun write(s: Array<out ByteBuffer>, o: Int, l: Int) = 0L
		override fun position() = 0L
		override fun position(p: Long) = this
		override fun size() = 0L
		override fun truncate(s: Long) = this
		override fun force(m: Boolean) {}
		override fun transferTo(p: Long, c: Long, t: WritableByteChannel) = 0L
		override fun transferFrom(s: ReadableByteChannel, p: Long, c: Long) = 0L
		override fun read(d: ByteBuffer, p: Long) = 0
		override fun write(s: ByteBuffer, p: Long) = 0
		override fun map(m: MapMode, p: Long, s: Long) = TODO()
		override fun tryLock(p: Long, s: Long, sh: Boolean) = TODO()
		override fun implCloseChannel() {}
	}
}
