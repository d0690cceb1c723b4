/*
 * Checks IntArrayList growth from zero and small capacities, index checks against the current
 * size, and setSize bounded by the backing array.
 */
package com.dalvaza.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class IntArrayListTest {

    @Test
    void growsPastCapacityAndChecksIndexes() {
        for (int capacity : new int[] {0, 10}) {
            IntArrayList list = new IntArrayList(capacity);
            for (int k = 0; k < 100; k++) list.add(k * 2);
            assertEquals(100, list.size());
            assertEquals(198, list.get(99));
            // set returns the old element: index 5 held 5 × 2 = 10.
            assertEquals(10, list.set(5, -1));
            assertEquals(-1, list.get(5));
            // 100 equals the size, one past the last element, however large the array behind it.
            assertThrows(IndexOutOfBoundsException.class, () -> list.get(100));
            assertThrows(IndexOutOfBoundsException.class, () -> list.set(100, 0));
            int[] copy = list.getEltsCopy();
            assertEquals(100, copy.length);
            assertEquals(198, copy[99]);
        }
    }

    @Test
    void setSizeStaysWithinCapacity() {
        IntArrayList list = new IntArrayList(4);
        // getElts exposes the backing array itself, so the write at index 2 appears once
        // setSize(4) takes that slot into the list; unwritten slots read 0.
        list.getElts()[2] = 7;
        list.setSize(4);
        assertArrayEquals(new int[] {0, 0, 7, 0}, list.getEltsCopy());
        // 5 exceeds the capacity of 4, and the failed call leaves the size unchanged.
        assertThrows(IndexOutOfBoundsException.class, () -> list.setSize(5));
        assertEquals(4, list.size());
    }
}
