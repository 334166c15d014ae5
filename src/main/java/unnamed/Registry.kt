package unnamed

import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import org.json.JSONObject

/** The app's server's ledger of speech minutes. */
object Registry {
    /** Today's seconds left ("con") and the daily allowance ("han") for [phone]; null when the server can't be asked. */
    @JvmStatic
    fun fetchStatus(phone: String, key: String?): JSONObject? = try {
        val conn = URL("${Endpoints.api}/api/phut?phone=${URLEncoder.encode(phone, "UTF-8")}&key=${URLEncoder.encode(key ?: "", "UTF-8")}")
            .openConnection() as HttpURLConnection
        conn.connectTimeout = 10000
        conn.readTimeout = 15000
        try {
            if (conn.responseCode == 200) JSONObject(conn.inputStream.bufferedReader().readText()) else null
        } finally {
            conn.disconnect()
        }
    } catch (e: Exception) {
        null
    }
}
