package unnamed;

public final class MathUtils {

    public static int coerceAtMost(int value, int maximum) {
        return Ranges.clamp(value, maximum);
    }
}
