package unnamed;

import kotlin.text.StringsKt;

/**
 * Java-facing forms of kotlin.text helpers, count before text for take.
 */
public final class StringUtilsKt {

    public static String take(int n, String text) {
        return StringsKt.take(text, n);
    }

    public static boolean contains(CharSequence text, CharSequence other, boolean ignoreCase) {
        return StringsKt.contains(text, other, ignoreCase);
    }

    public static boolean isBlank(CharSequence text) {
        return StringsKt.isBlank(text);
    }
}
