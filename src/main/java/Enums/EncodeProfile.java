/*
 * Two encode speed profiles, SLOW and FAST, that a job can be given.
 */
package Enums;

public enum EncodeProfile {
    SLOW,
    FAST
}
