/**
 * Holds a frame's kind byte, flag byte and an int array of values.
 */
final class FrameInfo {
    byte kind;
    byte flags;
    int[] values;
}
