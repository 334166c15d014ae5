/*
 * Translates an integer script code into a ScriptType, covering codes 1 through 8.
 */
package unnamed;

public abstract class ScriptTypeMapper {

    public static ScriptType fromCode(int detectorType) {
        switch (detectorType) {
            case 1:
                return ScriptType.LATIN;
            case 2:
                return ScriptType.LATIN_AND_CHINESE;
            case 3:
                return ScriptType.LATIN_AND_DEVANAGARI;
            case 4:
                return ScriptType.LATIN_AND_JAPANESE;
            case 5:
                return ScriptType.LATIN_AND_KOREAN;
            case 6:
                return ScriptType.CREDIT_CARD;
            case 7:
                return ScriptType.DOCUMENT;
            case 8:
                return ScriptType.PIXEL_AI;
            // Any other code, including 0, negatives and 9 or above, becomes TYPE_UNKNOWN instead
            // of throwing.
            default:
                return ScriptType.TYPE_UNKNOWN;
        }
    }
}
