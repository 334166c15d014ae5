/*
 * Freezes, at class initialization, two nested property maps: the inner holds PropertyTag(1) and
 * the wrapping step adds tag 2. apply verifies the subject and casts the target to Target.
 */
package unnamed;

public final class PropertyNestedRule implements Rule {
    public static final PropertyNestedRule INSTANCE = new PropertyNestedRule();

    static {
        Matchers.freeze(Matchers.propertyMap(PropertyKey.class,
                Matchers.nextPropertyTag(
                        Matchers.propertyMap(PropertyKey.class,
                                new PropertyTag(1)),
                        2)));
    }

    @Override
    public void apply(Object subject, Object target) {
        Matchers.verify(subject);
        Target context = (Target) target;
        throw null;
    }
}
