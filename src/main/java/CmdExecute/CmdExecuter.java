/*
 * Runs a single command line through a Windows command shell and blocks until the shell ends. Each
 * constructor starts cmd.exe with no arguments, attaches one Stream thread to stderr and one to
 * stdout, writes the command followed by exit into stdin, then waits for the process. The
 * constructors differ only in what the two threads report to (nothing, an ItemExecuter job, an
 * InputFileAnalyze or a list of strings), while mode picks how each line is parsed. Exceptions of
 * any kind are printed and swallowed, and the exit value is only printed, so callers get no
 * failure signal from this class.
 */
package CmdExecute;

import BelriNo.InputFileAnalyze;

import Conversion.ItemExecuter;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

public class CmdExecuter {
    
    private Runtime rt;
    private Process proc;
    BufferedWriter writer;
    
    
    /**
     * Executes an command in cmd.exe
     * @param arg the command to execute
     * @param mode the way the output is parsed by the Stream
     */
    public CmdExecuter(String arg, int mode) {
        try {
            String[] cmd = new String[1];
            cmd[0] = "cmd.exe";
            rt = Runtime.getRuntime();
            System.out.println("Execing " + cmd[0]);
            proc = rt.exec(cmd); 
            Stream errorGobbler = new Stream(proc.getErrorStream(), "ERROR", mode);
            Stream outputGobbler = new Stream(proc.getInputStream(), "OUTPUT", mode);
            // Starting both reader threads before writing the command keeps the two output pipes
            // drained, so the shell cannot stall on a full pipe buffer while this thread sits in
            // waitFor.
            errorGobbler.start();
            outputGobbler.start();
            OutputStreamWriter osw = new OutputStreamWriter(proc.getOutputStream());
            System.out.println("Encoding format: "+osw.getEncoding());
            writer = new BufferedWriter(osw);
            // The shell only ends because writer sends exit and closes stdin; waitFor below
            // returns once the command and that exit have run.
            writer(writer, arg);
            int exitVal = proc.waitFor();
            System.out.println("ExitValue: " + exitVal);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
    
    /**
     * Executes an command
     * @param arg the command to execute
     */
    public CmdExecuter(String arg, int mode, ItemExecuter job) {
        try {
            String[] cmd = new String[1];
            cmd[0] = "cmd.exe";
            rt = Runtime.getRuntime();
            System.out.println("Execing " + cmd[0]);
            proc = rt.exec(cmd);
            Stream errorGobbler = new Stream(proc.getErrorStream(), "ERROR", mode, job);
            Stream outputGobbler = new Stream(proc.getInputStream(), "OUTPUT", mode, job);
            errorGobbler.start();
            outputGobbler.start();
            OutputStreamWriter osw = new OutputStreamWriter(proc.getOutputStream());
            writer = new BufferedWriter(osw);
            writer(writer, arg);
            // The 350 ms pause lets the shell launch the command before getPch().setPriority() is
            // called, and that call happens while the process is still running, before waitFor
            // blocks.
            Thread.sleep(350);
            job.getPch().setPriority();
            int exitVal = proc.waitFor();
            System.out.println("ExitValue: " + exitVal);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
    
    
    /**
     * Executes an command
     * @param arg the command to execute
     * @param mode = 100 : check file
     *             = 111 : DGindex
     *             = 112 : nero WAV
     *             = 113 : TAudio
     *             = 120 : flac
     *             = 121 : EAC3 and then encode
     *             = 122 : FFMS2 - Avs2LossLess (flac)
     *             = 129 : TAudio bitrate
     *             = 130 : tsmuxer
     *             = 151 : x264 encode
     *             = 152 : AviSynth_MT - x264
     *             = 160 : mkvmerge
     *             = 200 : output ignored
     *             = 999 : TEST BUILD
     * @param analyzer
     */
    public CmdExecuter(String arg, int mode, InputFileAnalyze analyzer) {
        try {
            String[] cmd = new String[1];
            cmd[0] = "cmd.exe";
            rt = Runtime.getRuntime();
            System.out.println("Execing " + cmd[0]);
            proc = rt.exec(cmd);
            // Both threads get the same mode and analyzer, so in mode 100 lines from stderr and
            // from stdout all go into the analyzer's list, interleaved in whatever order the two
            // threads read them.
            Stream errorGobbler = new Stream(proc.getErrorStream(), "ERROR", mode, analyzer);
            Stream outputGobbler = new Stream(proc.getInputStream(), "OUTPUT", mode, analyzer);
            errorGobbler.start();
            outputGobbler.start();
            OutputStreamWriter osw = new OutputStreamWriter(proc.getOutputStream());
            writer = new BufferedWriter(osw);
            writer(writer, arg);
            int exitVal = proc.waitFor();
            System.out.println("ExitValue: " + exitVal);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
    
    
    /**
     * Executes an command
     * @param arg the command to execute
     * @param mode the way the output is parsed by the Stream
     * @param arraylist
     */
    public CmdExecuter(String arg, int mode, ArrayList<String> arraylist) {
        try {
            String[] cmd = new String[1];
            cmd[0] = "cmd.exe";
            rt = Runtime.getRuntime();
            System.out.println("Execing " + cmd[0]);
            proc = rt.exec(cmd);
            Stream errorGobbler = new Stream(proc.getErrorStream(), "ERROR", mode, arraylist);
            Stream outputGobbler = new Stream(proc.getInputStream(), "OUTPUT", mode, arraylist);
            errorGobbler.start();
            outputGobbler.start();
            OutputStreamWriter osw = new OutputStreamWriter(proc.getOutputStream());
            writer = new BufferedWriter(osw);
            writer(writer, arg);
            int exitVal = proc.waitFor();
            System.out.println("ExitValue: " + exitVal);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Sends the command and then exit, each ended by a newline so the shell runs it, then closes
     * the writer and with it the process's stdin. After this call no further input can reach the
     * process.
     */
    public void writer(BufferedWriter writer, String arg) {
        try {
            writer.write(arg+"\n");
            writer.write("exit\n");
            writer.close();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }
    
    /**
     * Closes the stdin, stdout and stderr pipes of the process; the process itself is not
     * destroyed here, and any IOException is logged rather than thrown.
     */
    public void killProc(){
        try {
            proc.getErrorStream().close();
            proc.getInputStream().close();
            proc.getOutputStream().close();
        } catch (IOException ex) {
            Logger.getLogger(CmdExecuter.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
}
