package com.android.internal.util;

/**
 * Stand-in for the platform's old internal Predicate interface, which newer Android releases (and
 * so the android-all jar that this build runs on) no longer hold. ACRA 4.9.2's classes were
 * compiled against it (its IOUtils and LogCatCollector filter lines through it).
 */
public interface Predicate<T> {
    boolean apply(T t);
}
