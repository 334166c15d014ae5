// Stand-in: plain declarations of outside library code under the names this code uses, that no job runs.
package unnamed;

import android.content.Context;

class ControllerLevel {}
interface ControllerListener {}
interface ControllerFilter {}
class ControllerRule {}
class TransportConnection {}
class TransportParams {}
interface TransportCallback {}
interface TransportHandler {}
class TransportResult {}
class TransportPacket {}
interface Releasable {}
interface Resource {}
interface fp {}
class MapWrapper { MapWrapper(Context c) {} }
abstract class CharSequenceFilter {
    CharSequenceFilter(int type) {}
    abstract boolean isBlank(CharSequence text);
}
class ListSentinels { static Object CLOSED; }
