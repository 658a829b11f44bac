/*
 * Immutable left, top, right and bottom inset values, converted to and from the platform Insets
 * type. Every static factory path goes through of(), which returns the shared NONE instance for
 * all-zero sides. As a result, union, intersection and fromInsets allocate nothing for empty
 * insets. Equality compares all four sides, so an all-zero instance built with the public
 * constructor still equals NONE.
 */
package unnamed;

import android.graphics.Insets;

public final class InsetsCompat {
    public static final InsetsCompat NONE = new InsetsCompat(0, 0, 0, 0);
    public final int left;
    public final int top;
    public final int right;
    public final int bottom;

    public InsetsCompat(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    /**
     * Takes the larger value per side. For example, (1,5,0,2) and (3,2,0,2) give (3,5,0,2).
     */
    public static InsetsCompat union(InsetsCompat a, InsetsCompat b) {
        return of(Math.max(a.left, b.left), Math.max(a.top, b.top), Math.max(a.right, b.right), Math.max(a.bottom, b.bottom));
    }

    /**
     * Takes the smaller value per side. The same inputs (1,5,0,2) and (3,2,0,2) give (1,2,0,2).
     */
    public static InsetsCompat intersection(InsetsCompat a, InsetsCompat b) {
        return of(Math.min(a.left, b.left), Math.min(a.top, b.top), Math.min(a.right, b.right), Math.min(a.bottom, b.bottom));
    }

    public static InsetsCompat of(int left, int top, int right, int bottom) {
        if (left == 0 && top == 0 && right == 0 && bottom == 0) {
            return NONE;
        }
        return new InsetsCompat(left, top, right, bottom);
    }

    public static InsetsCompat fromInsets(Insets insets) {
        return of(insets.left, insets.top, insets.right, insets.bottom);
    }

    public final Insets toPlatformInsets() {
        return Insets.of(left, top, right, bottom);
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        InsetsCompat that = (InsetsCompat) o;
        return bottom == that.bottom && left == that.left && right == that.right && top == that.top;
    }

    @Override
    public final int hashCode() {
        // Folds the four sides with multiplier 31 in left, top, right, bottom order. Int overflow
        // simply wraps.
        return ((left * 31 + top) * 31 + right) * 31 + bottom;
    }

    @Override
    public final String toString() {
        return "Insets{left=" + left + ", top=" + top + ", right=" + right + ", bottom=" + bottom + '}';
    }
}
