/*
 * Unit tests for the bitrate math in ItemExecuter, BitrateModule and Stap4Bitrate, for which
 * subtitles get converted, and for how Stap1Extract ends a disc on failure. The item helper adds
 * each item to its disc's item list, so Stap4 can divide the disc between all the items it holds.
 */
package Conversion;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Conversion.Job.Stappen.Stap1Extract;
import Conversion.Job.Stappen.Stap4Bitrate;
import Conversion.Model.ConversionAudioModel;
import Conversion.Model.ConversionGlobalModel;
import Conversion.Model.ConversionSubtitleModel;
import Conversion.Model.ConversionVideoModel;
import Conversion.Modules.BitrateModule;
import Conversion.Modules.BitrateModuleAudio;

import java.util.ArrayList;

import org.junit.jupiter.api.Test;

class ConversionTest {

    /**
     * The item carries only a global model with a length in "hh:mm:ss.mmm" form. Adding it to
     * disc.getItems matters, because Stap4 shares the disc out by the lengths of all the items.
     */
    ItemExecuter item(DiscExecuter disc, String length) {
        ItemExecuter item = new ItemExecuter(disc, null);
        ConversionGlobalModel global = new ConversionGlobalModel();
        global.setLength(length);
        item.setGlobal(global);
        disc.getItems().add(item);
        return item;
    }

    @Test
    void theApproximateBitrateIsTheRangeOfBitrateModulesFormula() {
        ItemExecuter item = new ItemExecuter(null, null);
        // 640 kbit/s over 7200 s is 12.26% of a DVD5 (overhead 1.065935); the low end takes off
        // 25E6 subtitle bytes times 1.35.
        assertEquals("4208~4245Kbps", item.berekenApproxBitrate(7200, "640", true));
        // Each range is 37 kbit/s wide (4245 - 4208 and 8292 - 8255). The true flag gives roughly
        // half the rate that false gives.
        assertEquals("8255~8292Kbps", item.berekenApproxBitrate(7200, "640", false));
        // BitrateModule's String form takes the overhead of an AC3 rate it does not list.
        assertEquals(4706, new BitrateModule().getBitrate(7200, 4.7E9, 192000 / 8 * 7200, "192", -1));
    }

    /**
     * Puts two items on a 4.7E9-byte disc and measures the first one, with 640 kbit/s audio. The
     * result is read back from the video model that berekenBitrate fills.
     */
    int stap4Bitrate(boolean avchd, String first, String second) {
        DiscExecuter disc = new DiscExecuter("T", 4.7E9, avchd);
        ItemExecuter item = item(disc, first);
        item(disc, second);
        ConversionAudioModel audio = new ConversionAudioModel();
        audio.setAudioTarget(BitrateModuleAudio.A_640);
        ConversionVideoModel video = new ConversionVideoModel();
        new Stap4Bitrate().berekenBitrate(disc, item, item.getGlobal(), audio, -1.0, video);
        return video.getVideoBitrate();
    }

    @Test
    void stap4GivesEachItemItsShareOfTheDiscAndKeepsTheCap() {
        // Two thirds of 4.7E9 bytes over 3600 s with overhead 1.042993 is 6676 kbit/s, less 640
        // for the audio and 14.
        assertEquals(6022, stap4Bitrate(true, "01:00:00.000", "00:30:00.000"));
        // Two 10 s items would get a huge rate, so it is capped: 24000 when the avchd flag is true
        // and 40000 when it is false.
        assertEquals(24000, stap4Bitrate(true, "00:00:10.000", "00:00:10.000"));
        assertEquals(40000, stap4Bitrate(false, "00:00:10.000", "00:00:10.000"));
    }

    /**
     * The same string is used as both the codec and the file location, so internal subtitles are
     * judged by codec and external ones by file name.
     */
    ConversionSubtitleModel subtitle(boolean internal, String codecOrFile) {
        ConversionSubtitleModel subtitle = new ConversionSubtitleModel();
        subtitle.setSubtitlesInternal(internal);
        subtitle.setSubtitleCodec(codecOrFile);
        subtitle.setSubtitleLocationFile(codecOrFile);
        return subtitle;
    }

    @Test
    void onlyTextSubtitlesAreConverted() {
        ItemExecuter item = new ItemExecuter(null, null);
        item.getSubtitles().add(subtitle(true, "S_TEXT/UTF8"));
        item.getSubtitles().add(subtitle(true, "S_TEXT/ASS"));
        item.getSubtitles().add(subtitle(true, "S_HDMV/PGS"));
        item.getSubtitles().add(subtitle(false, "/films/extra.SRT"));
        item.getSubtitles().add(subtitle(false, "/films/extra.ass"));
        item.getSubtitles().add(subtitle(false, "/films/extra.sup"));
        // The four counted are SRT, ASS, ".SRT" and ".ass", so upper-case extensions count too;
        // PGS and .sup are not converted.
        assertEquals(4, item.getNumberOfSubtitlesToConvert());
    }

    @Test
    void aFailingDemuxEndsTheDisc() {
        DiscExecuter disc = new DiscExecuter("T", 4.7E9, true);
        ItemExecuter item = item(disc, "00:00:10.000");
        item.getGlobal().setFileExtension("m2ts");
        ConversionAudioModel audio = new ConversionAudioModel();
        audio.setAudioSource(BitrateModuleAudio.A_DTS);
        audio.setAudioTarget(BitrateModuleAudio.A_640);
        // The executing flag is set before the call so the test can see that the failure clears
        // it.
        disc.setJobExecuting(true);
        // The META file cannot be written into a folder that does not exist.
        new Stap1Extract().execute(disc, item, "/nonexistent/folder/", "Tools", item.getGlobal(), audio,
            new ArrayList<ConversionSubtitleModel>(), new ConversionVideoModel());
        assertTrue(disc.isJobKill());
        assertTrue(disc.isJobDone());
        assertFalse(disc.isJobExecuting());
    }
}
