package unnamed

/** Mono 16-bit samples at [sampleRate] Hz. */
class AudioSamples(@JvmField val sampleRate: Int, @JvmField val samples: ShortArray)
