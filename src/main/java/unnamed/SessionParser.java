/*
 * Peeks at the head of the builder's converters deque without removing it, and turns a two-part
 * string into a QueueEntry.
 */
package unnamed;

import android.text.TextUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayDeque;
import java.util.regex.Pattern;

public final class SessionParser {
	public static WeakReference instanceRef;
	public RetrofitBuilder queue;

	public final synchronized QueueEntry parseCurrent() {
		RetrofitBuilder builder = this.queue;
		String head;
		synchronized (builder.converters) {
			head = (String) ((ArrayDeque) builder.converters).peek();
		}
		Pattern pattern = QueueEntry.ENTRY_PATTERN;
		// An empty deque or an empty head string yields null.
		if (TextUtils.isEmpty(head)) {
			return null;
		}
		// Entries are stored as two parts separated by '!'.
		String[] parts = head.split("!", -1);
		if (parts.length == 2) {
			return new QueueEntry(parts[0], parts[1]);
		}
		return null;
	}
}
