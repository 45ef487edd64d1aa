/*
 * Converts an item's text subtitles into .sup files, and does nothing once the disc's kill flag is
 * set. execute walks the subtitles in list order, chooses the text file each one stands for, and
 * calls toSup for it. toSup writes a META file for tsMuxeR, runs the tool, and renames its output.
 * Any exception in the step marks the disc as killed, not executing and done.
 */
package Conversion.Job.Stappen;

import CmdExecute.CmdExecuter;

import Conversion.DiscExecuter;
import Conversion.ItemExecuter;
import Conversion.Model.ConversionAudioModel;
import Conversion.Model.ConversionGlobalModel;
import Conversion.Model.ConversionSubtitleModel;
import Conversion.Model.ConversionVideoModel;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;

/**
 * Subtitle step: turns each text subtitle, the ones Stap1 extracted and the external .srt and .ass
 * files, into "input N.sup" with tsMuxeR, N being its list position as in Stap1, Stap4 and Stap6.
 */
public class Stap3Subtitle {

    /**
     * The last command started; it is replaced by each tool call in toSup.
     */
    private CmdExecuter cmd;

    public void execute(DiscExecuter disc, ItemExecuter job, String jobPath, String toolsPath, ConversionGlobalModel global, ConversionAudioModel audio, ArrayList<ConversionSubtitleModel> subtitles, ConversionVideoModel video) {
        if (!disc.isJobKill()) {
            try {
                // Each subtitle adds 100 to the bar, see ItemExecuter.updateBarSubtitles.
                job.getProgressStap3().setMaximum(100 * job.getNumberOfSubtitlesToConvert());
                // itemnr grows for every subtitle, converted or not, so file names keep the list
                // position. converting counts only the subtitles actually converted, 1-based, for
                // the progress display.
                int itemnr = 1;
                int converting = 1;
                for (ConversionSubtitleModel subtitle : subtitles) {
                    // The same subtitles as getNumberOfSubtitlesToConvert counts.
                    String text = null;
                    if (subtitle.isSubtitlesInternal()) {
                        // A source track whose codec contains "UTF" is read as "input N.srt" and
                        // one containing "ASS" as "input N.ass". Any other codec leaves text null,
                        // so that subtitle is skipped.
                        if (subtitle.getSubtitleCodec().contains("UTF")) {
                            text = jobPath + "input " + itemnr + ".srt";
                        } else if (subtitle.getSubtitleCodec().contains("ASS")) {
                            text = jobPath + "input " + itemnr + ".ass";
                        }
                    } else if (subtitle.getSubtitleLocationFile().toLowerCase().endsWith("srt") || subtitle.getSubtitleLocationFile().toLowerCase().endsWith("ass")) {
                        text = subtitle.getSubtitleLocationFile();
                    }
                    if (text != null) {
                        job.setConvertingSubtitleNumber(converting);
                        converting++;
                        toSup(disc, job, jobPath, toolsPath, video, text, itemnr);
                    }
                    itemnr++;
                }
            } catch (Exception e) {
                //job executer error
                disc.setJobKill(true);
                // After a failure the disc is both killed and marked done, and no longer
                // executing.
                disc.setJobExecuting(false);
                disc.setJobDone(true);
                System.out.println("Error in stap 3");
            }
        }
    }

    /**
     * An .ass file is first turned into "input N.srt". tsMuxeR demuxes the text as
     * "<name up to its first dot>.track_1.sup", which is renamed to "input N.sup".
     */
    public void toSup(DiscExecuter disc, ItemExecuter job, String jobPath, String toolsPath, ConversionVideoModel video, String text, int itemnr) throws Exception {
        // The .ass file is first written to "input N.srt", and from then on tsMuxeR is given that
        // .srt.
        if (text.toLowerCase().endsWith("ass")) {
            String srt = jobPath + "input " + itemnr + ".srt";
            String code = "\"" + toolsPath + ItemExecuter.SSA2SRT + "\" \"" + text + "\" \"" + srt + "\"";
            System.out.println("Stap 3 code: " + code);
            job.getPch().setCurrentProcess(ItemExecuter.PROCESSSSA2SRT);
            cmd = new CmdExecuter(code, 200, job);
            text = srt;
        }
        // The same META file under jobPath is written again for each subtitle.
        File metaFile = new File(jobPath + disc.getTitle() + "3.META");
        BufferedWriter bw = new BufferedWriter(new FileWriter(metaFile));
        bw.write("MUXOPT --no-pcr-on-video-pid --new-audio-pes --demux --vbr  --vbv-len=500");
        bw.newLine();
        // The subtitle is laid out for the target resolution and the source frame rate.
        bw.write("S_TEXT/UTF8, \"" + text + "\", text-align=center,video-width=" + video.getVideoResXTarget() + ",video-height=" + video.getVideoResYTarget() + ",fps=" + video.getVideoFPS());
        bw.close();

        String code = "\"" + toolsPath + ItemExecuter.TSMUXER + "\" \"" + jobPath + disc.getTitle() + "3.META\" \"" + jobPath + "\"";
        System.out.println("Stap 3 code: " + code);
        job.getPch().setCurrentProcess(ItemExecuter.PROCESSTSMUXER);
        cmd = new CmdExecuter(code, 130, job);

        // The name of tsMuxeR's output is rebuilt from the text file's name with
        // Stap1Extract.getFixedNaam, so "input 2.srt" turns into "input 2.sup".
        String name = new Stap1Extract().getFixedNaam(new File(text).getName());
        new File(jobPath + name + ".track_1.sup").renameTo(new File(jobPath + "input " + itemnr + ".sup"));
    }
}
