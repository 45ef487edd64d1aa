package Conversion;

import Conversion.Modules.BitrateModule;

import java.util.ArrayList;

/**
 * One disc of the queue: its items are converted one after the other into the same AVCHD or
 * Blu-ray output. The flags are read by the steps, the queue and the window from other threads.
 */
public class DiscExecuter {
    private String title;
    private double discSize; // bytes
    private boolean avchdOutput;
    private ArrayList<ItemExecuter> items = new ArrayList<ItemExecuter>();
    private volatile boolean jobDone = false;
    private volatile boolean jobKill = false;
    private volatile boolean jobExecuting = false;

    public DiscExecuter(String title, double discSize, boolean avchdOutput) {
        this.title = title;
        this.discSize = discSize;
        this.avchdOutput = avchdOutput;
    }

    /**
     * Items added while the disc runs are still taken, since the size is read again each time.
     */
    public void executeItems() {
        for (int i = 0; i < items.size(); i++) {
            items.get(i).execute();
        }
        setJobExecuting(false);
        setJobDone(true);
    }

    /**
     * The highest video bitrate in kbit/s: 24000 for AVCHD, 40000 for Blu-ray.
     */
    public int getMaxBitrate() {
        return avchdOutput ? 24000 : 40000;
    }

    /**
     * The play time of all items in seconds.
     */
    public double getTotaleSpeelduur() {
        BitrateModule brm = new BitrateModule();
        double totaal = 0;
        for (ItemExecuter item : items) {
            totaal += brm.getSpeelduurInSeconden(item.getGlobal().getLength());
        }
        return totaal;
    }

    public String getTitle() {
        return title;
    }

    public double getDiscSize() {
        return discSize;
    }

    public boolean isAvchdOutput() {
        return avchdOutput;
    }

    public ArrayList<ItemExecuter> getItems() {
        return items;
    }

    public boolean isJobDone() {
        return jobDone;
    }

    public void setJobDone(boolean jobDone) {
        this.jobDone = jobDone;
    }

    public boolean isJobKill() {
        return jobKill;
    }

    public void setJobKill(boolean jobKill) {
        this.jobKill = jobKill;
    }

    public boolean isJobExecuting() {
        return jobExecuting;
    }

    public void setJobExecuting(boolean jobExecuting) {
        this.jobExecuting = jobExecuting;
    }
}
