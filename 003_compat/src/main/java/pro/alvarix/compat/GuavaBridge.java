/*
 * Hands out one shared empty unmodifiable iterator to calls rewritten from
 * Iterators.emptyIterator; the single instance serves every element type because it yields no
 * elements.
 */
package pro.alvarix.compat;

import com.google.common.collect.Iterators;
import com.google.common.collect.UnmodifiableIterator;

/** Remplace Iterators.emptyIterator pour les anciens appelants. */
public final class GuavaBridge {
    private static final UnmodifiableIterator<Object> EMPTY = Iterators.forArray();

    private GuavaBridge() {
    }

    @SuppressWarnings("unchecked")
    public static <T> UnmodifiableIterator<T> emptyIterator() {
        return (UnmodifiableIterator<T>) EMPTY;
    }
}
