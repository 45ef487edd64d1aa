/*
 * Drives the GUI_AC window end to end on real media that ffmpeg writes into a per-test temp
 * folder, then checks the produced disc folder with ffprobe and file reads. Each test follows the
 * same order: open a file, set the window's choices, queue a job with addItem, then run the queue
 * thread and wait for it. Tests reach straight into the window's fields (analysis, discs,
 * queueModel, the combo boxes), so they depend on the names and types of those fields. JUnit
 * builds a fresh test instance per test method, so every test gets its own window and its own temp
 * folder.
 */
package AVCHDCoder;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import BelriNo.InputFileAudioData;

import Conversion.ItemExecuter;
import Conversion.Modules.BitrateModuleAudio;

import Enums.AudioTypes;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The jobs as the window joins the classes, on media that ffmpeg makes here. Runs from stubs/
 * with stubs/ first on PATH, as the build sets it up.
 */
class GUI_ACTest {

    /**
     * Two lavfi inputs: a 3 s 320x240 test pattern at 25 fps and a 3 s 48 kHz sine tone. They are
     * inputs 0 and 1, so a file given after them becomes input 2, which the mkv helper's "-map 2"
     * relies on.
     */
    static final String[] PICTURE_AND_TONE = {"-f", "lavfi", "-i", "testsrc=size=320x240:rate=25:duration=3", "-f", "lavfi", "-i", "sine=sample_rate=48000:duration=3"};

    /**
     * The temp folder is also set as the window's temp field, so the Film_1 output folder is made
     * here and is discarded after the test.
     */
    @TempDir
    Path dir;

    GUI_AC gui = new GUI_AC();

    /**
     * Builds "ffmpeg -v error -y <args> <output>" with the output path last, where ffmpeg expects
     * it. inheritIO sends ffmpeg's errors to the test log, and the exit-code assert fails the test
     * during setup if the media cannot be made.
     */
    File ffmpeg(String name, String... args) throws Exception {
        List<String> command = new ArrayList<String>(Arrays.asList("ffmpeg", "-v", "error", "-y"));
        command.addAll(Arrays.asList(args));
        File file = dir.resolve(name).toFile();
        command.add(file.getPath());
        assertEquals(0, new ProcessBuilder(command).inheritIO().start().waitFor());
        return file;
    }

    /** An mkv with AC3 audio in English at the given bitrate and an SRT subtitle. */
    File mkv(String audioBitrate) throws Exception {
        // The subtitle file must exist before ffmpeg runs, because ffmpeg reads it as the third
        // input; it holds one cue from 0.5 s to 2.0 s.
        Files.writeString(dir.resolve("text.srt"), "1\n00:00:00,500 --> 00:00:02,000\nHello\n\n");
        // The three -map options keep one video, one audio and one subtitle stream. The "eng" tag
        // on the audio is what open later reports as "en".
        return ffmpeg("film.mkv", concat(PICTURE_AND_TONE, "-i", dir.resolve("text.srt").toString(), "-map", "0", "-map", "1", "-map", "2",
            "-c:v", "mpeg2video", "-c:a", "ac3", "-b:a", audioBitrate, "-c:s", "srt", "-metadata:s:a:0", "language=eng"));
    }

    /**
     * Returns a new array with first followed by rest, so the shared PICTURE_AND_TONE constant is
     * never altered.
     */
    static String[] concat(String[] first, String... rest) {
        List<String> all = new ArrayList<String>(Arrays.asList(first));
        all.addAll(Arrays.asList(rest));
        return all.toArray(new String[0]);
    }

    /** Sets the window's choices for a disc titled Film in the temp folder, 1280x720, FAST. */
    void choose(BitrateModuleAudio target) {
        gui.titleField.setText("Film");
        gui.tempField.setText(dir.toString());
        gui.resolutionBox.setSelectedItem("1280x720");
        gui.profileBox.setSelectedItem(Enums.EncodeProfile.FAST);
        gui.audioTargetBox.setSelectedItem(target);
    }

    /**
     * start launches the queue thread, and join waits for it at most 300000 ms (five minutes). The
     * isAlive check turns a run that hangs into a failure instead of a test that blocks.
     */
    void runQueue() throws Exception {
        gui.start();
        gui.queue.join(300000);
        assertFalse(gui.queue.isAlive());
    }

    /**
     * With "csv=p=0", ffprobe prints one comma-separated line per stream with no section prefix,
     * for example "ac3,640000". Only stdout is read, up to end of stream, and trim drops the
     * trailing newline.
     */
    String probe(File file, String entries) throws Exception {
        Process p = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", entries, "-of", "csv=p=0", file.getPath()).start();
        return new String(p.getInputStream().readAllBytes()).trim();
    }

    @Test
    void openListsTheTracksTheProgramCanReencode() throws Exception {
        gui.open(mkv("640k"));
        assertEquals(1, gui.analysis.getMediaVideo().size());
        assertTrue(gui.analysis.getMediaVideo().get(0).getGlobalLength().startsWith("00:00:03."));
        assertEquals("mkv", gui.analysis.getMediaVideo().get(0).getGlobalFileExtension());
        assertEquals("320", gui.analysis.getMediaVideo().get(0).getVideoResX());
        assertEquals("240", gui.analysis.getMediaVideo().get(0).getVideoResY());
        assertEquals("25.000", gui.analysis.getMediaVideo().get(0).getVideoFPS());
        InputFileAudioData audio = gui.analysis.getMediaAudio().get(0);
        assertEquals(AudioTypes.AC3, audio.getAudioCodec());
        // An AC3 track made at 640k maps to the A_640 constant.
        assertEquals(BitrateModuleAudio.A_640, audio.getAudioBitrate());
        assertEquals("en", audio.getAudioLanguage());
        assertEquals("S_TEXT/UTF8", gui.analysis.getMediaSubtitle().get(0).getSubtitleCodec());
        assertEquals(1, gui.audioTrackBox.getItemCount());
        assertEquals(1, gui.subtitleNames.size());
        // The default target A_192 on DVD5.
        String[] range = gui.bitrateLabel.getText().replace("Kbps", "").split("~");
        assertTrue(0 < Integer.parseInt(range[0]) && Integer.parseInt(range[0]) < Integer.parseInt(range[1]), gui.bitrateLabel.getText());
        gui.subtitleList.setSelectedIndex(0);
        gui.delayField.setText("abc");
        // The non-numeric delay makes addItem throw NumberFormatException, and the following check
        // shows that no disc is queued when it fails.
        assertThrows(NumberFormatException.class, () -> gui.addItem(true, true));
        assertTrue(gui.discs.isEmpty());

        // An MP3 track is not kept by the analysis, so the track box stays empty even though the
        // video is found.
        gui.open(ffmpeg("b.mkv", concat(PICTURE_AND_TONE, "-c:v", "mpeg2video", "-c:a", "libmp3lame")));
        assertEquals(1, gui.analysis.getMediaVideo().size());
        assertEquals(0, gui.analysis.getMediaAudio().size());
        assertEquals(0, gui.audioTrackBox.getItemCount());
    }

    @Test
    void aFileWithoutVideoOnlyGetsAMessage() throws Exception {
        Files.writeString(dir.resolve("notes.txt"), "no video here\n");
        gui.open(dir.resolve("notes.txt").toFile());
        // A file with no video leaves analysis null and the track box empty; the info label
        // carries the only feedback.
        assertTrue(gui.infoLabel.getText().startsWith("No video found"));
        assertNull(gui.analysis);
        assertEquals(0, gui.audioTrackBox.getItemCount());
    }

    @Test
    void anMkvWithSubtitlesBecomesAnAvchdFolder() throws Exception {
        gui.open(mkv("448k"));
        Files.writeString(dir.resolve("extra.ass"), "[Script Info]\nScriptType: v4.00+\n\n[V4+ Styles]\n"
            + "Format: Name, Fontname, Fontsize, PrimaryColour\nStyle: Default,Arial,20,&H00FFFFFF\n\n[Events]\n"
            + "Format: Layer, Start, End, Style, Text\nDialogue: 0,0:00:01.00,0:00:02.00,Default,Extra\n");
        // This adds an external ASS file next to the mkv's own SRT track, so the selection of
        // indices 0 and 1 covers both.
        gui.addSubtitle(dir.resolve("extra.ass").toFile());
        gui.subtitleList.setSelectedIndices(new int[] {0, 1});
        gui.delayField.setText("500");
        gui.chaptersField.setText("00:00:00.000;00:00:02.000");
        choose(BitrateModuleAudio.A_640);
        ItemExecuter item = gui.addItem(true, true);
        // One queued item fills six rows, one for each entry in GUI_AC.STEPS, which also supplies
        // the assert messages below.
        assertEquals(6, gui.queueModel.getRowCount());

        runQueue();

        File folder = dir.resolve("Film_1").toFile();
        assertTrue(new File(folder, "BDMV/STREAM/00000.m2ts").length() > 0);
        assertTrue(new File(folder, "Film.264").length() > 0);
        // Each selected subtitle ends up as a numbered "input N.sup" file in the disc folder.
        assertTrue(new File(folder, "input 1.sup").exists());
        assertTrue(new File(folder, "input 2.sup").exists());
        int bitrate = item.getVideo().getVideoBitrate();
        // 24000 kbit/s is the AVCHD cap that ConversionTest also checks.
        assertTrue(bitrate > 0 && bitrate <= 24000, "bitrate " + bitrate);
        String meta = Files.readString(new File(folder, "Film.META").toPath());
        assertTrue(meta.contains("timeshift=500ms"));
        assertTrue(meta.contains("--custom-chapters=00:00:00.000;00:00:02.000"));
        assertEquals("ac3,640000", probe(new File(folder, "Film.ac3"), "stream=codec_name,bit_rate"));
        // Index 2 is left out of this loop; the item's step-3 bar is checked directly afterwards.
        for (int row : new int[] {0, 1, 3, 4, 5}) {
            assertEquals(100, ((javax.swing.JProgressBar) gui.queueTable.getValueAt(row, 3)).getValue(), GUI_AC.STEPS[row]);
        }
        assertEquals("100%", item.getProgressStap3().getString());
        assertTrue(gui.discs.get(0).isJobDone());
        assertTrue(gui.elapsedLabel.getText().startsWith("Queue executed in "));
    }

    @Test
    void anM2tsWithDtsGetsAnAc3TrackOnBluRay() throws Exception {
        // Makes an SD (720x576) m2ts with stereo DTS at 1536k; ffmpeg needs "-strict -2" for its
        // dca encoder.
        gui.open(ffmpeg("film.m2ts", concat(PICTURE_AND_TONE, "-c:v", "mpeg2video", "-c:a", "dca", "-strict", "-2",
            "-b:a", "1536k", "-ac", "2", "-s", "720x576", "-mpegts_m2ts_mode", "1")));
        assertEquals(BitrateModuleAudio.A_DTS, gui.analysis.getMediaAudio().get(0).getAudioBitrate());
        choose(BitrateModuleAudio.A_640);
        gui.outputBox.setSelectedItem("Blu-ray");
        gui.addItem(true, true);

        runQueue();

        File output = dir.resolve("Film_1/BDMV/STREAM/00000.m2ts").toFile();
        // Takes the first ffprobe line that starts with "ac3" from all streams, or "" if none, so
        // a missing AC3 track fails with a clear diff.
        assertEquals("ac3,640000", probe(output, "stream=codec_name,bit_rate").lines().filter(s -> s.startsWith("ac3")).findFirst().orElse(""));
        // An SD frame is deinterlaced before it is padded and resized.
        String avs = Files.readString(dir.resolve("Film_1/Film.avs"));
        // An index greater than 0 proves FieldDeinterlace is present, and the comparison proves it
        // comes before AddBorders in the script.
        assertTrue(avs.indexOf("FieldDeinterlace") > 0 && avs.indexOf("FieldDeinterlace") < avs.indexOf("AddBorders"), avs);
    }

    @Test
    void aWmvWithWmaGetsAnAc3Track() throws Exception {
        gui.open(ffmpeg("film.wmv", concat(PICTURE_AND_TONE, "-c:v", "wmv2", "-c:a", "wmav2")));
        // Nothing here encodes WMA Pro (codec id 162), the kind the analysis keeps.
        gui.analysis.getMediaAudio().add(new InputFileAudioData("2", "162", "128", "1", ""));
        gui.audioTrackBox.addItem("2: WMA Pro");
        choose(BitrateModuleAudio.A_448);
        gui.addItem(true, true);

        runQueue();

        File output = dir.resolve("Film_1/BDMV/STREAM/00000.m2ts").toFile();
        assertTrue(probe(output, "stream=codec_name").contains("ac3"));
    }

    @Test
    void aTrueHdTrackNotConvertedGetsTheAc3BitrateValdecReads() throws Exception {
        gui.open(ffmpeg("film.m2ts", concat(PICTURE_AND_TONE, "-c:v", "mpeg2video", "-c:a", "truehd", "-strict", "-2", "-ac", "2", "-mpegts_m2ts_mode", "1")));
        assertEquals(BitrateModuleAudio.A_TRUEHD, gui.analysis.getMediaAudio().get(0).getAudioBitrate());
        // TrueHD has no bitrate to report, and the box entry must not show the word "null" in its
        // place.
        assertFalse(gui.audioTrackBox.getItemAt(0).contains("null"));
        choose(BitrateModuleAudio.A_640);
        // The second flag is false here, and the chosen A_640 target ends up replaced by A_192.
        ItemExecuter item = gui.addItem(true, false);

        runQueue();

        assertEquals(BitrateModuleAudio.A_192, item.getAudio().getAudioTarget());
        File output = dir.resolve("Film_1/BDMV/STREAM/00000.m2ts").toFile();
        assertEquals("ac3,192000", probe(output, "stream=codec_name,bit_rate").lines().filter(s -> s.startsWith("ac3")).findFirst().orElse(""));
    }

    @Test
    void aKilledDiscRunsTheFirstStepOnly() throws Exception {
        gui.open(mkv("448k"));
        choose(BitrateModuleAudio.A_640);
        gui.addItem(true, true);
        // The kill flag is set before the run starts. Only the audio file from the first step
        // appears, there is no .264 or BDMV, and the disc is still marked done.
        gui.discs.get(0).setJobKill(true);

        runQueue();

        File folder = dir.resolve("Film_1").toFile();
        assertTrue(new File(folder, "Film.ac3").exists());
        assertFalse(new File(folder, "Film.264").exists());
        assertFalse(new File(folder, "BDMV").exists());
        assertTrue(gui.discs.get(0).isJobDone());
    }

    @Test
    void shutDownWhenDoneAsksForAShutdown() throws Exception {
        // Each shutdown request appends one line to this log, so the test counts lines relative to
        // whatever count was there before.
        Path log = Path.of(System.getenv().getOrDefault("TMPDIR", "/tmp"), "shutdown.log");
        long before = Files.exists(log) ? Files.readAllLines(log).size() : 0;
        gui.shutDownBox.setSelected(true);
        // An empty queue still ends the run as asked.
        runQueue();
        // The empty run adds exactly one line.
        assertEquals(before + 1, Files.readAllLines(log).size());
        gui.open(mkv("448k"));
        choose(BitrateModuleAudio.A_640);
        gui.addItem(true, false);
        // The queued disc is killed before the run, so the shutdown still happens after a run that
        // was cut short.
        gui.discs.get(0).setJobKill(true);

        runQueue();

        List<String> lines = Files.readAllLines(log);
        assertEquals(before + 2, lines.size());
        assertEquals("shutdown /s /f /t 10", lines.get(lines.size() - 1));
    }
}
