/*
 * Reads one output pipe of a command run by CmdExecuter, line by line on its own thread, and turns
 * each line into progress or data according to mode. Apart from the first, each constructor fills
 * one target: the job for the encoding modes, the analyzer for mode 100, while modes 200 and 999
 * use none. The branches parse fixed positions in each line, so a line of an unexpected shape
 * raises an unchecked exception. Only IOException is caught, so such a line ends this thread's
 * reading.
 */
package CmdExecute;

import BelriNo.InputFileAnalyze;

import Conversion.ItemExecuter;
import Conversion.Modules.BitrateModuleAudio;

import Enums.AudioTypes;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

class Stream extends Thread {
    
    InputStream is;
    String type;
    InputFileAnalyze analyzer;
    private ItemExecuter job;
    ArrayList<String> arraylist;
    int mode = 0;
    
    Stream(InputStream is, String type, int mode) {
        this.is = is;
        this.type = type;
        this.mode = mode;
    }
    
     Stream(InputStream is, String type, int mode, ArrayList<String> arraylist) {
        this.is = is;
        this.type = type;
        this.mode = mode;
        this.arraylist = arraylist;
    }
    
    Stream(InputStream is, String type, int mode, ItemExecuter job) {
        this.is = is;
        this.type = type;
        this.mode = mode;
        this.job = job;
    }
    
    Stream(InputStream is, String type, int mode, InputFileAnalyze analyzer) {
        this.is = is;
        this.type = type;
        this.analyzer = analyzer;
        this.mode = mode;
    }
    
    public void run() {
        try {
            InputStreamReader isr = new InputStreamReader(is);
            BufferedReader br = new BufferedReader(isr);
            String line = null;
            // Local to run, so each of the two threads for one command counts the TAudio "0-100%"
            // lines on its own: the first one seen gives 75, later ones give 100.
            boolean twice = false;
            
            while ((line = br.readLine()) != null) {
                if (mode == 152) { //"AviSynth_MT + x264"
                    if (line.startsWith("[")) {
                        // The number between "[" and the first dot is the whole percent, and the
                        // time is the 8 characters around the last colon. For "[42.7%] ... eta
                        // 00:03:15" this gives 42 and "00:03:15".
                        job.updateStep5(Integer.parseInt(line.substring(1, line.indexOf("."))), line.substring(line.lastIndexOf(":") - 5, line.lastIndexOf(":") + 3));
                        // update the progress and the time ==> int and String
                    }
                } else if (mode == 151) { //"x264 - encode"
                    if (line.startsWith("[")) {
                        job.updateStep4(Integer.parseInt(line.substring(1, line.indexOf("."))), line.substring(line.lastIndexOf(":") - 5, line.lastIndexOf(":") + 3));
                        // update the progress and the time ==> int and String
                    }

                } else if (mode == 111) {
                    // DGIdenx

                    if (line.contains("Progress: ")) {
                        // The number is read from index 10 up to the percent sign, which assumes
                        // "Progress: " opens the line: "Progress: 37%" gives 37.
                        job.updateStep1(Integer.parseInt(line.substring(10, line.indexOf("%"))));
                    } else if (line.equals("Done!")) {
                        job.updateStep1(100);
                    }
                } else if (mode == 112) {
                    //nero WAV

                    if (line.contains("complete") & !line.contains("Demux complete.")) {
                        // Reads the digits before the first dot, so a line "45.2% complete" gives
                        // 45; "Demux complete." lines are kept out of this branch and report 100
                        // instead.
                        job.updateStep1(Integer.parseInt(line.substring(0, line.indexOf("."))));
                    } else if (line.contains("Demux complete")) {
                        job.updateStep1(100);
                    }
                } else if (mode == 113) {
                    // TAudio

                    if (line.startsWith("Parsing file")) {
                        job.updateStep1(2);
                    } else if (line.startsWith("0-100%") && !twice) {
                        job.updateStep1(75);
                        twice = true;
                    } else if (line.startsWith("0-100%") && twice) {
                        job.updateStep1(100);
                    }
                } else if (mode == 120) {
                    //flac
                    if (line.contains(",") && line.contains("%")){
                        // The percent is the text before the first comma, so a line "63,0%" gives
                        // 63.
                        job.updateStep2(Integer.parseInt(line.substring(0, line.indexOf(","))));
                    }else if (line.contains("Done!")){
                        job.updateStep2(100);
                    }
                    
                } else if (mode == 121) {
                    //eac3to - encode lossy audio
                    
                    if (line.contains("Done.")) {
                        job.updateStep2(100);
                    } else {
                        // Every line other than one containing "Done." reports that the step is
                        // still running, with no percentage.
                        job.updateStep2Running();
                    }
                } else if (mode == 122) {
                    //ffms2 - encode lossless audio
                    if (line.contains("Encoding: flac")) {
                        job.updateStep2(2);
                    }else if (line.contains("Conversion completed")){
                        job.updateStep2(100);
                    }
                } else if (mode == 130) {
                    //tsmuxer

                    if (line.contains("complete") & !line.contains("Demux")) {
                        // Same rule as mode 112, digits before the first dot; lines containing
                        // "Demux" never reach this parse.
                        job.updateStep3(Integer.parseInt(line.substring(0, line.indexOf("."))));
                    } else if (line.contains("Demux complete")) {
                        job.updateStep3(100);
                    }
                } else if (mode == 160) {
                    //mkvmerge

                    if (line.contains("complete") & !line.contains("Mux successful complete")) {
                        // Same digits-before-dot rule; the success line is kept out of this branch
                        // and reported as 100 below.
                        job.updateStep6(Integer.parseInt(line.substring(0, line.indexOf("."))));
                    } else if (line.contains("Mux successful complete")) {
                        job.updateStep6(100);
                    }
                } else if (mode == 100) {
                    // MediaInfo (inputanalyze)

                    analyzer.addInfo(line);
                    System.out.println(line);
                } else if (mode == 129) {
                    //TAudio
                    if (line.contains("bitrate")){ // take the AC3 target bitrate from the end of the line
                        // The value is the text after the last space minus its last four
                        // characters, read as an AC3 bitrate: "target bitrate 640kbps" gives
                        // "640".
                        job.getAudio().setAudioTarget(BitrateModuleAudio.getEnum(line.substring(line.lastIndexOf(" ")+1, line.length()-4), AudioTypes.AC3));
                    }
                    
                    
                } else if (mode == 200) {
                    // output ignored
                } else if (mode == 999){
                    //test build (for API test)
                    System.out.println(line);
                }
            }
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
    }
}
