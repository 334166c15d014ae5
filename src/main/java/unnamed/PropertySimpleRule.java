/*
 * Freezes a single property map holding PropertyTag(1) at class initialization; apply verifies the
 * subject with Matchers and casts the target to Target.
 */
package unnamed;

public final class PropertySimpleRule implements Rule {
    public static final PropertySimpleRule INSTANCE = new PropertySimpleRule();

    static {
        Matchers.freeze(Matchers.propertyMap(PropertyKey.class, new PropertyTag(1)));
    }

    @Override
    public void apply(Object subject, Object target) {
        Matchers.verify(subject);
        Target context = (Target) target;
        throw null;
    }
}
