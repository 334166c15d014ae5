/*
 * At class initialization it nests three field maps, innermost with FieldTag(1) and the wrapping
 * steps tagged 2 and 3, and freezes the result through Matchers. apply verifies the subject and
 * casts the target to Target.
 */
package unnamed;

public final class FieldDoubleNestedRule implements Rule {

    public static final FieldDoubleNestedRule INSTANCE = new FieldDoubleNestedRule();

    static {
        Matchers.freeze(Matchers.fieldMap(FieldKey.class,
                Matchers.nextFieldTag(
                        Matchers.fieldMap(FieldKey.class,
                                Matchers.nextFieldTag(Matchers.fieldMap(FieldKey.class,
                                        new FieldTag(1)), 2)),
                        3)));
    }

    @Override
    public void apply(Object subject, Object target) {
        Matchers.verify(subject);
        Target context = (Target) target;
        throw null;
    }
}
