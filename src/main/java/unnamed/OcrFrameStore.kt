package unnamed

/** Per frame: the text read, or the index of the earlier frame whose text it shares (-1: none). */
class OcrFrameStore(frameCount: Int) {
    @JvmField val texts = arrayOfNulls<String>(frameCount)
    @JvmField val sourceIndices = IntArray(frameCount) { -1 }
}
