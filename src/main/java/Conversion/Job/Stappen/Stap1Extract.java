/*
 * Demuxes a job's source file into separate audio and subtitle files in the job folder, with the
 * tool chosen by the source's file extension: mkvextract for mkv, tsMuxeR driven by a META file
 * for m2ts and ts, and asfbin for wmv. Each branch builds one quoted command line, marks the job's
 * current process and hands the line to CmdExecuter. The tsMuxeR path then renames the
 * track-numbered outputs to the names later steps read, such as <title>.ac3 and "input N.sup". The
 * list of handled track ids lives on the instance, so later calls on the same object skip tracks
 * already handled.
 */
package Conversion.Job.Stappen;

import CmdExecute.CmdExecuter;

import Conversion.DiscExecuter;
import Conversion.ItemExecuter;
import Conversion.Model.ConversionAudioModel;
import Conversion.Model.ConversionGlobalModel;
import Conversion.Model.ConversionSubtitleModel;
import Conversion.Model.ConversionVideoModel;
import Conversion.Modules.BitrateModuleAudio;

import Enums.AudioExtensions;
import Enums.AudioTypes;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;

public class Stap1Extract {

    private CmdExecuter cmd;
    /**
     * Track ids already written into a command or META file. It is never cleared, so it spans
     * every call made on this instance.
     */
    private ArrayList<String> subtitlesTrackIdsDone = new ArrayList<String>();

    public void execute(DiscExecuter disc, ItemExecuter job, String jobPath, String toolsPath, ConversionGlobalModel global, ConversionAudioModel audio, ArrayList<ConversionSubtitleModel> subtitles, ConversionVideoModel video) {

        /*
         * Voer demuxen uit met mkvextract voor mkv, ts muxer voor m2ts/ts, asfbin voor wmv
         */
        if (global.getFileExtension().equals("mkv")) {
            String arg1 = " tracks ";
            String code = "";
            // The extracted audio keeps the source's format: a DTS source goes to <title>.dts and
            // anything else to <title>.ac3, the names Stap2Audio reads. Example: track 2 of
            // src.mkv gives tracks "src.mkv" 2:"<jobPath><title>.dts".
            if(audio.getAudioSource().getExtension() == AudioExtensions.DOT_DTS){
                  code = "\"" + toolsPath + ItemExecuter.MKVEXTRACT + "\"" + arg1 + "\"" + global.getSourceFile() + "\" " + audio.getAudioSourceTrackNr() + ":\"" + jobPath + disc.getTitle() + ".dts" + "\"";
            }
            else{
                  code = "\"" + toolsPath + ItemExecuter.MKVEXTRACT + "\"" + arg1 + "\"" + global.getSourceFile() + "\" " + audio.getAudioSourceTrackNr() + ":\"" + jobPath + disc.getTitle() + ".ac3" + "\"";
            }
            /* Als er ondertitels zijn toevoegen aan de command */
            int itemnr = 1;
            for (ConversionSubtitleModel subtitle : subtitles) {
                if (subtitle.isSubtitlesInternal()) {
                    // Only UTF-8 text and ASS codecs get an output file. Any other internal codec
                    // adds nothing to the command but is still recorded as done, so a repeated
                    // track id is appended at most once. Example: track 3 in S_TEXT/UTF8 as the
                    // first entry adds 3:"<jobPath>input 1.srt".
                    if (!subtitlesTrackIdsDone.contains(subtitle.getSubtitleTrack()) && subtitle.getSubtitleCodec().contains("S_TEXT/UTF8")) {
                        code = code + " " + subtitle.getSubtitleTrack() + ":" + "\"" + jobPath + "input " + itemnr + ".srt" + "\"";
                    } else if (!subtitlesTrackIdsDone.contains(subtitle.getSubtitleTrack()) && subtitle.getSubtitleCodec().contains("S_TEXT/ASS")) {
                        code = code + " " + subtitle.getSubtitleTrack() + ":" + "\"" + jobPath + "input " + itemnr + ".ass" + "\"";
                    }
                    subtitlesTrackIdsDone.add(subtitle.getSubtitleTrack());
                }
                // The number advances for every subtitle, internal or not, so it follows list
                // position. If the first entry is external, the second entry still becomes "input
                // 2".
                itemnr++;
            }
            System.out.println("Stap 1 code: " + code);
            job.getPch().setCurrentProcess(ItemExecuter.PROCESSMKVEXTRACT);
            cmd = new CmdExecuter(code, 111, job);
        } else if (global.getFileExtension().equals("m2ts") || global.getFileExtension().equals("ts")) {
            demuxWithTsMuxer(disc, job, jobPath, toolsPath, global, audio, subtitles, video);
        } else if (global.getFileExtension().equals("wmv")) {
            demuxWithAsfBin(disc, job, jobPath, toolsPath, global, audio);
        }
    }

    public void demuxWithAsfBin(DiscExecuter disc, ItemExecuter job, String jobPath, String toolsPath, ConversionGlobalModel global, ConversionAudioModel audio) {
        // Only A_162WMA audio gets a command, and the <title>.wma it writes is what
        // Stap2Audio.wmaToFlac converts.
        if(audio.getAudioSource() == BitrateModuleAudio.A_162WMA){
            String code = "\"" + toolsPath + ItemExecuter.ASFBIN + "\" -i \"" + global.getSourceFile() + "\" -o \"" + jobPath + disc.getTitle() + ".wma\" -nostream 2";
            job.getPch().setCurrentProcess(ItemExecuter.PROCESSASFBIN);
            cmd = new CmdExecuter(code, 113, job);
        }
    }
    
    /**
     * Any exception from writing the META file, the tool call or the pause marks the disc as
     * killed, done and not executing. The isJobKill checks in the later steps then skip their
     * work.
     */
    public void demuxWithTsMuxer(DiscExecuter disc, ItemExecuter job, String jobPath, String toolsPath, ConversionGlobalModel global, ConversionAudioModel audio, ArrayList<ConversionSubtitleModel> subtitles, ConversionVideoModel video) {
        try {
            /* Create META file */
            File metaFile = new File(jobPath + disc.getTitle() + "2.META");
            BufferedWriter bw = new BufferedWriter(new FileWriter(metaFile));
            // The option line goes before any track lines. --demux asks tsMuxeR to write the
            // chosen tracks as separate files.
            String line1 = "MUXOPT --no-pcr-on-video-pid --new-audio-pes --demux --vbr "
                    + " --vbv-len=500";
            bw.write(line1);
            bw.newLine();

            // The down-converting cases are tested first. A DTSHD source with a DTSHD target skips
            // them and reaches the plain A_DTS line, a TrueHD one with a TrueHD target the A_AC3 line.
            if (audio.getAudioSource().getAudioType() == AudioTypes.DTSHD && audio.getAudioTarget().getAudioType() != AudioTypes.DTSHD) {
                String dtshd = "A_DTS, " + global.getSourceFile() + ", down-to-dts, track=" + audio.getAudioSourceTrackNr();
                bw.write(dtshd);
            } else if (audio.getAudioSource().getAudioType() == AudioTypes.TRUEHD && audio.getAudioTarget().getAudioType() != AudioTypes.TRUEHD) {
                String truehd = "A_AC3, " + global.getSourceFile() + ", down-to-ac3, track=" + audio.getAudioSourceTrackNr();
                bw.write(truehd);
            } else if (audio.getAudioSource().getAudioType() == AudioTypes.DTS || audio.getAudioSource().getAudioType() == AudioTypes.DTSHD) {
                String dts = "A_DTS, \"" + global.getSourceFile() + "\", track=" + audio.getAudioSourceTrackNr();
                bw.write(dts);
            } else if (audio.getAudioSource().getAudioType() == AudioTypes.AC3 || audio.getAudioSource().getAudioType() == AudioTypes.TRUEHD) {
                String ac3 = "A_AC3, \"" + global.getSourceFile() + "\", track=" + audio.getAudioSourceTrackNr();
                bw.write(ac3);
            }

            // Each internal subtitle track not yet done gets one PGS line carrying the video frame
            // rate. The newline is written before each track line rather than after it, and
            // external tracks are still marked done.
            for (ConversionSubtitleModel subtitle : subtitles) {
                if (!subtitlesTrackIdsDone.contains(subtitle.getSubtitleTrack()) && subtitle.isSubtitlesInternal()) {
                    bw.newLine();
                    String metaFileRow4 = "S_HDMV/PGS, " + global.getSourceFile() + ", fps=" + video.getVideoFPS() + ", track=" + subtitle.getSubtitleTrack();
                    bw.write(metaFileRow4);
                }
                subtitlesTrackIdsDone.add(subtitle.getSubtitleTrack());
            }
            bw.close();

            String code = "\"" + toolsPath + ItemExecuter.TSMUXER + "\" \"" + jobPath + disc.getTitle() + "2.META\" \"" + jobPath + "\"";
            job.getPch().setCurrentProcess(ItemExecuter.PROCESSTSMUXER);
            cmd = new CmdExecuter(code, 112, job);
            // Renaming needs tsMuxeR's output files to exist; CmdExecuter returns once tsMuxeR has
            // ended.
            Thread.sleep(250);

            renameFiles(disc, jobPath, global, audio, subtitles);
        } catch (Exception e) {
            //job executer error
            disc.setJobKill(true);
            disc.setJobExecuting(false);
            disc.setJobDone(true);
            System.out.println("Error in stap 1");
        }
    }

    /**
     * Looks up the demuxed files as <name>.track_<nr>.<ext> and renames them to fixed names. Here
     * name is the source name cut at its first dot. Example: source name "Film.2010" with DTS on
     * track 2 turns Film.track_2.dts into <title>.dts.
     */
    public void renameFiles(DiscExecuter disc, String jobPath, ConversionGlobalModel global, ConversionAudioModel audio, ArrayList<ConversionSubtitleModel> subtitles) {
        String name = getFixedNaam(global.getSourceFileNameWithouthExtension());
        /* TMP BESTANDEN HERNOEMEN */
        if (audio.getAudioSource().getExtension() == AudioExtensions.DOT_DTS) {
            File file1 = new File(jobPath + name + ".track_" + audio.getAudioSourceTrackNr() + ".dts");
            file1.renameTo(new File(jobPath + disc.getTitle() + ".dts"));
        } else {
            File file1 = new File(jobPath + name + ".track_" + audio.getAudioSourceTrackNr() + ".ac3");
            file1.renameTo(new File(jobPath + disc.getTitle() + ".ac3"));
        }

        if (!subtitles.isEmpty()) {
            // As in execute, N follows list position across all subtitles, so "input N.sup"
            // matches the files Stap4Bitrate measures.
            int itemnr = 1;
            for (ConversionSubtitleModel subtitle : subtitles) {
                if (subtitle.isSubtitlesInternal()) {
                    File file2 = new File(jobPath + name + ".track_" + subtitle.getSubtitleTrack() + ".sup");
                    file2.renameTo(new File(jobPath + "input " + itemnr + ".sup"));
                }
                itemnr++;
            }
        }
    }

    /**
     * Keeps the text before the first dot: "a.b.c" gives "a", and "movie" stays "movie".
     */
    public String getFixedNaam(String sourceFileNameWithouthExtension) {
        if (sourceFileNameWithouthExtension.contains(".")) {
            return sourceFileNameWithouthExtension.substring(0, sourceFileNameWithouthExtension.indexOf("."));
        } else {
            return sourceFileNameWithouthExtension;
        }
    }
}
