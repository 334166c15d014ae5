/*
 * Builds, in its class initializer, a three-level attribute map whose innermost map holds
 * AttributeTag(1), wrapped with tags 2 and then 3, and passes it to Matchers.freeze. apply hands
 * the subject to Matchers.verify and casts the target to Target.
 */
package unnamed;

public final class AttributeDoubleNestedRule implements Rule {

    public static final AttributeDoubleNestedRule INSTANCE = new AttributeDoubleNestedRule();

    static {
        Matchers.freeze(Matchers.attributeMap(AttributeKey.class,
                Matchers.nextAttributeTag(
                        Matchers.attributeMap(
                                AttributeKey.class,
                                Matchers.nextAttributeTag(
                                        Matchers.attributeMap(AttributeKey.class,
                                                new AttributeTag(1)), 2)), 3)));
    }

    @Override
    public void apply(Object subject, Object target) {
        Matchers.verify(subject);
        Target context = (Target) target;
        throw null;
    }
}
