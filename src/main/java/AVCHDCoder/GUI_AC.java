/*
 * Builds the converter window and turns its choices into queued conversion items. open analyses a
 * file and fills the audio track box and the subtitle list. addItemAsked checks that a file is
 * open and asks whether to convert the audio; addItem then fills the global, video, audio,
 * subtitle and chapter models of a new ItemExecuter on a new or the last DiscExecuter, and adds
 * six progress rows to the table. analysis, sourceFile and the two subtitle lists are set by open
 * and read by addItem, so a file must be opened before items are added. start hands the shared
 * discs list to a QueueExecuter thread, and stop sets the kill flag of executing discs.
 */
package AVCHDCoder;

import AVCHDBitrateCalc.BitrateCalc;

import BelriNo.InputFileAnalyze;
import BelriNo.InputFileAudioData;
import BelriNo.InputFileSubtitleData;
import BelriNo.InputFileVideoData;

import Conversion.DiscExecuter;
import Conversion.ItemExecuter;
import Conversion.Model.ConversionAudioModel;
import Conversion.Model.ConversionChaptersModel;
import Conversion.Model.ConversionGlobalModel;
import Conversion.Model.ConversionSubtitleModel;
import Conversion.Model.ConversionVideoModel;
import Conversion.Modules.BitrateModule;
import Conversion.Modules.BitrateModuleAudio;
import Conversion.QueueExecuter;

import Enums.EncodeProfile;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.table.DefaultTableModel;

/**
 * Main window: analyses a source file, adds it with the chosen settings as an item to a disc of
 * the queue, and runs the queue with a progress bar for each step of each item.
 */
public class GUI_AC extends JFrame {

    /** The six rows of an item, as Stream's modes feed their bars. */
    static final String[] STEPS = {"Extract", "Audio", "Subtitles", "Encode pass 1", "Encode pass 2", "Muxing"};

    /**
     * The same list object is handed to every QueueExecuter that start creates, so it is shared
     * with the run thread while items are still being added from the window.
     */
    final ArrayList<DiscExecuter> discs = new ArrayList<DiscExecuter>();
    private ProcessHandler pch = new ProcessHandler();
    /**
     * Has no disc and no ProcessHandler; this class uses it only for berekenApproxBitrate in
     * updateBitrate.
     */
    private ItemExecuter estimator = new ItemExecuter(null, null);
    /**
     * Null until a file with video has been opened. updateBitrate and addItemAsked test it before
     * reading any track.
     */
    InputFileAnalyze analysis;
    private File sourceFile;
    /**
     * Kept in the order the files follow the source's own tracks in subtitleNames. A selected list
     * index minus the number of source tracks gives the index here.
     */
    private ArrayList<File> externalSubtitles = new ArrayList<File>();
    /**
     * Null before the first start. A new one is only made once the previous run's thread has
     * ended.
     */
    QueueExecuter queue;

    final JLabel infoLabel = new JLabel("Open a video file");
    final JComboBox<String> audioTrackBox = new JComboBox<String>();
    final DefaultListModel<String> subtitleNames = new DefaultListModel<String>();
    final JList<String> subtitleList = new JList<String>(subtitleNames);
    final JTextField delayField = new JTextField("0", 5);
    /**
     * Lists only the audio targets whose isSupported is true, so a target that is not supported
     * can never be chosen.
     */
    final JComboBox<BitrateModuleAudio> audioTargetBox = new JComboBox<BitrateModuleAudio>(
        Arrays.stream(BitrateModuleAudio.values()).filter(BitrateModuleAudio::isSupported).toArray(BitrateModuleAudio[]::new));
    /**
     * Each entry must stay "width x height" with a lowercase x, because addItem splits it on 'x'
     * into the target width and height.
     */
    final JComboBox<String> resolutionBox = new JComboBox<String>(new String[] {"1920x1080", "1280x720"});
    final JComboBox<EncodeProfile> profileBox = new JComboBox<EncodeProfile>(EncodeProfile.values());
    final JTextField chaptersField = new JTextField(20);
    final JTextField titleField = new JTextField("Disc", 10);
    final JTextField tempField = new JTextField(System.getProperty("java.io.tmpdir"), 20);
    /**
     * Index 0 makes the disc AVCHD output (true for DiscExecuter), and any other index makes it
     * Blu-ray.
     */
    final JComboBox<String> outputBox = new JComboBox<String>(new String[] {"AVCHD", "Blu-ray"});
    /**
     * Index 0 means DVD5 both in updateBitrate and in addItem, so the order of the entries
     * matters.
     */
    final JComboBox<String> sizeBox = new JComboBox<String>(new String[] {"DVD5", "DVD9"});
    final JLabel bitrateLabel = new JLabel("-");
    /**
     * Column 3 holds the JProgressBar object itself, not a number. No cell can be edited.
     */
    final DefaultTableModel queueModel = new DefaultTableModel(new String[] {"Disc", "Item", "Step", "Progress"}, 0) {
        public boolean isCellEditable(int row, int column) {
            return false;
        }
    };
    final JTable queueTable = new JTable(queueModel);
    final JCheckBox shutDownBox = new JCheckBox("Shut down when done");
    final JCheckBox exitBox = new JCheckBox("Exit when done");
    final JLabel elapsedLabel = new JLabel("00:00:00");

    public GUI_AC() {
        super("AVCHD / Blu-ray converter");
        ItemExecuter.setCoreConverter("CoreConverter.exe");
        JButton open = new JButton("Open...");
        open.addActionListener(e -> {
            JFileChooser chooser = new JFileChooser();
            if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
                open(chooser.getSelectedFile());
            }
        });
        JButton addSubtitle = new JButton("Add subtitle...");
        addSubtitle.addActionListener(e -> {
            JFileChooser chooser = new JFileChooser();
            chooser.setFileFilter(new FileNameExtensionFilter("Subtitles", "srt", "ass"));
            if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
                addSubtitle(chooser.getSelectedFile());
            }
        });
        // The estimate is refreshed only when the audio target or the disc size changes;
        // resolution and profile are not part of it.
        audioTargetBox.addActionListener(e -> updateBitrate());
        sizeBox.addActionListener(e -> updateBitrate());
        JButton newDisc = new JButton("Add as new disc");
        newDisc.addActionListener(e -> addItemAsked(true));
        JButton lastDisc = new JButton("Add to last disc");
        lastDisc.addActionListener(e -> addItemAsked(false));
        JButton start = new JButton("Start");
        start.addActionListener(e -> start());
        JButton stop = new JButton("Stop");
        stop.addActionListener(e -> stop());
        subtitleList.setVisibleRowCount(3);
        // The renderer returns the stored bar as the cell component, so each step's bar is drawn
        // in its own row. Any value in column 3 that is not a JProgressBar would make the cast
        // fail.
        queueTable.getColumnModel().getColumn(3).setCellRenderer((table, value, selected, focus, row, column) -> (JProgressBar) value);

        JPanel choices = new JPanel();
        choices.setLayout(new BoxLayout(choices, BoxLayout.Y_AXIS));
        choices.add(row(open, infoLabel));
        choices.add(row("Audio track", audioTrackBox, "Audio target", audioTargetBox, "Resolution", resolutionBox, "Profile", profileBox));
        choices.add(row("Subtitles", new JScrollPane(subtitleList), addSubtitle, "Delay (ms)", delayField));
        choices.add(row("Chapters (empty: auto)", chaptersField, "Title", titleField, "Temp folder", tempField));
        choices.add(row("Output", outputBox, "Disc size", sizeBox, "Approx. bitrate", bitrateLabel, newDisc, lastDisc));
        add(choices, BorderLayout.NORTH);
        add(new JScrollPane(queueTable), BorderLayout.CENTER);
        add(row(start, shutDownBox, exitBox, stop, "Elapsed", elapsedLabel), BorderLayout.SOUTH);
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        pack();
    }

    /**
     * Strings become labels and everything else is added as a Component. Any other object type
     * fails the cast.
     */
    private static JPanel row(Object... parts) {
        JPanel row = new JPanel(new FlowLayout(FlowLayout.LEFT));
        for (Object part : parts) {
            row.add(part instanceof String ? new JLabel((String) part) : (Component) part);
        }
        return row;
    }

    /**
     * Analyses the file with MediaInfo and offers its audio tracks and subtitles. A file without
     * video only gets a message.
     */
    void open(File file) {
        InputFileAnalyze result = new InputFileAnalyze(file.getAbsolutePath());
        // A file without video keeps the previous analysis, file and lists unchanged.
        if (result.getMediaVideo().isEmpty()) {
            infoLabel.setText("No video found in " + file.getName());
            return;
        }
        analysis = result;
        sourceFile = file;
        // Only the first video stream is used, here and in updateBitrate and addItem.
        InputFileVideoData video = result.getMediaVideo().get(0);
        infoLabel.setText(file.getName() + ": " + video.getGlobalLength() + ", " + video.getVideoResX() + "x" + video.getVideoResY() + ", " + video.getVideoFPS() + " fps");
        audioTrackBox.removeAllItems();
        for (InputFileAudioData audio : result.getMediaAudio()) {
            // Entries are added in the order of getMediaAudio, so the selected index of the box
            // picks the same track in addItemAsked and addItem. getSelectedIndex is -1 only when
            // the box is empty.
            audioTrackBox.addItem(audio.getAudioID() + ": " + audio.getAudioCodec() + " " + (audio.getAudioBitrateOrg() == null ? "" : audio.getAudioBitrateOrg() + " kbps ") + audio.getAudioLanguage());
        }
        subtitleNames.clear();
        // Cleared together with the names, so external files added for an earlier source are
        // dropped and both lists stay aligned.
        externalSubtitles.clear();
        for (InputFileSubtitleData subtitle : result.getMediaSubtitle()) {
            subtitleNames.addElement(subtitle.getSubtitleID() + ": " + subtitle.getSubtitleCodec() + " " + subtitle.getSubtitleLanguage());
        }
        updateBitrate();
    }

    void addSubtitle(File file) {
        externalSubtitles.add(file);
        subtitleNames.addElement(file.getName());
    }

    /**
     * Shows the approximate video bitrate of the opened file alone on the chosen disc size.
     */
    void updateBitrate() {
        if (analysis != null) {
            // The play time of this one file is turned into seconds; the estimate does not include
            // other items already on the disc.
            double speelduur = new BitrateModule().getSpeelduurInSeconden(analysis.getMediaVideo().get(0).getGlobalLength());
            BitrateModuleAudio target = (BitrateModuleAudio) audioTargetBox.getSelectedItem();
            bitrateLabel.setText(estimator.berekenApproxBitrate(speelduur, target.getBitrateString(), sizeBox.getSelectedIndex() == 0));
        }
    }

    /**
     * The audio is converted when the target differs from the source and the user agrees.
     */
    private void addItemAsked(boolean newDisc) {
        // Catches both a missing file and a file without audio tracks, since the box is then empty
        // and the index is -1.
        if (analysis == null || audioTrackBox.getSelectedIndex() < 0) {
            infoLabel.setText("Open a video file with a supported audio track first");
            return;
        }
        BitrateModuleAudio source = analysis.getMediaAudio().get(audioTrackBox.getSelectedIndex()).getAudioBitrate();
        Object target = audioTargetBox.getSelectedItem();
        // Enum constants are compared by identity, and the dialog is shown only when the target
        // differs from the source. If the user answers No, the item is still added, with the audio
        // left unconverted.
        boolean convert = target != source && JOptionPane.showConfirmDialog(this, "Convert the audio from " + source + " to " + target + "?", "Audio", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION;
        addItem(newDisc, convert);
    }

    /**
     * Adds the opened file with the current choices as an item of a new disc or of the last one,
     * and puts its six rows into the queue table.
     */
    ItemExecuter addItem(boolean newDisc, boolean convertAudio) {
        // The delay is parsed before any disc or item is made. Text that is not a number throws
        // here, so nothing is added.
        int delay = Integer.parseInt(delayField.getText().trim());
        // "Add to last disc" on an empty queue also starts the first disc. Title, size and output
        // type are read only when a disc is created; later items keep that disc's values.
        if (newDisc || discs.isEmpty()) {
            discs.add(new DiscExecuter(titleField.getText(), sizeBox.getSelectedIndex() == 0 ? BitrateCalc.DVD5 : BitrateCalc.DVD9, outputBox.getSelectedIndex() == 0));
        }
        DiscExecuter disc = discs.get(discs.size() - 1);
        ItemExecuter item = new ItemExecuter(disc, pch);
        disc.getItems().add(item);
        // The item's 1-based position on its disc, counted after it has been added.
        int itemNr = disc.getItems().size();
        InputFileVideoData source = analysis.getMediaVideo().get(0);

        ConversionGlobalModel global = new ConversionGlobalModel();
        String name = sourceFile.getName();
        global.setSourceFile(sourceFile.getAbsolutePath());
        // Cuts at the last dot: "movie.part1.mkv" gives "movie.part1", and a name without a dot
        // stays whole.
        global.setSourceFileNameWithouthExtension(name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name);
        global.setFileExtension(source.getGlobalFileExtension());
        global.setLength(source.getGlobalLength());
        // One folder per item, named after the disc title and item number, for example tmp/Disc_2
        // for the second item of "Disc".
        global.setTempDirectory(new File(tempField.getText(), disc.getTitle() + "_" + itemNr).getPath());
        item.setGlobal(global);

        ConversionVideoModel video = new ConversionVideoModel();
        // "1280x720" gives {"1280", "720"} for the target width and height.
        String[] resolution = ((String) resolutionBox.getSelectedItem()).split("x");
        video.setVideoFPS(source.getVideoFPS());
        video.setVideoResXSource(source.getVideoResX());
        video.setVideoResYSource(source.getVideoResY());
        video.setVideoResXTarget(resolution[0]);
        video.setVideoResYTarget(resolution[1]);
        video.setEncodingprofile((EncodeProfile) profileBox.getSelectedItem());
        item.setVideo(video);

        InputFileAudioData track = analysis.getMediaAudio().get(audioTrackBox.getSelectedIndex());
        ConversionAudioModel audio = new ConversionAudioModel();
        audio.setAudioSource(track.getAudioBitrate());
        audio.setAudioSourceTrackNr(track.getAudioID());
        audio.setAudioLanguage(track.getAudioLanguage());
        audio.setAudioTarget((BitrateModuleAudio) audioTargetBox.getSelectedItem());
        audio.setAudioConversionYes(convertAudio);
        item.setAudio(audio);

        // Selected indices below this count are tracks of the source. Higher ones are external
        // files: with 2 source tracks, index 3 gives externalSubtitles.get(1).
        int internal = analysis.getMediaSubtitle().size();
        for (int index : subtitleList.getSelectedIndices()) {
            ConversionSubtitleModel subtitle = new ConversionSubtitleModel();
            if (index < internal) {
                InputFileSubtitleData data = analysis.getMediaSubtitle().get(index);
                subtitle.setSubtitlesInternal(true);
                subtitle.setSubtitleTrack(data.getSubtitleID());
                subtitle.setSubtitleCodec(data.getSubtitleCodec());
                subtitle.setSubtitleLanguage(data.getSubtitleLanguage());
            } else {
                subtitle.setSubtitleLocationFile(externalSubtitles.get(index - internal).getAbsolutePath());
                // External files carry no language, so "und" is set.
                subtitle.setSubtitleLanguage("und");
            }
            // One delay field is applied to every selected subtitle.
            subtitle.setDelay(delay);
            item.getSubtitles().add(subtitle);
        }

        ConversionChaptersModel chapters = new ConversionChaptersModel();
        String times = chaptersField.getText().trim();
        // Chapters are automatic only when the field is empty. Otherwise the times are split on
        // ';', so "00:00:00.000;00:10:00.000" gives two start times.
        chapters.setAutoChapters(times.isEmpty());
        chapters.setChapters(new ArrayList<String>(Arrays.asList(times.split(";"))));
        item.setChapters(chapters);

        item.setQueueTable(queueTable);
        // Rows are appended in STEPS order. The disc column shows discs.size(), which is the
        // 1-based number of this disc because it is always the last one. Bar i is given to the
        // matching setProgressStap(i+1).
        JProgressBar[] bars = new JProgressBar[STEPS.length];
        for (int step = 0; step < STEPS.length; step++) {
            bars[step] = new JProgressBar();
            bars[step].setStringPainted(true);
            queueModel.addRow(new Object[] {discs.size(), itemNr, STEPS[step], bars[step]});
        }
        item.setProgressStap1(bars[0]);
        item.setProgressStap2(bars[1]);
        item.setProgressStap3(bars[2]);
        item.setProgressStap4(bars[3]);
        item.setProgressStap5(bars[4]);
        item.setProgressStap6(bars[5]);
        return item;
    }

    /**
     * Runs the discs that are not done yet; does nothing while a run is going on.
     */
    void start() {
        // A second click while the thread is alive does nothing. Once it has ended, a new
        // QueueExecuter is made over the same discs list.
        if (queue == null || !queue.isAlive()) {
            queue = new QueueExecuter(discs, this);
            // The checkbox states are read once, when the run starts.
            queue.setShutDown(shutDownBox.isSelected());
            queue.setExitAVCHDCoder(exitBox.isSelected());
            queue.start();
        }
    }

    /**
     * Sets the kill flag of the disc that is executing; its next steps are skipped.
     */
    void stop() {
        // Every disc that reports itself executing gets the kill flag; discs that have not started
        // keep theirs.
        for (DiscExecuter disc : discs) {
            if (disc.isJobExecuting()) {
                disc.setJobKill(true);
            }
        }
    }

    /**
     * ElapsedTime calls this from its own thread once a second, and once more when stopClock is
     * called.
     */
    public void showElapsedTime(String time) {
        elapsedLabel.setText(time);
    }

    public void queueExecuted(String time) {
        elapsedLabel.setText("Queue executed in " + time);
    }

    public static void main(String[] args) {
        // The window is built and shown on the event dispatch thread.
        SwingUtilities.invokeLater(() -> new GUI_AC().setVisible(true));
    }
}
