/*
 * Sends the phone and password as a form-encoded POST on the IO dispatcher, so the caller's thread
 * never waits on the network. Any exception is swallowed, so the report never fails the caller.
 */
package unnamed

import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import vn.soldavex.longtieng.MainActivity

/** Reports an unlock (phone and password) to the app's server; a failed report changes nothing. */
class UnlockSyncTask(private val activity: MainActivity, private val phone: String, private val password: String) {
    suspend fun run() {
        withContext(Dispatchers.IO) {
            try {
                val conn = URL("${Endpoints.api}/api/mo-khoa").openConnection() as HttpURLConnection
                // Connecting and reading each give up after 10 seconds.
                conn.requestMethod = "POST"; conn.doOutput = true; conn.connectTimeout = 10000; conn.readTimeout = 10000
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
                val body = "phone=" + URLEncoder.encode(phone, "UTF-8") + "&pass=" + URLEncoder.encode(password, "UTF-8")
                conn.outputStream.use { it.write(body.toByteArray()) }
                // Reading the response code sends the request and waits for the reply; the code
                // itself is not used.
                conn.responseCode
                conn.disconnect()
            } catch (e: Exception) { }
        }
    }
}
