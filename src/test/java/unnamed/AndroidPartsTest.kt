/*
 * Robolectric tests, on a plain Application, of small helpers that wrap Android framework calls.
 * Each test builds minimal framework objects, often anonymous subclasses that fake state or count
 * calls. It passes them to one helper and checks the resulting state through the objects
 * themselves or Robolectric shadows.
 */
package unnamed

import android.app.*
import android.graphics.RectF
import android.graphics.drawable.Icon
import android.media.*
import android.net.Uri
import android.view.View
import android.view.accessibility.AccessibilityNodeInfo
import android.view.inputmethod.EditorInfo
import android.widget.PopupWindow
import com.google.android.material.internal.CheckableImageButton
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.*
import org.robolectric.shadows.util.DataSource
import java.nio.ByteBuffer
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AndroidPartsTest {
	val ctx = RuntimeEnvironment.getApplication()

	@Test
	fun linePathAndMainThreadCheck() {
		val b = RectF()
		// The bounds of the line from (1,2) to (4,6) are exactly that rectangle, so the path spans
		// both endpoints.
		ConfigFlag.createLinePath(1f, 2f, 4f, 6f).computeBounds(b, true)
		assertEquals(RectF(1f, 2f, 4f, 6f), b)
		assertTrue(ConfigFlag.isMainThread())
		var other: Boolean? = null
		// join makes sure other is set before the check; from a worker thread the helper must
		// report false.
		thread { other = ConfigFlag.isMainThread() }.join()
		assertEquals(false, other)
	}

	@Test
	fun byteBufferBecomesTheMediaSource() {
		var src: MediaDataSource? = null
		// This subclass captures the MediaDataSource instead of passing it to the framework.
		val r = object : MediaMetadataRetriever() { override fun setDataSource(s: MediaDataSource) { src = s } }
		ConfigFlag(0).initializeRetriever(r, ByteBuffer.wrap(byteArrayOf(1, 2, 3)))
		val out = ByteArray(8)
		assertEquals(3L, src!!.size)
		// Reading from offset 1 of the 3 bytes gives 2 bytes, so out starts with 2, 3. Reading at
		// offset 3, the size, gives -1 and leaves out unchanged.
		assertEquals(listOf(2, -1, 2, 3), listOf(src!!.readAt(1, out, 0, 8), src!!.readAt(3, out, 0, 8), out[0].toInt(), out[1].toInt()))
		ShadowMediaExtractor.addTrack(DataSource.toDataSource("MediaDataSource"), MediaFormat(), byteArrayOf())
		val x = MediaExtractor()
		// Passing a String where a ByteBuffer is expected fails with ClassCastException, so the
		// argument is cast inside initializeExtractor.
		assertThrows(ClassCastException::class.java) { ConfigFlag(0).initializeExtractor(x, "x") }
		ConfigFlag(0).initializeExtractor(x, ByteBuffer.allocate(1))
		assertEquals(1, x.trackCount)
	}

	@Test
	fun popupTaskHidesSelectionOrReshowsOnlyWhenListNeedsRoom() {
		// Mutable fakes let each step change attachment, item count and child count, and count
		// layout requests and reshows.
		var shows = 0; var attached = true; var count = 10; var kids = 0; var layouts = 0
		val list = object : PopupListView(ctx) {
			override fun isAttachedToWindow() = attached
			override fun getCount() = count
			override fun getChildCount() = kids
			override fun requestLayout() { layouts++ }
		}
		val pc = object : PopupController(PopupWindow(ctx), null) { override fun show() { shows++ } }
		// With no drop-down list set, the task must run without failing.
		PopupTask(pc, 0).run()
		pc.dropDownList = list
		layouts = 0; kids = 5
		PopupTask(pc, 0).run()
		// In mode 0 the task hides the list selection and requests exactly one layout.
		assertTrue(list.listSelectionHidden && layouts == 1)
		// In mode 1, with 10 items, 5 children and maxExpandItems 5, the task sets input method
		// mode 2 and reshows. The next three runs change one value each: maxExpandItems 4, count
		// 5, or a detached list. None of them reshows, so shows stays 1.
		pc.maxExpandItems = 5
		PopupTask(pc, 1).run()
		assertEquals(2, pc.popupWindow.inputMethodMode)
		pc.maxExpandItems = 4; PopupTask(pc, 1).run()
		pc.maxExpandItems = 5; count = 5; PopupTask(pc, 1).run()
		count = 10; attached = false; PopupTask(pc, 1).run()
		assertEquals(1, shows)
	}

	@Test
	fun endIconModeZeroClearsBothLongClickListeners() {
		val v = CheckableImageButton(ctx)
		val l = View.OnLongClickListener { true }
		v.setOnLongClickListener(l)
		val h = EndIconHost(v).apply { endIconOnLongClickListener = l }
		BasicEndIconDelegate(h, 1).clearState()
		assertSame(l, h.endIconOnLongClickListener); assertTrue(v.isLongClickable)
		BasicEndIconDelegate(h, 0).clearState()
		assertNull(h.endIconOnLongClickListener); assertNull(shadowOf(v).onLongClickListener); assertFalse(v.isLongClickable)
	}

	@Test
	fun formatCodeGroupsFiveSevenRest() {
		assertEquals(listOf("ABCDE", "ABCDE-F", "ABCDE-FGHIJKL", "ABCDE-FGHIJKL-MN"),
			listOf("ABCDE", "ABCDEF", "ABCDEFGHIJKL", "ABCDEFGHIJKLMN").map(DeviceUtils::formatCode))
	}

	@Test
	fun fullscreenTogglesOnlyLayoutStableBitAndEdgeToEdgeOnlyTheWindow() {
		val w = Dialog(ctx).window!!
		val d = w.decorView
		val s = shadowOf(w) as ShadowPhoneWindow
		fun st() = listOf(d.systemUiVisibility, s.decorFitsSystemWindows)
		d.systemUiVisibility = 0x104
		DeviceUtils.setFullscreenMode(w, true)
		assertEquals(listOf(4, true), st())
		DeviceUtils.setFullscreenMode(w, false)
		assertEquals(listOf(0x104, false), st())
		DeviceUtils.setEdgeToEdge(w, true)
		assertEquals(listOf(0x104, true), st())
	}

	@Test
	fun frameworkRoundTripsIconAndSdkExtensionCheck() {
		val i = AccessibilityNodeInfo()
		DeviceUtils.setStateDescription(i, "on")
		assertEquals("on", DeviceUtils.readStateDescription(i).toString())
		val e = EditorInfo().apply { initialSelStart = 1; initialSelEnd = 1 }
		DeviceUtils.setSurroundingText(e, "abc")
		// With the cursor at 1, "abc" splits into "a" before and "bc" after the cursor.
		assertEquals("a|bc", "${e.getInitialTextBeforeCursor(9, 0)}|${e.getInitialTextAfterCursor(9, 0)}")
		val u = Uri.parse("content://x/i")
		val ic = DeviceUtils.loadAdaptiveIcon(u)
		assertEquals(listOf(Icon.TYPE_URI_ADAPTIVE_BITMAP, u), listOf(ic.type, ic.uri))
		DeviceUtils.checkSdkExtension(30)
		// An SDK extension check for 30 passes, while one for 1 throws IllegalArgumentException.
		assertThrows(IllegalArgumentException::class.java) { DeviceUtils.checkSdkExtension(1) }
	}
}
