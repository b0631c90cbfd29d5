/*
 * Tracks which entry of a list of slot-tagged values is selected. refresh swaps in a copy of a new
 * list and keeps the selection if an equal entry is still present. advance moves to the next
 * entry, wrapping to the first only when loop is set. The "next" entry is the first one, in list
 * order, whose slot is higher, so callers are expected to pass entries in ascending slot order.
 */
package dev.miririo.universaljukebox;

import java.util.List;
import java.util.Objects;

/** Cursor keyed by playlist slot rather than disc identity. */
final class PlaylistCursor<T> {
    record Entry<T>(int slot, T value) {}

    private List<Entry<T>> entries = List.of();
    private Entry<T> current;

    Entry<T> current() { return current; }

    void refresh(List<Entry<T>> replacement) {
        if (entries.equals(replacement)) return;
        var previous = current;
        entries = List.copyOf(replacement);
        if (previous != null && entries.contains(previous)) return;
        // With no earlier selection the first entry is taken; a vanished selection resumes after
        // its old slot and wraps. For example, old slot 3 with new slots 1,4 gives 4, and with new
        // slots 1,2 gives 1.
        current = previous == null ? first() : after(previous.slot(), true);
    }

    void advance(boolean loop) {
        if (current != null) current = after(current.slot(), loop);
    }

    void clear() { entries = List.of(); current = null; }

    private Entry<T> first() { return entries.isEmpty() ? null : entries.get(0); }

    private Entry<T> after(int slot, boolean loop) {
        return entries.stream().filter(e -> e.slot() > slot).findFirst().orElse(loop ? first() : null);
    }

    /** True when the selected entry differs, including a change of slot. */
    static boolean changed(Entry<?> before, Entry<?> after) {
        return !Objects.equals(before, after);
    }
}
