/*
 * Fixed set of audio file extension constants, one per format.
 */
package Enums;

public enum AudioExtensions {
    DOT_DTS,
    DOT_AC3,
    DOT_WAV,
    DOT_FLAC,
    DOT_WMA
}
