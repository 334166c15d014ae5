/*
 * Its class initializer builds eleven nested entry maps, then passes a separate single-level entry
 * map to Matchers.freeze. apply verifies the subject with Matchers and casts the target to Target.
 */
package unnamed;

import java.util.Collections;
import java.util.HashMap;

public final class EntryMapRule implements Rule {
    public static final EntryMapRule INSTANCE = new EntryMapRule();

    static {
        // The innermost map holds EntryTag(1); each of the ten nextEntryTag steps wraps the map
        // built so far in a new one, with tags 2 through 11 from the inside out.
        HashMap map = Matchers.entryMap(EntryKey.class,
                Matchers.nextEntryTag(Matchers.entryMap(EntryKey.class,
                Matchers.nextEntryTag(Matchers.entryMap(EntryKey.class,
                Matchers.nextEntryTag(Matchers.entryMap(EntryKey.class,
                Matchers.nextEntryTag(Matchers.entryMap(EntryKey.class,
                Matchers.nextEntryTag(Matchers.entryMap(EntryKey.class,
                Matchers.nextEntryTag(Matchers.entryMap(EntryKey.class,
                Matchers.nextEntryTag(Matchers.entryMap(EntryKey.class,
                Matchers.nextEntryTag(Matchers.entryMap(EntryKey.class,
                Matchers.nextEntryTag(Matchers.entryMap(EntryKey.class,
                Matchers.nextEntryTag(Matchers.entryMap(EntryKey.class, new EntryTag(1)), 2)),
                3)), 4)), 5)), 6)), 7)), 8)), 9)), 10)), 11));
        Collections.unmodifiableMap(new HashMap<>(map));
        // Only this one-level map with EntryTag(12) is frozen, not the nested map built above.
        Matchers.freeze(Matchers.entryMap(EntryKey.class, new EntryTag(12)));
    }

    @Override
    public void apply(Object subject, Object target) {
        Matchers.verify(subject);
        Target context = (Target) target;
        throw null;
    }
}
