/*
 * On class initialization it nests three attribute maps, innermost with AttributeTag(1) and the
 * wrapping steps tagged 2 and 3, and hands the result to Matchers.freeze. apply verifies the
 * subject with Matchers and casts the target to Target.
 */
package unnamed;

public final class AttributeNestedRule implements Rule {

    public static final AttributeNestedRule INSTANCE = new AttributeNestedRule();

    static {
        Matchers.freeze(Matchers.attributeMap(
                AttributeKey.class,
                Matchers.nextAttributeTag(
                        Matchers.attributeMap(AttributeKey.class,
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
