/*
 * Checks the AviSynth AddBorders padding that BorderModule adds to reach 16:9, and the order in
 * which BitrateModuleAudio.getEnum matches a codec and a bitrate string.
 */
package Conversion.Modules;

import static org.junit.jupiter.api.Assertions.assertEquals;

import Enums.AudioTypes;

import org.junit.jupiter.api.Test;

class ModulesTest {

    @Test
    void bordersPadTheFrameTo16by9Evenly() {
        BorderModule bm = new BorderModule();
        assertEquals("AddBorders(0,0,0,0)", bm.getBorders("1920", "1080"));
        // 640x480 needs 213 more columns: 106 on each side keeps the width even.
        assertEquals("AddBorders(106,0,106,0)", bm.getBorders("640", "480"));
        // A 1920-wide frame needs a height of 1080, so 280 more rows are added, 140 at the top and
        // 140 at the bottom.
        assertEquals("AddBorders(0,140,0,140)", bm.getBorders("1920", "800"));
    }

    @Test
    void theAudioSourceFollowsTheOrderOfTheRules() {
        // The codec decides first: W162 gives A_162WMA even at 1536, the same figure that gives
        // A_DTS for DTS.
        assertEquals(BitrateModuleAudio.A_162WMA, BitrateModuleAudio.getEnum("1536", AudioTypes.W162));
        assertEquals(BitrateModuleAudio.A_DTS, BitrateModuleAudio.getEnum("1536", AudioTypes.DTS));
        assertEquals(BitrateModuleAudio.A_DTSHD, BitrateModuleAudio.getEnum("1234", AudioTypes.DTSHD));
        // TrueHD with a 448 core maps to A_TRUEHDCORE448, while "0" gives plain A_TRUEHD.
        assertEquals(BitrateModuleAudio.A_TRUEHDCORE448, BitrateModuleAudio.getEnum("448", AudioTypes.TRUEHD));
        assertEquals(BitrateModuleAudio.A_TRUEHD, BitrateModuleAudio.getEnum("0", AudioTypes.TRUEHD));
        assertEquals(BitrateModuleAudio.A_448, BitrateModuleAudio.getEnum("448", AudioTypes.AC3));
        // An AC3 rate that is not listed, such as 300, falls back to A_AC3, and a null codec gives
        // A_UNKNOWN.
        assertEquals(BitrateModuleAudio.A_AC3, BitrateModuleAudio.getEnum("300", AudioTypes.AC3));
        assertEquals(BitrateModuleAudio.A_UNKNOWN, BitrateModuleAudio.getEnum("300", null));
    }
}
