package unnamed;

public final class Ranges {

    public static int clamp(int value, int maximum) {
        return Math.min(value, maximum);
    }
}
