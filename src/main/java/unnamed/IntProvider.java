/*
 * Supplies a single int on demand through value().
 */
package unnamed;

public interface IntProvider {
    int value();
}
