package com.bratarel.life.util;

import android.support.annotation.NonNull;

/**
 * Range which contains lower value and upper value.
 */
public final class Range<T extends Comparable<? super T>> {

    /**
     * Immutable. lower <= upper always holds for any Range that gets constructed.
     */
    private final T upper;
    private final T lower;

    /**
     * Create Range object with lower value and upper value.
     *
     * @param lower lower value.
     * @param upper upper value.
     */
    public Range(@NonNull T lower, @NonNull T upper) {
        this.lower = lower;
        this.upper = upper;
        // Equal bounds are allowed, e.g. [5, 5]. A null lower throws NullPointerException here,
        // and the exception keeps an inverted Range from escaping.
        if (lower.compareTo(upper) > 0) {
            throw new IllegalArgumentException("lower must be less than or equal to upper");
        }
    }

    /**
     * Create Range object with lower value and upper value.
     *
     * @param lower lower value.
     * @param upper upper value.
     */
    public static <T extends Comparable<? super T>> Range<T> create(T lower, T upper) {
        return new Range<>(lower, upper);
    }


    public T getLower() {
        return lower;
    }

    public T getUpper() {
        return upper;
    }


    @Override
    public boolean equals(Object obj) {
        if (obj == null) return false;
        if (this == obj) return true;
        if (!(obj instanceof Range<?>)) return false;

        Range other = (Range) obj;
        // Bounds are compared with equals, not compareTo, so BigDecimal ranges [1.0, 2] and [1.00,
        // 2] are not equal.
        return lower.equals(other.lower) && upper.equals(other.upper);
    }

    @Override
    public int hashCode() {
        return 31 * lower.hashCode() + upper.hashCode();
    }

    @Override
    public String toString() {
        return String.format("[%s, %s]", lower, upper);
    }
}
