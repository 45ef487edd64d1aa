package AVCHDCoder;

import CmdExecute.CmdExecuter;

/**
 * Knows which tool process runs now and lowers its priority, so the PC stays usable.
 */
public class ProcessHandler {

    private String currentProcess = ""; // executable name, as in the process list

    public void setPriority() {
        String arg = "wmic process where name=\"" + currentProcess + "\" CALL setpriority \"below normal\"";
        new CmdExecuter(arg, 200);
    }

    public void setCurrentProcess(String currentProcess) {
        this.currentProcess = currentProcess;
    }
}
