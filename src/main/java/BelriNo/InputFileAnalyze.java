package BelriNo;

import CmdExecute.CmdExecuter;

import Enums.AudioTypes;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

public class InputFileAnalyze {
    
    // ArrayList to save te filecontent that the CmdExecuter collects in a Stream

    private ArrayList<String> file = new ArrayList<String>();
    // Opened by Java itself, so built with the separator of the system.
    public static final String MEDIAINFO = File.separator + "MediaInfo" + File.separator + "MediaInfo.exe";
    public static final String MEDIAINFOINPUT = File.separator + "MediaInfo" + File.separator + "input.txt";
    private ArrayList<InputFileVideoData> mediaVideo = new ArrayList<InputFileVideoData>();
    private ArrayList<InputFileAudioData> mediaAudio = new ArrayList<InputFileAudioData>();
    private ArrayList<InputFileSubtitleData> mediaSubtitle = new ArrayList<InputFileSubtitleData>();
    
    /**
     * Constructor
     * 
     * @param path of the desired file
     */    
    
    public InputFileAnalyze(String path) {
        System.out.println(path);
        try {
            File tools = new File("Tools");
            String toolspath = tools.getCanonicalPath();
            ProcessBuilder builder = new ProcessBuilder(toolspath + MEDIAINFO, "--Inform=file://" + toolspath + InputFileAnalyze.MEDIAINFOINPUT, path);
            builder.redirectErrorStream(true);
            Process proc = builder.start();
            BufferedReader br = new BufferedReader(new InputStreamReader(proc.getInputStream()));
            String line;
            while ((line = br.readLine()) != null) {
                addInfo(line);
                System.out.println(line);
            }
            br.close();
            int exitVal = proc.waitFor();
            System.out.println("ExitValue: " + exitVal);
            analyzeWithMediaInfo();
        } catch (IOException ex) {
            System.out.println("----------Dikke error");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void analyzeWithMediaInfo() {
        try {
            Thread.sleep(300);
        } catch (InterruptedException ex) {
            Logger.getLogger(InputFileAnalyze.class.getName()).log(Level.SEVERE, null, ex);
        }
        int i = 0, fp = 17;
        for (i = 0; i < file.size(); i++) {
            String s = file.get(i);
            if (s.startsWith("Length")) {
                // We found the Global info
                InputFileVideoData video = new InputFileVideoData();
                video.setGlobalLength(file.get(i).substring(fp, file.get(i).length()));
                i++;
                video.setGlobalFileExtension(file.get(i).substring(fp, file.get(i).length()));
                i = i + 2;
                video.setVideoID(file.get(i).substring(fp, file.get(i).length()));
                i++;
                video.setVideoCodec(file.get(i).substring(fp, file.get(i).length()));
                i++;
                video.setVideoResX(file.get(i).substring(fp, file.get(i).length()));
                i++;
                video.setVideoResY(file.get(i).substring(fp, file.get(i).length()));
                i++;
                video.setVideoFPS(file.get(i).substring(fp, file.get(i).length()));
                i++;
                video.setVideoScanType(file.get(i).substring(fp, file.get(i).length()));
                getMediaVideo().add(video);
            } else if (s.startsWith("Audio")) {
                InputFileAudioData audio = new InputFileAudioData();
                audio.setAudioID(file.get(i).substring(fp, file.get(i).length()));
                i++;
                audio.setAudioCodec(file.get(i).substring(fp, file.get(i).length()));
                i++;
                if (file.get(i).length()>=fp && file.get(i).length() <=20) { // sometimes there is no audiobitrate
                    audio.setAudioBitrate("0");
                }else{
                    String bitrate = file.get(i).substring(fp, file.get(i).length()-3);
                    audio.setAudioBitrate(bitrate);
                    audio.setAudioBitrateOrg(bitrate);
                }
                i++;
                audio.setAudioChannels(file.get(i).substring(fp, file.get(i).length()));
                i++;
                audio.setAudioLanguage(file.get(i).substring(fp, file.get(i).length()));
                // Only de codecs we can re-encode
                if(audio.getAudioCodec() == AudioTypes.DTSHD || audio.getAudioCodec() == AudioTypes.DTS || audio.getAudioCodec() == AudioTypes.AC3 || audio.getAudioCodec() == AudioTypes.TRUEHD|| audio.getAudioCodec() == AudioTypes.W162)
                {
                    getMediaAudio().add(audio);
                }
            } else if (s.startsWith("Text")) {
                InputFileSubtitleData subtitle = new InputFileSubtitleData();
                subtitle.setSubtitleID(file.get(i).substring(fp, file.get(i).length()));
                i++;
                subtitle.setSubtitleCodec(file.get(i).substring(fp, file.get(i).length()));
                i++;
                subtitle.setSubtitleLanguage(file.get(i).substring(fp, file.get(i).length()));
                // Only de codecs we can re-encode
                if(subtitle.getSubtitleCodec().contains("UTF8")||subtitle.getSubtitleCodec().contains("PGS")||subtitle.getSubtitleCodec().contains("ASS"))
                {
                    getMediaSubtitle().add(subtitle);
                }
                
            }
        }
    }
    
    public void addInfo(String row){
        file.add(row);
    }
    
    /**
     * get the number of a row starting at position 19
     * @param row
     * @return the x-resolution
     */
    public String getXResolution(String row)
    {
        return getInfoBeforeNextSpaceNumbers(row, 19);
    }
    
    /**
     * get the number of a row starting at position 20
     * @param row
     * @return the y-resolution
     */
    public String getYResolution(String row)
    {
        return getInfoBeforeNextSpaceNumbers(row, 20);
    }
    
    /**
     * get the number of a row starting at position 16
     * @param row
     * @return the channels
     */
    public String getChannels(String row)
    {
        return getInfoBeforeNextSpaceNumbers(row, 16);
    }
    
    /**
     * get the text of a row starting at position 15
     * @param row
     * @return the language
     */
    public String getLanguage(String row)
    {
        return getInfoBeforeNextSpaceText(row, 15);
    }
    
    
    /**
     * get the text of a row starting at position 15
     * @param row
     * @return the codec
     */
    public String getCodec(String row)
    {
        return getInfoBeforeNextSpaceText(row, 15);
    }
    
    /**
     * get the number of a row starting at position 19
     * @param row
     * @return the track's number
     */
    public String getTracknumber(String row)
    {
        return getInfoBeforeNextSpaceNumbers(row, 19);
    }
    
    /**
     * get the letters, digits, '/' and '_' of a row from a certain startposition up to the next space
     * @param row
     * @param startposition
     * @return the collected text
     */
    public String getInfoBeforeNextSpaceText(String row, int startposition)
    {
        String info = "";
        char[] chars = row.substring(startposition, row.length()).toCharArray(); 
        boolean done = false;
        for (char c : chars) {
            if(!done) 
            {
                if (Character.isLetterOrDigit(c) || c == '/' || c == '_')
                {
                    info = info + c;
                }
                else 
                {
                    if (c == ' ') done = true;
                }
            }
        }
        return info;
    }
    
    /**
     * get the digits of a row from a certain startposition up to the next space
     * @param row
     * @param startposition
     * @return the collected digits
     */
    public String getInfoBeforeNextSpaceNumbers(String row, int startposition)
    {
        String info = "";
        char[] chars = row.substring(startposition, row.length()).toCharArray(); 
        boolean done = false;
        for (char c : chars) {
            if(!done) 
            {
                if (Character.isDigit(c)) 
                {
                    info = info + c;
                } 
                else 
                {
                    if (c == ' ') 
                    {
                        done = true;
                    }
                }
            }
            else
            {
                break;
            } 
                
        }
        return info;
    }

    /**
     * Reads the digits and dots of the time, starting at position 14
     * @param row
     * @return the time
     */
    public String getDuration(String row) {
        String time = "";
        char[] chars = row.substring(14, row.length()).toCharArray();
        boolean done = false;
        for (char c : chars) {
            if (!done) {
                if (Character.isDigit(c) || c == '.') {
                    time = time + c;
                } else if (c == 's') {
                    done = true;
                }
            } else {
                break;
            }

        }
        return time;
    }
    
    public ArrayList<InputFileVideoData> getMediaVideo() {
        return mediaVideo;
    }

    public void setMediaVideo(ArrayList<InputFileVideoData> mediaVideo) {
        this.mediaVideo = mediaVideo;
    }

    public ArrayList<InputFileAudioData> getMediaAudio() {
        return mediaAudio;
    }

    public void setMediaAudio(ArrayList<InputFileAudioData> mediaAudio) {
        this.mediaAudio = mediaAudio;
    }

    public ArrayList<InputFileSubtitleData> getMediaSubtitle() {
        return mediaSubtitle;
    }

    public void setMediaSubtitle(ArrayList<InputFileSubtitleData> mediaSubtitle) {
        this.mediaSubtitle = mediaSubtitle;
    }
    
}
