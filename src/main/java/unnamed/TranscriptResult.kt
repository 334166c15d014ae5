package unnamed

/** What the analysis hands to the dub: the video's length and its cues. */
class TranscriptResult(@JvmField val durationMs: Long, @JvmField val segments: List<SilenceRange>)
