/*
 * Plain holder for the global and video values that InputFileAnalyze reads from the consecutive
 * MediaInfo lines following each "Length" line. Every value stays the raw text from column 17 of
 * its line, so resolution, frame rate and length are strings, not numbers, and callers must parse
 * them themselves.
 */
package BelriNo;

public class InputFileVideoData{
    
    private String globalLength;
    private String videoID;
    private String videoCodec;
    private String videoResX;
    private String videoResY;
    private String videoFPS;
    private String globalFileExtension;
    private String videoScanType;
    
    /**
     * Parameters follow the order in which InputFileAnalyze reads the lines, not the order of the
     * fields above: length, extension, then after one skipped line id, codec, width, height, frame
     * rate and scan type.
     */
    public InputFileVideoData(String globalLength, String globalFileExtension, String videoID, String videoCodec, String videoResX, String videoResY, String videoFPS, String videoScanType) {
        this.setGlobalLength(globalLength);
        this.setGlobalFileExtension(globalFileExtension);
        this.setVideoID(videoID);
        this.setVideoCodec(videoCodec);
        this.setVideoResX(videoResX);
        this.setVideoResY(videoResY);
        this.setVideoFPS(videoFPS);
        this.setVideoScanType(videoScanType);
    }
    
    /**
     * Used by the analyzer, which fills the fields one setter at a time; until a setter runs, its
     * getter returns null.
     */
    public InputFileVideoData() {
    }

    public String getGlobalLength() {
        return globalLength;
    }

    public String getVideoID() {
        return videoID;
    }

    public String getVideoCodec() {
        return videoCodec;
    }

    public String getVideoResX() {
        return videoResX;
    }

    public String getVideoResY() {
        return videoResY;
    }

    public String getVideoFPS() {
        return videoFPS;
    }

    public void setGlobalLength(String globalLength) {
        this.globalLength = globalLength;
    }

    public void setVideoID(String videoID) {
        this.videoID = videoID;
    }

    public void setVideoCodec(String videoCodec) {
        this.videoCodec = videoCodec;
    }

    public void setVideoResX(String videoResX) {
        this.videoResX = videoResX;
    }

    public void setVideoResY(String videoResY) {
        this.videoResY = videoResY;
    }

    public void setVideoFPS(String videoFPS) {
        this.videoFPS = videoFPS;
    }

    public String getGlobalFileExtension() {
        return globalFileExtension;
    }

    public void setGlobalFileExtension(String globalFileExtension) {
        this.globalFileExtension = globalFileExtension;
    }

    public String getVideoScanType() {
        return videoScanType;
    }

    public void setVideoScanType(String videoScanType) {
        this.videoScanType = videoScanType;
    }
    
}
