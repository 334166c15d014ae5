/*
 * Builds, when the class is initialized, a three-level attribute map: the innermost map holds
 * AttributeTag(1), and the two wrapping steps add tags 2 and 3. Matchers.freeze receives the
 * outermost map. apply passes the subject to Matchers.verify and casts the target to Target.
 */
package unnamed;

public final class AttributeDoubleNestedRuleAlt implements Rule {
    public static final AttributeDoubleNestedRuleAlt INSTANCE = new AttributeDoubleNestedRuleAlt();

    static {
        Matchers.freeze(Matchers.attributeMap(
                AttributeKey.class,
                Matchers.nextAttributeTag(
                        Matchers.attributeMap(
                                AttributeKey.class,
                                Matchers.nextAttributeTag(
                                        Matchers.attributeMap(
                                                AttributeKey.class,
                                                new AttributeTag(1)), 2)), 3)));
    }

    @Override
    public void apply(Object subject, Object target) {
        Matchers.verify(subject);
        Target context = (Target) target;
        throw null;
    }
}
