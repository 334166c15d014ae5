/*
 * Freezes a single field map holding FieldTag(1) at class initialization; apply verifies the
 * subject and casts the target to Target.
 */
package unnamed;

public final class FieldSimpleRule implements Rule {

    public static final FieldSimpleRule INSTANCE = new FieldSimpleRule();

    static {
        Matchers.freeze(Matchers.fieldMap(FieldKey.class, new FieldTag(1)));
    }

    @Override
    public void apply(Object subject, Object target) {
        Matchers.verify(subject);
        final Target context = (Target) target;
        throw null;
    }
}
