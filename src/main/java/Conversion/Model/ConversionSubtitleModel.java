package Conversion.Model;

/**
 * Holds one subtitle of a conversion: a track of the source, or an external .srt or .ass file.
 */
public class ConversionSubtitleModel 
{
	private boolean subtitlesInternal; //of de ondertitel in de bron zit
	private String subtitleTrack; //id of the source track
	private String subtitleCodec;
	private String subtitleLanguage;
	private String subtitleLocationFile; //path of an external file
	private long subtitleSize; //bytes of the .sup, set by Stap4
	private int delay; //ms
	
	/*************************************************************************************************/
	/*                                          Getters / Setters                                    */
	/*************************************************************************************************/
	
	public boolean isSubtitlesInternal() {
		return subtitlesInternal;
	}
	public void setSubtitlesInternal(boolean subtitlesInternal) {
		this.subtitlesInternal = subtitlesInternal;
	}
	public String getSubtitleTrack() {
		return subtitleTrack;
	}
	public void setSubtitleTrack(String subtitleTrack) {
		this.subtitleTrack = subtitleTrack;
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
	public String getSubtitleLocationFile() {
		return subtitleLocationFile;
	}
	public void setSubtitleLocationFile(String subtitleLocationFile) {
		this.subtitleLocationFile = subtitleLocationFile;
	}
	public long getSubtitleSize() {
		return subtitleSize;
	}
	public void setSubtitleSize(long subtitleSize) {
		this.subtitleSize = subtitleSize;
	}
	public int getDelay() {
		return delay;
	}
	public void setDelay(int delay) {
		this.delay = delay;
	}
}
