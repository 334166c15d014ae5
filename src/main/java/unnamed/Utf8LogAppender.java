/*
 * A log sink that turns each LogEvent into a LogRecord of bytes and sends it through a Writer held
 * in a LazyHolder. When settings.type is 0, the event is written as JSON text with null values
 * skipped and encoded as UTF-8; it is sent only if the json tag was supported at construction. Any
 * other type makes a binary Serializer, built from a Builder that Encoder.INSTANCE configures,
 * produce the bytes, and the other writer sends them. Before encoding, serialize sets the
 * formatter's flags and attaches a new Layout to the event context.
 */
package unnamed;

import android.content.Context;

import java.io.IOException;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;

public final class Utf8LogAppender implements LogSink {

  public final LazyHolder logger;

  public final LogSettings settings;
  /**
   * Stays null when the json tag is unsupported; append then drops type-0 events.
   */
  public LazyHolder jsonLogger;

  public Utf8LogAppender(final Context context, final LogSettings settings) {
    this.settings = settings;
    final LogConfig logging = LogConfig.INSTANCE;
    Logging.initialize(context);

    final Builder logHandler = Logging.getInstance().newBuilder(logging);

    if (LogConfig.supportedTags.contains(new Tag("json"))) {
      jsonLogger = new LazyHolder(
          new Factory(8, logHandler));
    }
    logger = new LazyHolder(
        new Factory(9, logHandler));
  }

  public static LogRecord serialize(final LogSettings settings,
                                    final LogEvent event) {
    // type ^ 1 equals 1 only when type is 0, so json is set true just for type 0: type 0 gives 1,
    // type 1 gives 0, type 2 gives 3.
    final int type = settings.type;

    ((Formatter) event.formatter).json = 1 == (type ^ 1);
    ((Formatter) event.formatter).enabled = false;

    final Layout layout = new Layout((Formatter) event.formatter);
    final Context2 context = (Context2) event.context;
    // The layout is put on the context before either path builds its Visitor from that context.
    context.layout = layout;

    try {
      SpeechClient.getInstance();
      final Encoder encoder = Encoder.INSTANCE;
      byte[] rec;

      // Any non-zero type takes the binary path; the builder's maps are copied into new HashMaps
      // before the Serializer receives them.
      if (type != 0) {
        final Visitor v = new Visitor(context);
        final Builder builder = new Builder(2);
        encoder.configure(builder);
        final Serializer s =
            new Serializer(new HashMap<>((HashMap) builder.objectMap),
                new HashMap<>((HashMap) builder.valueMap),
                (Filter) builder.filter);
        rec = s.serialize(v);
      } else {
        final Visitor v = new Visitor(context);
        final Options ops = new Options();
        encoder.configure(ops);
        // Set after configure, so nulls are skipped whatever configure chose.
        ops.skipNulls = true;
        final StringWriter json = new StringWriter();

        try {

          @SuppressWarnings("IOStreamConstructor")
          final
          JsonWriter writer = new JsonWriter(
              json, ops.objectMap,
              ops.valueMap, ops.filter, ops.skipNulls);
          writer.write(v);
          writer.finish();
          writer.out.flush();

        } catch (final IOException e) {
          // write errors are ignored
        }

        // getBytes with a charset name declares UnsupportedEncodingException; the outer catch
        // turns it into UnsupportedOperationException.
        rec = json.toString().getBytes("utf-8");

      }
      // Both paths wrap their bytes with the same VERY_LOW priority.
      return new LogRecord(rec, Priority.VERY_LOW);
    } catch (final UnsupportedEncodingException e) {
      throw new UnsupportedOperationException(
          "Failed to covert logging to UTF-8 byte array", e);
    }
  }

  @Override
  public void append(final LogEvent event) {
    // The same type test as in serialize: type 0 goes to the JSON writer, and only if that writer
    // was created.
    if (settings.type == 0) {
      if (jsonLogger != null) {
        ((Writer) jsonLogger.get()).send(serialize(settings, event));
      }
    } else {
      ((Writer) logger.get()).send(serialize(settings, event));
    }
  }
}
