/*
 * Background thread that runs the queued discs one at a time until each one reports its job done.
 * It then stops the elapsed-time clock and, depending on flags set beforehand, shuts down the PC,
 * exits the program or reports the total time to the GUI. The discs list is shared with the caller
 * and its size is read again during the loop, so discs added while it runs are picked up.
 */
package Conversion;

import AVCHDCoder.ElapsedTime;
import AVCHDCoder.GUI_AC;

import CmdExecute.CmdExecuter;

import java.util.ArrayList;

public class QueueExecuter extends Thread {
    private ArrayList<DiscExecuter> discs;
    private boolean shutDown = false;
    private boolean exitAVCHDCoder = false;
    private boolean firstRun;
    private boolean finished;
    private ElapsedTime elapsedTime;
    private GUI_AC gui;
    private boolean omzetten = false;

    public QueueExecuter(ArrayList<DiscExecuter> discs, GUI_AC gui) {
        this.discs = discs;
        firstRun = true;
        finished = false;
        elapsedTime = new ElapsedTime(gui);
        this.gui = gui;
    }

    public void run() {
        try {
            elapsedTime.start();
            System.out.println("----OK------");

            setFinished(false);
            firstRun = false;
            // waargebleven is the index of the next disc to check. It is reset to 0 after each
            // executed disc, so the scan starts again from the front.
            int waargebleven = 0;
            int aantaljobs = discs.size();
            while (!isFinished()) {
                System.out.println("Finished: " + isFinished());
                // An empty list makes this get throw, which ends the loop in the catch below.
                if (discs.get(waargebleven) != null &&
                        !discs.get(waargebleven).isJobDone()) {
                    System.out.println("Uitvoeren waargebleven: " + waargebleven);
                    omzetten = true;
                    discs.get(waargebleven).executeItems();
                    waargebleven = 0;
                    aantaljobs = discs.size();
                } else {
                    aantaljobs = discs.size();

                    // Walks the finished discs from the front. Stopping at the first pending disc
                    // leaves waargebleven on it, and reaching the last index with all discs done
                    // ends the loop. With [done, pending], the first pass moves to 1 and disc 1
                    // runs; the next pass over [done, done] sets finished.
                    for (int index = 0; index < aantaljobs; index++) {
                        if (!discs.get(index).isJobDone()) {
                            break;
                        } else {
                            if (index == aantaljobs - 1) {
                                setFinished(true);
                                break;
                            }
                            waargebleven++;
                        }
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        System.out.println("Finished: yes, " + isFinished());
        elapsedTime.stopClock();

        // Shutdown takes precedence over exit. With exit, System.exit ends the program before the
        // GUI is told the queue has run.
        if (shutDown) {

            //Running the command to shutdown the pc
            String arg = "shutdown /s /f /t 10";
            new CmdExecuter(arg, 200);

        } else if (exitAVCHDCoder) {
            System.exit(0);
        }

        // The GUI is notified only if at least one disc was executed.
        if (omzetten) {
            gui.queueExecuted(elapsedTime.getElapsedTime());
        }
    }

    public boolean isShutDown() {
        return shutDown;
    }

    public void setShutDown(boolean shutDown) {
        this.shutDown = shutDown;
    }

    public boolean isExitAVCHDCoder() {
        return exitAVCHDCoder;
    }

    public void setExitAVCHDCoder(boolean exitAVCHDCoder) {
        this.exitAVCHDCoder = exitAVCHDCoder;
    }

    public boolean isFinished() {
        return finished;
    }

    public boolean isFirstRun() {
        return firstRun;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public String getElapsedTime() {
        return elapsedTime.getElapsedTime();
    }
}
