/*
 * Presents a read-only window of size elements, starting at offset, within a parent ReadOnlyList
 * without copying its elements. Element access, the backing-array bounds and nested sublists all
 * add offset to the index and delegate to the parent. Both iterator forms start at
 * listIterator(0).
 */
package unnamed;

import com.google.common.base.Preconditions;

import java.util.Iterator;
import java.util.ListIterator;

public final class ImmutableSubList extends ReadOnlyList {
    public final transient int offset;
    public final ReadOnlyList parentList;
    public final transient int size;

    public ImmutableSubList(ReadOnlyList parentList, int offset, int size) {
        this.parentList = parentList;
        this.offset = offset;
        this.size = size;
    }

    @Override
    public final Object[] internalArray() {
        return this.parentList.internalArray();
    }

    @Override
    public final int internalArrayEnd() {
        // The end is exclusive. For example, a parent starting at 0 with offset 2 and size 5
        // covers array slots 2 up to 7.
        return this.parentList.internalArrayStart() + this.offset + this.size;
    }

    @Override
    public final int internalArrayStart() {
        return this.parentList.internalArrayStart() + this.offset;
    }

    @Override
    public final boolean isPartialView() {
        return true;
    }

    @Override
    public final Object get(int index) {
        Preconditions.checkElementIndex(index, this.size);
        // Example: with offset 2 and size 5, get(1) passes the bounds check against 5 and reads
        // parent index 3.
        return this.parentList.get(index + this.offset);
    }

    @Override
    public final Iterator iterator() {
        return listIterator(0);
    }

    @Override
    public final ListIterator listIterator() {
        return listIterator(0);
    }

    @Override
    public final ReadOnlyList subList(int from, int to) {
        Preconditions.checkPositionIndexes(from, to, this.size);
        // Bounds are checked against this view's size first, then shifted. With offset 2,
        // subList(1, 3) asks the parent for 3 to 5.
        return this.parentList.subList(from + this.offset, to + this.offset);
    }

    @Override
    public final int size() {
        return this.size;
    }
}
