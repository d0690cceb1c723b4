package com.dalvaza.util;

/**
 * A class designed to represent an array of int. Capacity is expandable.
 * It is a more efficient version of List<Integer>.
 */
public class IntArrayList {

    // Warning I'm not constant, you shouldn't handle references to me.
    private transient int[] elts; // Contains the elements.

    private int size;

    /**
     * A capacity of zero still works, because growth gives at least size + 1 slots.
     */
    public IntArrayList(int initialCapacity) {
        this.elts = new int[initialCapacity];
    }

    public IntArrayList() {
        this(10);
    }

    public IntArrayList(IntArrayList other) {
        this.elts = new int[other.capacity()];
        // Copies the full capacity, not only size, so slots past size carry over too.
        System.arraycopy(other.getElts(), 0, this.elts, 0, other.capacity());
        this.size = other.size();
    }

    /**
     * The given array becomes the backing store without copying. Later writes through either
     * reference show in both.
     */
    public IntArrayList(int[] alreadyExistingData) {
        this.elts = alreadyExistingData;
        this.size = alreadyExistingData.length;
    }

    /**
     * Returns the backing array itself, not a copy.
     * Warning: its length is the capacity, not the size.
     */
    public int[] getElts() {
        return this.elts;
    }

    public int[] getEltsCopy() {
        final int[] temp = new int[this.size];
        System.arraycopy(this.elts, 0, temp, 0, this.size);
        return temp;
    }

    /**
     * Clear list, and set new (small) buffer
     */
    public void freeMemory() {
        this.size = 0;
        this.elts = new int[10];
    }

    public int capacity() {
        return this.elts.length;
    }

    /***
     * Must be used with care. The caller must ensure that values between size and newSize were set.
     */
    public void setSize(final int newSize) {
        // Only the upper bound is checked here.
        if (newSize > this.capacity()) throw new IndexOutOfBoundsException("Trying to set size to " + newSize
                + " but capacity only " + this.capacity());
        this.size = newSize;
    }

    /**
     * Multiply capacity by 1.5
     * @param minCapacity Minimal capacity it must have when there is enough _size_ but too low _capacity_
     */
    public void ensureCapacity(final int minCapacity) {
        final int oldCapacity = this.elts.length;
        if (minCapacity > oldCapacity) {
            final int oldData[] = this.elts;
            // Growth example: capacity 10 becomes 16. If minCapacity is larger, it is used
            // instead.
            int newCapacity = (oldCapacity * 3) / 2 + 1;
            if (newCapacity < minCapacity) newCapacity = minCapacity;
            this.elts = new int[newCapacity];
            // Only the first size slots are kept. Values written past size, for example in
            // preparation for setSize, are dropped.
            System.arraycopy(oldData, 0, this.elts, 0, this.size);
        }
    }

    /**
     * Set exactly the specified capacity. Returns immediately if elts already has that capacity
     */
    public void ensureExactCapacity(final int capacity) {
        final int oldCapacity = this.elts.length;
        if (oldCapacity >= capacity) return;
        final int oldData[] = this.elts;
        this.elts = new int[capacity];
        System.arraycopy(oldData, 0, this.elts, 0, this.size);
    }

    public int size() {
        return this.size;
    }

    public boolean isEmpty() {
        return this.size == 0;
    }

    public int get(final int index) {
        if (index >= this.size) throw new IndexOutOfBoundsException("index=" + index + " size=" + this.size);
        return this.elts[index];
    }

    public int set(final int index, final int element) {
        if (index >= this.size) throw new IndexOutOfBoundsException("index=" + index + " size=" + this.size);
        final int oldValue = this.elts[index];
        this.elts[index] = element;
        return oldValue;
    }

    public boolean add(final int o) {
        // Growing to size + 1 still triggers the 1.5x growth, so repeated adds grow the array in
        // amortised steps.
        if (this.size >= this.elts.length) this.ensureCapacity(this.size + 1);
        this.elts[this.size++] = o;
        return true;
    }

    public void clear() {
        // Keeps the backing array and its old values. Use freeMemory to shrink it.
        this.size = 0;
    }
}
