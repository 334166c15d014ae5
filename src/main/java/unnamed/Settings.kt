package unnamed

/** Every choice on the screen, as MainActivity.buildSettings reads them. */
class Settings(
    @JvmField val script: ServerConfig,
    @JvmField val target: String,
    @JvmField val voiceName: String?,
    @JvmField val pitch: Float,
    @JvmField val single: Boolean,
    @JvmField val originalVolume: Float,
    @JvmField val frameIntervalMs: Long,
    @JvmField val male: Boolean,
    @JvmField val microsoftVoice: Boolean,
    @JvmField val onlineVoice: Boolean,
    @JvmField val phone: String,
    @JvmField val key: String?
)
