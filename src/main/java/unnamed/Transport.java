/*
 * Declares a connection-based transport that opens with parameters, reads packets with a timeout,
 * writes packets and disconnects.
 */
package unnamed;

import java.io.IOException;

public interface Transport {

  TransportConnection open(TransportParams params);

  void setCallback(TransportCallback callback);

  void setHandler(TransportHandler handler);

  TransportResult read(TransportPacket data, long timeout);

  void write(TransportPacket data) throws IOException;

  TransportParams getInput() throws IOException;

  void disconnect();
}
