// Stand-in for the app's server (voice, minutes, speech chunks, unlock reports) and the date page, on 127.0.0.1.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public final class StandInServer {
    /** Seconds of speech analysis each phone gets a day; the stand-in grants nothing more. */
    public static final int DAILY_SECONDS = 7 * 60;
    /** Unlock reports received, each {phone, pass}, in order. */
    public static final List<String[]> unlockReports = Collections.synchronizedList(new ArrayList<>());
    /** Seconds of audio received per "phone|day". */
    static final Map<String, Integer> usedSeconds = new ConcurrentHashMap<>();

    public static void main(String[] args) throws IOException {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 0).getAddress().getPort());
    }

    public static HttpServer start(int port) throws IOException {
        unlockReports.clear();
        usedSeconds.clear();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/generate_204", ex -> send(ex, 204, null, null)); // the server adds the Date header
        server.createContext("/api/mo-khoa", ex -> {
            Map<String, String> form = query(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            unlockReports.add(new String[]{form.get("phone"), form.get("pass")});
            send(ex, 200, "application/json", "{\"ok\":true}".getBytes(StandardCharsets.UTF_8));
        });
        server.createContext("/api/phut", ex -> {
            String phone = query(ex.getRequestURI().getRawQuery()).getOrDefault("phone", "");
            json(ex, 200, "{\"con\":" + secondsLeft(phone) + ",\"han\":" + DAILY_SECONDS + "}");
        });
        server.createContext("/api/nghe", StandInServer::chunk);
        server.createContext("/api/doc-giong", StandInServer::voice);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        return server;
    }

    static int secondsLeft(String phone) {
        return Math.max(0, DAILY_SECONDS - usedSeconds.getOrDefault(phone + "|" + LocalDate.now(), 0));
    }

    /** POST ?phone=&key=&start=ms, body 16 kHz mono 16-bit little-endian PCM: one sentence per voiced stretch. */
    static void chunk(HttpExchange ex) throws IOException {
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        String phone = q.getOrDefault("phone", "");
        long start = Long.parseLong(q.getOrDefault("start", "0"));
        byte[] body = ex.getRequestBody().readAllBytes();
        short[] pcm = new short[body.length / 2];
        ByteBuffer.wrap(body).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(pcm);
        synchronized (usedSeconds) {
            if (secondsLeft(phone) <= 0) { json(ex, 403, "{\"loi\":\"Hết phút dịch lời nói hôm nay\"}"); return; }
            usedSeconds.merge(phone + "|" + LocalDate.now(), (pcm.length + 15999) / 16000, Integer::sum);
        }
        // 20 ms frames; a stretch is voiced frames with gaps under 300 ms, kept when 200 ms or longer.
        StringBuilder out = new StringBuilder("{\"cau\":[");
        int from = -1, last = -1;
        for (int f = 0; f * 320 <= pcm.length; f++) {
            boolean voiced = false;
            if ((f + 1) * 320 <= pcm.length) {
                long energy = 0;
                for (int i = f * 320; i < (f + 1) * 320; i++) energy += (long) pcm[i] * pcm[i];
                voiced = energy / 320 > 500L * 500L;
            }
            if (voiced) { if (from < 0) from = f; last = f; }
            if (from >= 0 && (f - last >= 15 || (f + 1) * 320 > pcm.length)) {
                if (last - from + 1 >= 10) {
                    long s = from * 20L, e = (last + 1) * 20L;
                    if (out.charAt(out.length() - 1) != '[') out.append(',');
                    out.append("{\"bd\":").append(s).append(",\"kt\":").append(e)
                            .append(",\"chu\":\"Lời nói lúc ").append((start + s) / 1000).append(" giây\"}");
                }
                from = -1;
            }
        }
        json(ex, 200, out.append("]}").toString());
    }

    /** GET ?giong=(en_)nam|nu&toc=0&q=TEXT: the text spoken by espeak-ng, as WAV. */
    static void voice(HttpExchange ex) throws IOException {
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        String giong = q.getOrDefault("giong", "nu");
        String voice = (giong.startsWith("en_") ? "en" : "vi") + (giong.endsWith("nam") ? "+m3" : "+f3");
        File wav = File.createTempFile("giong", ".wav");
        try {
            Process p = new ProcessBuilder("espeak-ng", "-v", voice, "-w", wav.getPath(), q.getOrDefault("q", ""))
                    .redirectErrorStream(true).start();
            p.getInputStream().readAllBytes();
            if (p.waitFor() != 0) { json(ex, 500, "{\"loi\":\"espeak-ng\"}"); return; }
            send(ex, 200, "audio/wav", Files.readAllBytes(wav.toPath()));
        } catch (InterruptedException e) {
            throw new IOException(e);
        } finally {
            wav.delete();
        }
    }

    static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null) return map;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return map;
    }

    static void json(HttpExchange ex, int code, String body) throws IOException {
        send(ex, code, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        if (type != null) ex.getResponseHeaders().set("Content-Type", type);
        boolean empty = body == null || ex.getRequestMethod().equals("HEAD");
        ex.sendResponseHeaders(code, empty ? -1 : body.length);
        if (!empty) try (OutputStream os = ex.getResponseBody()) { os.write(body); }
        ex.close();
    }
}
