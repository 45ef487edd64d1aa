/*
 * Converts the audio demuxed in step 1 to an AC3 target, choosing a conversion from the source and
 * target types and running each command through CmdExecuter. Each path reads and writes files
 * named after the disc title in the job folder and ends at <title>.ac3, which Stap4Bitrate
 * measures. No conversion runs if the disc is already killed or the target type is not AC3.
 */
package Conversion.Job.Stappen;

import CmdExecute.CmdExecuter;

import Conversion.DiscExecuter;
import Conversion.ItemExecuter;
import Conversion.Model.ConversionAudioModel;
import Conversion.Model.ConversionGlobalModel;

import Enums.AudioExtensions;
import Enums.AudioTypes;

import java.io.File;

import javax.swing.JPanel;

public class Stap2Audio extends JPanel {

    private CmdExecuter cmd;

    public void execute(DiscExecuter disc, ItemExecuter job, String jobPath, String toolsPath, ConversionGlobalModel global, ConversionAudioModel audio) {
        if (!disc.isJobKill()) {
            
            try {
                //kort laten wachten
                Thread.sleep(250);
            } catch (InterruptedException ex) {
                System.out.println("Thread laten sleepen mislukt in stap 2");
            }
            System.out.println("Target: "+audio.getAudioTarget().getAudioType());
            System.out.println("Source: "+audio.getAudioSource().getAudioType());
            // The DTS and AC3 cases are chosen by source file extension, the WMA case by audio
            // type. A combination that matches none of the three does no conversion.
            if (audio.getAudioSource().getExtension() == AudioExtensions.DOT_DTS && audio.getAudioTarget().getAudioType() == AudioTypes.AC3) {
                dtsToAC3eac3to(disc, job, jobPath, toolsPath, audio);
            } else if (audio.getAudioSource().getExtension() == AudioExtensions.DOT_AC3 && audio.getAudioTarget().getAudioType() == AudioTypes.AC3) {
                ac3ToAc3eac3to(disc, job, jobPath, toolsPath, audio);
            } else if (audio.getAudioSource().getAudioType() == AudioTypes.W162 && audio.getAudioTarget().getAudioType() == AudioTypes.AC3) {
                // Order matters: wmaToFlac writes <title>.flac from step 1's <title>.wma, and
                // flacToAc3eac3to then reads that flac.
                wmaToFlac(disc, job, jobPath, toolsPath, audio);
                flacToAc3eac3to(disc, job, jobPath, toolsPath, audio);
            }
        }
    }

    public void wmaToFlac(DiscExecuter disc, ItemExecuter job, String jobPath, String toolsPath, ConversionAudioModel audio) {
        try {
            // This tool path comes from ItemExecuter.getCoreConverter() rather than toolsPath, so
            // toolsPath is not used here.
            String code = "\"" + ItemExecuter.getCoreConverter() + "\" -infile=\"" + jobPath + disc.getTitle() + ".wma" + "\" -outfile=\"" + jobPath + disc.getTitle() + ".flac" + "\" -convert_to=\"flac\"";
            job.getPch().setCurrentProcess(ItemExecuter.PROCESSCORECONVERTER);
            cmd = new CmdExecuter(code, 122, job);
        } catch (Exception e) {
            // A failure marks the disc as killed and done, so later steps that check isJobKill
            // skip their work.
            disc.setJobKill(true);
            disc.setJobExecuting(false);
            disc.setJobDone(true);
            System.out.println("Error in stap 2: wmaToFlac");
        }
    }

    public void flacToAc3eac3to(DiscExecuter disc, ItemExecuter job, String jobPath, String toolsPath, ConversionAudioModel audio) {
        try {
            // The target bitrate is cast to int and appended after a dash: 640.0 becomes -640.
            String code = "\"" + toolsPath + ItemExecuter.EAC3TO + "\" \"" + jobPath + disc.getTitle() + ".flac\" \"" + jobPath + disc.getTitle() + ".ac3\" -" + (int) audio.getAudioTarget().getBitrate();
            System.out.println("Stap 2 code: " + code);
            job.getPch().setCurrentProcess(ItemExecuter.PROCESSEAC3TO);
            cmd = new CmdExecuter(code, 121, job);
        } catch (Exception e) {
            disc.setJobKill(true);
            disc.setJobExecuting(false);
            disc.setJobDone(true);
            System.out.println("Error in stap 2: flacToAc3eac3to");
        }
    }

    public void dtsToAC3eac3to(DiscExecuter disc, ItemExecuter job, String jobPath, String toolsPath, ConversionAudioModel audio) {
        try {
            String code = "\"" + toolsPath + ItemExecuter.EAC3TO + "\" \"" + jobPath + disc.getTitle() + ".dts\" \"" + jobPath + disc.getTitle() + ".ac3\" -" + (int) audio.getAudioTarget().getBitrate();
            System.out.println("Stap 2 code: " + code);
            job.getPch().setCurrentProcess(ItemExecuter.PROCESSEAC3TO);
            cmd = new CmdExecuter(code, 121, job);
        } catch (Exception e) {
            disc.setJobKill(true);
            disc.setJobExecuting(false);
            disc.setJobDone(true);
            System.out.println("Error in stap 2: dtsToAC3eac3to");
        }
    }

    public void ac3ToAc3eac3to(DiscExecuter disc, ItemExecuter job, String jobPath, String toolsPath, ConversionAudioModel audio) {
        try {
            File renamedac3file = new File(jobPath + disc.getTitle() + ".ac3");
            // The input is moved aside to <title>_org.ac3 first, so that eac3to reads from one
            // path and writes its output to <title>.ac3.
            renamedac3file.renameTo(new File(jobPath + disc.getTitle() + "_org.ac3"));

            String code = "\"" + toolsPath + ItemExecuter.EAC3TO + "\" \"" + jobPath + disc.getTitle() + "_org.ac3\" \"" + jobPath + disc.getTitle() + ".ac3\" -" + (int) audio.getAudioTarget().getBitrate();

            System.out.println("Stap 2 code: " + code);
            job.getPch().setCurrentProcess(ItemExecuter.PROCESSEAC3TO);
            cmd = new CmdExecuter(code, 121, job);
        } catch (Exception e) {
            disc.setJobKill(true);
            disc.setJobExecuting(false);
            disc.setJobDone(true);
            System.out.println("Error in stap 2: ac3ToAc3eac3to");
        }
    }

}
