// Stands in for Guava's ImmutableList as its SubList (ImmutableSubList) extends it: Guava's own cannot be extended (its
// constructor is package-private and listIterator() is final). A read-only list over a window of a backing array.
package unnamed;

import com.google.common.base.Preconditions;

import java.util.AbstractList;

public abstract class ReadOnlyList extends AbstractList {
    /** The backing array, or null when the list has none. */
    public Object[] internalArray() {
        return null;
    }

    public int internalArrayStart() {
        throw new UnsupportedOperationException();
    }

    public int internalArrayEnd() {
        throw new UnsupportedOperationException();
    }

    public abstract boolean isPartialView();

    /** A view of [from, to) that shares this list's elements; the whole range gives this list itself. */
    @Override
    public ReadOnlyList subList(int from, int to) {
        Preconditions.checkPositionIndexes(from, to, size());
        // An empty range gives a new ImmutableSubList here, whereas Guava returns its shared empty
        // list.
        return to - from == size() ? this : new ImmutableSubList(this, from, to - from);
    }
}
