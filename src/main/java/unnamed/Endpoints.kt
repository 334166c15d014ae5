package unnamed

/**
 * Where the app's servers are. Each is one setting (a system property) whose default is the
 * address the code names; runs and tests point it at a server on this machine.
 */
object Endpoints {
    /** The app's own server: voices, minutes, speech chunks, unlock reports. */
    @JvmStatic val api: String get() = System.getProperty("longtieng.server") ?: "https://voice-api.example"

    /** The page whose Date header gives today's date. */
    @JvmStatic val date: String get() = System.getProperty("longtieng.dateUrl") ?: "https://www.google.com/generate_204"
}
