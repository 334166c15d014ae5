/*
 * Its class initializer nests four attribute maps: the innermost holds AttributeTag(1), and each
 * nextAttributeTag step wraps it in a further map with tags 2, 3 and 4 in turn. The outermost map
 * goes to Matchers.freeze. apply passes the subject to Matchers.verify and casts the target to
 * Target.
 */
package unnamed;

public final class AttributeTripleNestedRule implements Rule {

    public static final AttributeTripleNestedRule INSTANCE = new AttributeTripleNestedRule();

    static {
        Matchers.freeze(Matchers.attributeMap(AttributeKey.class,
                Matchers.nextAttributeTag(
                        Matchers.attributeMap(
                                AttributeKey.class,
                                Matchers.nextAttributeTag(
                                        Matchers.attributeMap(
                                                AttributeKey.class,
                                                Matchers.nextAttributeTag(
                                                        Matchers.attributeMap(AttributeKey.class,
                                                                new AttributeTag(1)), 2)), 3)), 4)));
    }

    @Override
    public void apply(Object subject, Object target) {
        Matchers.verify(subject);
        Target context = (Target) target;
        throw null;
    }
}
