package unnamed

/** One cue: a stretch of the video, from [startMs] to [endMs], and the text read there. */
class SilenceRange(@JvmField var startMs: Long, @JvmField var endMs: Long, @JvmField var text: String)
