/*
 * Declares a named controller that is applied to a level and a set of layers, reports its
 * lifecycle state and exposes its entries and rules.
 */
package unnamed;

import java.util.Set;

public interface Controller {

	void applyTo(ControllerLevel level, Set layers);

	boolean isClosed();

	void close();

	void reset();

	boolean isRunning();

	boolean isReady();

	void setListener(ControllerListener listener);

	void setFilter(ControllerFilter filter);

	Set getEntries();

	int getCount();

	String getName();

	void setName(String name);

	ControllerRule[] getRules();
}
