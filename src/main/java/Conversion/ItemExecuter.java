/*
 * Runs one queued conversion item through six steps (extract, audio, subtitles, bitrate, encode,
 * mux) and shows each step's progress on its own bar. Before execute is called, the caller must
 * set the global, audio, video, chapters and subtitle models, the queue table and the six bars.
 * Each step object receives this panel and calls back into the updateStepN methods, which write
 * progress to the matching bar and repaint the queue table. The DiscExecuter passed in is shared
 * state: execute reads whether its job is done and sets its executing, kill and done flags.
 */
package Conversion;

import AVCHDBitrateCalc.BitrateCalc;

import AVCHDCoder.ProcessHandler;

import CmdExecute.CmdExecuter;

import Conversion.Job.Stappen.Stap1Extract;
import Conversion.Job.Stappen.Stap2Audio;
import Conversion.Job.Stappen.Stap3Subtitle;
import Conversion.Job.Stappen.Stap4Bitrate;
import Conversion.Job.Stappen.Stap5Encode;
import Conversion.Job.Stappen.Stap6Muxing;
import Conversion.Model.ConversionAudioModel;
import Conversion.Model.ConversionChaptersModel;
import Conversion.Model.ConversionGlobalModel;
import Conversion.Model.ConversionSubtitleModel;
import Conversion.Model.ConversionVideoModel;

import Enums.AudioTypes;

import java.io.File;
import java.util.ArrayList;

import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTable;

public class ItemExecuter extends JPanel {
    /**
     * Tool locations relative to the canonical Tools directory. Each starts with a backslash
     * because it is appended directly to toolsPath, as in getAC3Bitrate.
     */
    public static final String MKVEXTRACT = "\\mkvtoolnix\\mkvextract.exe";
    public static final String TSMUXER = "\\tsMuxeR_1.10.6\\tsMuxeR.exe";
    public static final String DTSAVS = "\\Audio\\DTS.avs";
    public static final String AC3AVS = "\\Audio\\ac3gain.avs";
    public static final String BEPIPE = "\\Audio\\bepipe.exe";
    public static final String AFTEN = "\\Audio\\aften.exe";
    public static final String X264_32BIT = "\\X264\\32bit\\x264.exe";
    public static final String X264_64BIT = "\\X264\\64bit\\x264.exe";
    public static final String AVS2YUV = "\\Avs2YUV\\avs2yuv.exe";
    public static final String PIPEBUF = "\\Avs2YUV\\pipebuf.exe";
    public static final String AC3FILTERVALDEC = "\\ac3filter\\valdec.exe";
    public static final String IMGBURN = "\\ImgBurn\\ImgBurn.exe";
    public static final String EAC3TO = "\\eac3to\\eac3to.exe";
	public static final String SSA2SRT = "\\SSAtoSRT\\ssatosrt.exe";
	public static final String ASFBIN = "\\asfbin\\asfbin.exe";
    public static final String PROCESSMKVEXTRACT = "mkvextract.exe"; // Naam van proces lijst
    public static final String PROCESSTSMUXER = "tsMuxeR.exe"; // Naam van proces lijst
    public static final String PROCESSBEPIPE = "bepipe.exe"; // Naam van proces lijst
    public static final String PROCESSAFTEN = "aften.exe"; // Naam van proces lijst
    public static final String PROCESSX264 = "x264.exe"; // Naam van proces lijst
    public static final String PROCESSAVS2YUV = "avs2yuv.exe"; // Naam van proces lijst
    public static final String PROCESSAC3FILTERVALDEC = "valdec.exe"; // Naam van proces lijst
    public static final String PROCESSIMGBURN = "ImgBurn.exe"; // Naam van proces lijst
    public static final String PROCESSEAC3TO = "eac3to.exe"; // Naam van proces lijst
	public static final String PROCESSSSA2SRT = "ssatosrt.exe"; // Naam van proces lijst
	public static final String PROCESSASFBIN = "asfbin.exe";
	public static final String PROCESSCORECONVERTER = "CoreConverter.exe";
    /**
     * Static, so one value is shared by every ItemExecuter; it stays empty until setCoreConverter
     * is called.
     */
    private static String coreConverter = "";
    private JProgressBar progressStap1;
    private JProgressBar progressStap2;
    private JProgressBar progressStap3;
    /**
     * One-based index of the subtitle being converted now. It is set from outside through
     * setConvertingSubtitleNumber, and updateBarSubtitles uses it to offset progress.
     */
    private int convertingSubtitleNumber;
    private JProgressBar progressStap4;
    private JProgressBar progressStap5;
    private JProgressBar progressStap6;
    private JTable queueTable;
    private ConversionChaptersModel chapters;
    private ArrayList<ConversionSubtitleModel> subtitles;
    private ConversionAudioModel audio;
    private ConversionVideoModel video;
    private ConversionGlobalModel global;
    private BitrateCalc calc = new BitrateCalc();
    private DiscExecuter disc;
    private Stap1Extract stap1;
    private Stap2Audio stap2;
    private Stap3Subtitle stap3;
    private Stap4Bitrate stap4;
    private Stap5Encode stap5;
    private Stap6Muxing stap6;
    private ProcessHandler pch;

    public static String getCoreConverter() {
        return coreConverter;
    }

    public static void setCoreConverter(String aCoreConverter) {
        coreConverter = aCoreConverter;
    }

    /**
     * Only the steps and the subtitle list are created here; the models, progress bars and queue
     * table stay null until their setters run.
     */
    public ItemExecuter(DiscExecuter disc, ProcessHandler pch) {
        this.disc = disc;
        stap1 = new Stap1Extract();
        stap2 = new Stap2Audio();
        stap3 = new Stap3Subtitle();
        stap4 = new Stap4Bitrate();
        stap5 = new Stap5Encode();
        stap6 = new Stap6Muxing();
        subtitles = new ArrayList<ConversionSubtitleModel>();
        this.pch = pch;
    }

    /**
     * Does nothing once the disc job is done. Steps run in a fixed order from 1 to 6, and global's
     * current job number is set to each step's number just before that step starts.
     */
    public void execute() {
        if (!disc.isJobDone()) {
            try {
                // A relative path resolves against the working directory, so the Tools folder must
                // sit in the folder the program is started from.
                File tools = new File("Tools");
                String toolsPath = tools.getCanonicalPath();
                File job = new File(global.getTempDirectory());
                // The trailing separator is needed because file names are appended directly, as in
                // jobPath + title + ".ac3".
                String jobPath = global.getTempDirectory() + File.separator;
                // mkdirs also creates missing parent folders; its result is ignored, so a folder
                // that already exists is fine.
                job.mkdirs();
                Thread.sleep(1000);
                global.setJobCurrent(1);
                disc.setJobExecuting(true);
                stap1.execute(disc, this, jobPath, toolsPath, global,
                    getAudio(), getSubtitles(), video);
                global.setJobCurrent(2);
                // Without audio conversion, a TrueHD source with an AC3 target still gets valdec
                // run on the title's .ac3 file through getAC3Bitrate. Any other pairing skips step
                // 2 entirely.
                if (getAudio().isAudioConversionYes()) {
                    stap2.execute(disc, this, jobPath, toolsPath, global,
                        getAudio());
                } else if (getAudio().getAudioSource().getAudioType() == AudioTypes.TRUEHD &&
                        getAudio().getAudioTarget().getAudioType() == AudioTypes.AC3) {
                    getAC3Bitrate(jobPath, toolsPath);
                }
                global.setJobCurrent(3);
                // Step 3 is skipped when there are no subtitles, but steps 4 to 6 always run and
                // receive the same list.
                if (!subtitles.isEmpty()) {
                    stap3.execute(disc, this, jobPath, toolsPath, global,
                        getAudio(), subtitles, video);
                }
                global.setJobCurrent(4);
                stap4.execute(disc, this, jobPath, global, getAudio(),
                    subtitles, video);
                global.setJobCurrent(5);
                stap5.execute(disc, this, jobPath, toolsPath, global, video);
                global.setJobCurrent(6);
                stap6.execute(disc, this, jobPath, toolsPath, global, chapters,
                    getAudio(), getSubtitles(), video);
            } catch (Exception ex) {
                // A failure in any step marks the disc as killed, not executing and done, so a
                // later execute call on it returns at once.
                disc.setJobKill(true);
                disc.setJobExecuting(false);
                disc.setJobDone(true);
                System.out.println("Error in stap 0");
                ex.printStackTrace();
            }
        }
    }

    /**
     * Returns a range string of the form "A~BKbps". A and B come from two calls to the bitrate
     * calculator with the same audio and playing time but with third arguments 25E6 and -2.0. The
     * two branches differ only in the boolean passed on, which always equals dvd5I.
     */
    public String berekenApproxBitrate(double speelduurI, String audioI,
                                       boolean dvd5I) {
        String approx = "";
        if (dvd5I) {
            approx = "" + calc.berekenBitrate(audioI, true, 25E6, speelduurI);
            approx = approx + "~";
            approx = approx + "" +
                calc.berekenBitrate(audioI, true, -2.0, speelduurI);
        } else {
            approx = "" + calc.berekenBitrate(audioI, false, 25E6, speelduurI);
            approx = approx + "~";
            approx = approx + "" +
                calc.berekenBitrate(audioI, false, -2.0, speelduurI);
        }
        return approx + "Kbps";
    }

    public int getNumberOfSubtitles() {
        return subtitles.size();
    }

    /**
     * Builds a quoted command line that runs valdec on jobPath + title + ".ac3" with -i -n, then
     * hands it to CmdExecuter with code 129 and this panel.
     */
    public void getAC3Bitrate(String jobPath, String toolsPath) {
        String code =
            "\"" + toolsPath + ItemExecuter.AC3FILTERVALDEC + "\"" + " \"" +
            jobPath + disc.getTitle() + ".ac3\" -i -n";
        new CmdExecuter(code, 129, this);
    }

    /**
     * Counts the subtitles that need converting: internal tracks whose codec name contains "UTF"
     * or "ASS" (case-sensitive), and external files whose path ends in srt or ass in any case. For
     * example, an internal UTF8 track, an external Movie.SRT and an internal PGS track give 2.
     */
    public int getNumberOfSubtitlesToConvert() {
        int aantal = 0;
        for (int i = 0; i < subtitles.size(); i++) {
            if (subtitles.get(i).isSubtitlesInternal()) {
                if (subtitles.get(i).getSubtitleCodec().contains("UTF") ||
                        subtitles.get(i).getSubtitleCodec().contains("ASS")) {
                    aantal++;
                }
            } else {
                if (subtitles.get(i).getSubtitleLocationFile().toLowerCase().
                        endsWith("srt") ||
                        subtitles.get(i).getSubtitleLocationFile().toLowerCase().
                        endsWith("ass")) {
                    aantal++;
                }
            }
        }
        return aantal;
    }

    /**
     * Every bar update except the in-row one repaints the whole queue table, so the bars shown
     * inside it redraw.
     */
    public void updateBar(JProgressBar theBar, int percentage) {
        theBar.setValue(percentage);
        theBar.setString(percentage + "%");
        queueTable.repaint();
    }

    public void updateBarTextOnly(JProgressBar theBar, String text) {
        theBar.setString(text);
        queueTable.repaint();
    }

    public void updateBarEncoding(JProgressBar theBar, int percentage,
                                  String timeR) {
        theBar.setValue(percentage);
        theBar.setString(percentage + "%" + " - " + timeR);
        queueTable.repaint();
    }

    /**
     * row is one-based, so row 1 reads table row 0. The bar is taken from column 3 of the queue
     * table, and unlike the other updates no repaint follows.
     */
    public void updateBarEncodingInRow(int percentage, int row, String timeR) {
        JProgressBar theBar = (JProgressBar)queueTable.getValueAt(row - 1, 3);
        theBar.setValue(percentage);
        theBar.setString("" + theBar.getValue() + "%" + " - " + timeR);
    }

    /**
     * Shows overall progress across all subtitles to convert, with each earlier subtitle counting
     * as 100. With subtitle 2 of 3 at 50%, p = 1*100 + 50 = 150 is set as the bar value and the
     * text is 150 / 3 = 50%. At least one convertible subtitle is required, because a count of
     * zero makes the integer division throw.
     */
    public void updateBarSubtitles(JProgressBar theBar, int percentage) {
        int p = (convertingSubtitleNumber - 1) * 100 + percentage;
        theBar.setValue(p);
        theBar.setString(p / getNumberOfSubtitlesToConvert() + "%");
        queueTable.repaint();
    }

    public void updateStep1(int percentage) {
        updateBar(getProgressStap1(), percentage);
    }

    public void updateStep2(int percentage) {
        updateBar(getProgressStap2(), percentage);
    }

    /**
     * Keeps a finished bar at 100% instead of overwriting it with the running text.
     */
    public void updateStep2Running() {
        if (!getProgressStap2().getString().equals("100%")) {
            updateBarTextOnly(getProgressStap2(), "Running...");
        }
    }

    public void updateStep3(int percentage) {
        updateBarSubtitles(getProgressStap3(), percentage);
    }

    public void updateStep4(int percentage, String time) {
        updateBarEncoding(getProgressStap4(), percentage, time);
    }

    public void updateStep5(int percentage, String time) {
        updateBarEncoding(getProgressStap5(), percentage, time);
    }

    public void updateStep6(int percentage) {
        updateBar(getProgressStap6(), percentage);
    }

    public JTable getQueueTable() {
        return queueTable;
    }

    public void setQueueTable(JTable queueTable) {
        this.queueTable = queueTable;
    }

    public ConversionChaptersModel getChapters() {
        return chapters;
    }

    public void setChapters(ConversionChaptersModel chapters) {
        this.chapters = chapters;
    }

    public ConversionAudioModel getAudio() {
        return audio;
    }

    public void setAudio(ConversionAudioModel audio) {
        this.audio = audio;
    }

    public ConversionVideoModel getVideo() {
        return video;
    }

    public void setVideo(ConversionVideoModel video) {
        this.video = video;
    }

    public ConversionGlobalModel getGlobal() {
        return global;
    }

    public void setGlobal(ConversionGlobalModel global) {
        this.global = global;
    }

    public void setProgressStap1(JProgressBar progressStap1) {
        this.progressStap1 = progressStap1;
    }

    public void setProgressStap2(JProgressBar progressStap2) {
        this.progressStap2 = progressStap2;
    }

    public void setProgressStap3(JProgressBar progressStap3) {
        this.progressStap3 = progressStap3;
    }

    public void setProgressStap4(JProgressBar progressStap4) {
        this.progressStap4 = progressStap4;
    }

    public void setProgressStap5(JProgressBar progressStap5) {
        this.progressStap5 = progressStap5;
    }

    public void setProgressStap6(JProgressBar progressStap6) {
        this.progressStap6 = progressStap6;
    }

    public JProgressBar getProgressStap1() {
        return progressStap1;
    }

    public JProgressBar getProgressStap2() {
        return progressStap2;
    }

    public JProgressBar getProgressStap3() {
        return progressStap3;
    }

    public JProgressBar getProgressStap4() {
        return progressStap4;
    }

    public JProgressBar getProgressStap5() {
        return progressStap5;
    }

    public JProgressBar getProgressStap6() {
        return progressStap6;
    }

    public ArrayList<ConversionSubtitleModel> getSubtitles() {
        return subtitles;
    }

    public void setSubtitles(ArrayList<ConversionSubtitleModel> subtitles) {
        this.subtitles = subtitles;
    }

    public int getConvertingSubtitleNumber() {
        return convertingSubtitleNumber;
    }

    public void setConvertingSubtitleNumber(int convertingSubtitleNumber) {
        this.convertingSubtitleNumber = convertingSubtitleNumber;
    }

    public ProcessHandler getPch() {
        return pch;
    }
}
