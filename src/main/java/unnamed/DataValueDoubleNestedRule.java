/*
 * The class initializer nests three data-value maps, innermost with DataValueTag(1) and the
 * wrapping steps tagged 2 and 3, and passes the result to Matchers.freeze. apply verifies the
 * subject and casts the target to Target.
 */
package unnamed;

public final class DataValueDoubleNestedRule implements Rule {

    public static final DataValueDoubleNestedRule INSTANCE = new DataValueDoubleNestedRule();

    static {
        Matchers.freeze(Matchers.dataValueMap(DataValue.class,
                Matchers.nextDataValueTag(
                        Matchers.dataValueMap(DataValue.class,
                                Matchers.nextDataValueTag(Matchers.dataValueMap(DataValue.class,
                                               new DataValueTag(1)), 2)),
                        3)));
    }

    @Override
    public void apply(Object subject, Object target) {
        Matchers.verify(subject);
        Target context = (Target) target;
        throw null;
    }
}
