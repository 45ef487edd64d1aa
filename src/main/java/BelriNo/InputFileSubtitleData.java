/*
 * Holds one subtitle track of a source file: its id, codec and language, all as text. GUI_AC shows
 * these in its subtitle list and copies them into a ConversionSubtitleModel.
 */
package BelriNo;

public class InputFileSubtitleData {
    
    private String subtitleID;
    private String subtitleCodec;
    private String subtitleLanguage;

    public String getSubtitleID() {
        return subtitleID;
    }

    public void setSubtitleID(String subtitleID) {
        this.subtitleID = subtitleID;
    }

    public String getSubtitleCodec() {
        return subtitleCodec;
    }

    public void setSubtitleCodec(String subtitleCodec) {
        this.subtitleCodec = subtitleCodec;
    }

    public String getSubtitleLanguage() {
        return subtitleLanguage;
    }

    public void setSubtitleLanguage(String subtitleLanguage) {
        this.subtitleLanguage = subtitleLanguage;
    }
    
}
