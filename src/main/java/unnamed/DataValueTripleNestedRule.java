/*
 * Builds, at class initialization, three nested data-value maps: the innermost holds
 * DataValueTag(1), and the two nextDataValueTag steps add tags 2 and 3. Matchers.freeze gets the
 * outermost map. apply hands the subject to Matchers.verify and casts the target to Target.
 */
package unnamed;

public final class DataValueTripleNestedRule implements Rule {
    public static final DataValueTripleNestedRule INSTANCE = new DataValueTripleNestedRule();

    static {
        Matchers.freeze(Matchers.dataValueMap(
                DataValue.class,
                Matchers.nextDataValueTag(
                        Matchers.dataValueMap(
                                DataValue.class,
                                Matchers.nextDataValueTag(
                                        Matchers.dataValueMap(
                                                DataValue.class,
                                                new DataValueTag(1)), 2)), 3)));
    }

    @Override
    public void apply(Object subject, Object target) {
        Matchers.verify(subject);
        Target context = (Target) target;
        throw null;
    }
}
