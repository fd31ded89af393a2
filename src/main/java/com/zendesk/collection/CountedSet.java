/*
 * Keeps a multiset of non-null elements behind the Set interface. A HashMap maps each element to
 * how many times it was added; add raises that count, and remove lowers it, dropping the entry at
 * zero. Membership, size, iteration and toArray all read the map's keys, so each distinct element
 * shows once whatever its count, while getCount exposes the tally.
 */
package com.zendesk.collection;

import com.zendesk.util.CollectionUtils;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class CountedSet<E> implements Set<E> {
    /**
     * Count reported for absent elements. A present element always has a count of at least 1, so 0
     * never matches a real tally.
     */
    public static final int NOT_FOUND = 0;
    /**
     * Holds only positive counts: entries are created at 1 and are removed rather than brought
     * down to 0.
     */
    private Map<E, Integer> countingMap;

    public CountedSet() {
        countingMap = new HashMap<>();
    }

    public CountedSet(int initialCapacity) {
        countingMap = new HashMap<>(initialCapacity);
    }

    @Override
    public boolean add(E object) {
        // Nulls are rejected with false rather than stored. Adding "a" twice leaves "a" mapped to
        // 2.
        if (object != null) {
            if (countingMap.containsKey(object)) {
                Integer value = countingMap.get(object);
                countingMap.put(object, value + 1);
            } else {
                countingMap.put(object, 1);
            }
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean addAll(final Collection<? extends E> elements) {
        if (CollectionUtils.isNotEmpty(elements)) {
            for (E next : elements) {
                // Stops at the first null: elements before it stay added, the rest are skipped,
                // and false is returned.
                if (!add(next)) {
                    return false;
                }
            }

            return true;
        }

        return false;
    }

    @Override
    public void clear() {
        countingMap.clear();
    }

    @Override
    public boolean contains(final Object object) {
        return countingMap.containsKey(object);
    }

    @Override
    public boolean containsAll(final Collection<?> collection) {
        // An empty collection yields false.
        if (CollectionUtils.isNotEmpty(collection)) {
            for (Object o : collection) {
                if (!countingMap.containsKey(o)) {
                    return false;
                }
            }

            return true;
        }

        return false;
    }

    /**
     * Returns the number of times an object exists in this collection.
     *
     * @param object the object to be checked.
     *               May be <code>null</code>, in which case {@link #NOT_FOUND} is returned.
     * @return the number of times the object exists
     */
    public int getCount(final E object) {
        if (object != null && countingMap.containsKey(object)) {
            return countingMap.get(object);
        } else {
            return NOT_FOUND;
        }
    }

    @Override
    public boolean isEmpty() {
        return countingMap.isEmpty();
    }

    @Override
    public Iterator<E> iterator() {
        return countingMap.keySet().iterator();
    }

    @Override
    public boolean remove(final Object object) {
        if (countingMap.containsKey(object)) {
            int count = countingMap.get(object);
            // A count of 3 becomes 2, while a count of 1 removes the key, so contains turns false
            // only after as many removes as adds.
            if (count > 1) {
                //noinspection unchecked
                countingMap.put((E) object, count - 1);
            } else {
                countingMap.remove(object);
            }
            return true;
        }

        return false;
    }

    @Override
    public boolean removeAll(final Collection<?> collection) {
        // Every element is checked first, so nothing is removed unless all are present. Then each
        // matching key is dropped outright, whatever its count, unlike remove.
        if (CollectionUtils.isNotEmpty(collection)) {
            for (Object o : collection) {
                if (!countingMap.containsKey(o)) {
                    return false;
                }
            }

            for (Object item : collection) {
                countingMap.remove(item);
            }

            return true;
        }

        return false;
    }

    @Override
    public boolean retainAll(final Collection<?> collection) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int size() {
        // Counts distinct elements, not the sum of their tallies.
        return countingMap.size();
    }

    @Override
    public Object[] toArray() {
        return countingMap.keySet().toArray();
    }

    @Override
    public <T> T[] toArray(final T[] array) {
        //noinspection SuspiciousToArrayCall
        return countingMap.keySet().toArray(array);
    }
}
