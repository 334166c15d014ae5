package unnamed

import java.net.HttpURLConnection
import java.net.URL
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId

class NetworkDateFetcher {
    // Lấy ngày hiện tại (giờ Việt Nam) từ HTTP "Date" header; trả null khi không lấy được.
    fun fetch(): LocalDate? {
        return try {
            val conn = URL(Endpoints.date).openConnection() as HttpURLConnection
            conn.requestMethod = "HEAD"; conn.connectTimeout = 7000; conn.readTimeout = 7000
            val d = conn.date
            conn.disconnect()
            // conn.date is 0 when the response carries no Date header, so that case returns null
            // just like a network failure.
            if (d > 0) Instant.ofEpochMilli(d).atZone(ZoneId.of("Asia/Ho_Chi_Minh")).toLocalDate() else null
        } catch (e: Exception) { null }
    }
}
