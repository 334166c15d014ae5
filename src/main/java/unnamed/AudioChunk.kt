package unnamed

/** Decoded 16-bit samples and when they start: [ptsUs] from the decoder, or a start in ms for an upload chunk. */
class AudioChunk(@JvmField val samples: ShortArray, @JvmField val ptsUs: Long) {
    constructor(startMs: Long, samples: ShortArray) : this(samples, startMs * 1000)
}
