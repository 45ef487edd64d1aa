/*
 * Feeds MediaInfo-style "Key : value" lines straight into InputFileAnalyze for a path that does
 * not exist. It checks that an audio track whose BitRate value is blank is still kept, as
 * A_TRUEHD, with its language.
 */
package BelriNo;

import static org.junit.jupiter.api.Assertions.assertEquals;

import Conversion.Modules.BitrateModuleAudio;

import org.junit.jupiter.api.Test;

class InputFileAnalyzeTest {

    @Test
    void anAudioTrackWithoutBitrateIsStillListed() {
        InputFileAnalyze analyzer = new InputFileAnalyze("no such file");
        // The lines form one audio block: track 2, TrueHD, a blank bitrate, 8 channels and
        // English.
        for (String line : new String[] {"Audio          : 2", "Codec          : TrueHD", "BitRate        : ", "Channels       : 8", "Language       : en"}) {
            analyzer.addInfo(line);
        }
        analyzer.analyzeWithMediaInfo();
        assertEquals(1, analyzer.getMediaAudio().size());
        assertEquals(BitrateModuleAudio.A_TRUEHD, analyzer.getMediaAudio().get(0).getAudioBitrate());
        assertEquals("en", analyzer.getMediaAudio().get(0).getAudioLanguage());
    }
}
