/*
 * Extends Releasable with a flush operation that takes no arguments.
 */
package unnamed;

public interface Drainable extends Releasable {

  void flush();
}
