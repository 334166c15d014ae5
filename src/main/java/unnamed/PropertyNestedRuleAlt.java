/*
 * Builds two nested property maps when the class initializes, the inner with PropertyTag(1) and
 * the wrapper tagged 2, and passes them to Matchers.freeze. apply verifies the subject and casts
 * the target to Target.
 */
package unnamed;

public final class PropertyNestedRuleAlt implements Rule {

    public static final PropertyNestedRuleAlt INSTANCE = new PropertyNestedRuleAlt();

    static {
        Matchers.freeze(Matchers.propertyMap(PropertyKey.class,
                Matchers.nextPropertyTag(
                        Matchers.propertyMap(PropertyKey.class,
                                new PropertyTag(1)),
                        2)));
    }

    @Override
    public void apply(final Object subject, final Object target) {
        Matchers.verify(subject);
        final Target context = (Target) target;
        throw null;
    }
}
