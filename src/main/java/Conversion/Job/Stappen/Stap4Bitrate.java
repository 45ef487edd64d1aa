/*
 * Measures the files produced by the earlier steps and uses their sizes to set the video bitrate.
 * execute reads the size of each "input N.sup" subtitle file and of the audio file chosen by the
 * target extension, and stores them on the models. It then sums the subtitle sizes and calls
 * berekenBitrate, which reads the stored audio size back. berekenBitrate gives the item its
 * play-time share of the disc size and caps the resulting bitrate.
 */
package Conversion.Job.Stappen;

import CmdExecute.CmdExecuter;

import Conversion.DiscExecuter;
import Conversion.ItemExecuter;
import Conversion.Model.ConversionAudioModel;
import Conversion.Model.ConversionGlobalModel;
import Conversion.Model.ConversionSubtitleModel;
import Conversion.Model.ConversionVideoModel;
import Conversion.Modules.BitrateModule;

import Enums.AudioExtensions;

import java.io.File;
import java.util.ArrayList;

public class Stap4Bitrate {

    private CmdExecuter cmd;

    public void execute(DiscExecuter disc, ItemExecuter job, String jobPath, ConversionGlobalModel global, ConversionAudioModel audio, ArrayList<ConversionSubtitleModel> subtitles, ConversionVideoModel video) {
            if(!disc.isJobKill()){
                        try {
                            //kort laten wachten
                            Thread.sleep(250);
                        } catch (InterruptedException ex) {
                            System.out.println("Thread laten sleepen mislukt in stap 4");
                        }
                        // Subtitle N is measured from "input N.sup", the name step 1 gave it by
                        // list position. File.length returns 0 for a missing file, so a subtitle
                        // without such a file counts as size 0 and does not reach the catch.
                        if (!subtitles.isEmpty()) {
                            int itemnr = 1;
                            for (ConversionSubtitleModel subtitle : subtitles) {
                                try {
                                    File subtitlefile = new File(jobPath + "input " + itemnr + ".sup");
                                    Thread.sleep(100);
                                    subtitle.setSubtitleSize(subtitlefile.length());          
                                } catch (Exception e) {
                                    //job executer error
                                    disc.setJobKill(true);
                                    disc.setJobExecuting(false);
                                    disc.setJobDone(true);
                                    System.out.println("Error in stap 4");
                                }
                                itemnr++;
                            }
                        }

                        // AUDIO ZIT NU OP AC3 OF OP DTS
                        if (audio.getAudioTarget().getExtension() == AudioExtensions.DOT_AC3) {
                            try {
                                Thread.sleep(100);
                                File audiofile = new File(jobPath + disc.getTitle() + ".ac3");
                                audio.setAudioSize(audiofile.length());
                            } catch (Exception e) {
                                //job executer error
                                disc.setJobKill(true);
                                disc.setJobExecuting(false);
                                disc.setJobDone(true);
                                System.out.println("Error in stap 4");
                            }
                        } else if (audio.getAudioTarget().getExtension() == AudioExtensions.DOT_DTS) {
                            try {
                                Thread.sleep(100);
                                File audiofile = new File(jobPath + disc.getTitle() + ".dts");
                                audio.setAudioSize(audiofile.length());
                            } catch (Exception e) {
                                //job executer error
                                disc.setJobKill(true);
                                disc.setJobExecuting(false);
                                disc.setJobDone(true);
                                System.out.println("Error in stap 4");
                            }
                        }

                        double totalSubtitleSize = 0;
                        if (!subtitles.isEmpty()) {
                            for (ConversionSubtitleModel subtitle : subtitles) {
                                totalSubtitleSize += subtitle.getSubtitleSize();
                            }
                        } else {
                            // -1 marks a job with no subtitles at all. A list whose files all
                            // measure 0 still passes 0, not -1.
                            totalSubtitleSize = -1;
                        }

                        berekenBitrate(disc, job, global, audio, totalSubtitleSize, video);

                        System.out.println("Total ondertitel grootte: " + totalSubtitleSize);
                }
    }

    public void berekenBitrate(DiscExecuter disc, ItemExecuter job, ConversionGlobalModel global, ConversionAudioModel audio, Double subtitleSize, ConversionVideoModel video) {
        BitrateModule brm = new BitrateModule();
        // The item's share of the disc is its play time divided by the disc's total play time,
        // times the disc size. Example: 3600 s of 7200 s on a disc size of 25000 gives 12500, in
        // the disc size's units.
        double itemSize = (brm.getSpeelduurInSeconden(job.getGlobal().getLength()) / disc.getTotaleSpeelduur()) * disc.getDiscSize();
        int bitrate = 0;
        // Any negative size is passed on as -1.0, the no-subtitles value that execute sets.
        if (subtitleSize < 0) {
            bitrate = brm.getBitrate(brm.getSpeelduurInSeconden(global.getLength()), itemSize, audio.getAudioSize(), audio.getAudioTarget(), -1.0);
        } else {
            bitrate = brm.getBitrate(brm.getSpeelduurInSeconden(global.getLength()), itemSize, audio.getAudioSize(), audio.getAudioTarget(), subtitleSize);
        }
        //max bitrate for avchd / bluray
        if(disc.isAvchdOutput()){
            if(bitrate > 24000){
                bitrate = 24000;
            }
        }else{    
            if (bitrate > 40000) {
                bitrate = 40000;
            }
        }
        video.setVideoBitrate(bitrate);
        System.out.println("Stap 4 Berekende Bitrate: " + video.getVideoBitrate());
    }
    
    
}
