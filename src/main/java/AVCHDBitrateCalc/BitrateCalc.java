package AVCHDBitrateCalc;

import Conversion.Modules.BitrateModule;
import Conversion.Modules.BitrateModuleAudio;

/**
 * Estimates the video bitrate in kbit/s that fills a whole DVD5 or DVD9 with one title.
 */
public class BitrateCalc {

    public static final double DVD5 = 4.7E9; // bytes
    public static final double DVD9 = 8.5E9; // bytes

    private BitrateModule brm = new BitrateModule();

    /**
     * @param audio the audio target's bitrate string in kbit/s, by which BitrateModuleAudio.getEnum finds it
     * @param dvd5 DVD5 when true, DVD9 otherwise
     * @param subtitleSize the subtitle size in bytes, -1 for none
     * @param speelduur the play time in seconds
     */
    public int berekenBitrate(String audio, boolean dvd5, double subtitleSize, double speelduur) {
        double outputSize = dvd5 ? DVD5 : DVD9;
        double audioSize = Double.parseDouble(audio) * 1000 / 8 * speelduur;
        return brm.getBitrate(speelduur, outputSize, audioSize, BitrateModuleAudio.getEnum(audio), subtitleSize);
    }
}
