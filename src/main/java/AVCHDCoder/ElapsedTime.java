package AVCHDCoder;

/**
 * Clock of a queue run: counts from its creation and shows hh:mm:ss in the window each second
 * until it is stopped.
 */
public class ElapsedTime extends Thread {

    private GUI_AC gui;
    private long start = System.currentTimeMillis();
    private boolean running = true;
    private String elapsedTime = "00:00:00";

    public ElapsedTime(GUI_AC gui) {
        this.gui = gui;
        setDaemon(true);
    }

    public void run() {
        while (tick()) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException ex) {
                return;
            }
        }
    }

    /**
     * Shows the time while the clock runs; once stopped it shows nothing more.
     */
    private synchronized boolean tick() {
        if (running) {
            long s = (System.currentTimeMillis() - start) / 1000;
            elapsedTime = String.format("%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
            gui.showElapsedTime(elapsedTime);
        }
        return running;
    }

    public synchronized void stopClock() {
        tick();
        running = false;
    }

    public synchronized String getElapsedTime() {
        return elapsedTime;
    }
}
