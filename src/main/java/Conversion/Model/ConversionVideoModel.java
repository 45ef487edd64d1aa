/*
 * Holds the video settings of one item as text. GUI_AC.addItem fills the frame rate and source
 * size from the first video stream and the target size from its "width x height" choice.
 * Stap3Subtitle reads the target size and frame rate into its tsMuxeR META line.
 */
package Conversion.Model;

import Enums.EncodeProfile;

/**
 * Holds the video settings of one conversion. Resolutions are kept as the text MediaInfo gives.
 */
public class ConversionVideoModel 
{
	private String videoFPS;
	private String videoResXSource;
	private String videoResYSource;
	/**
	 * Target width and height as text, for example "1920" and "1080".
	 */
	private String videoResXTarget;
	private String videoResYTarget;
	private EncodeProfile encodingprofile;
	/**
	 * Stays 0 until setVideoBitrate is called.
	 */
	private int videoBitrate; //kbit/s, set by Stap4
	
	/*************************************************************************************************/
	/*                                          Getters / Setters                                    */
	/*************************************************************************************************/
	
	public String getVideoFPS() {
		return videoFPS;
	}
	/**
	 * The frame rate as text, passed on unchanged as fps= in the subtitle META line.
	 */
	public void setVideoFPS(String videoFPS) {
		this.videoFPS = videoFPS;
	}
	public String getVideoResXSource() {
		return videoResXSource;
	}
	public void setVideoResXSource(String videoResXSource) {
		this.videoResXSource = videoResXSource;
	}
	public String getVideoResYSource() {
		return videoResYSource;
	}
	public void setVideoResYSource(String videoResYSource) {
		this.videoResYSource = videoResYSource;
	}
	public String getVideoResXTarget() {
		return videoResXTarget;
	}
	public void setVideoResXTarget(String videoResXTarget) {
		this.videoResXTarget = videoResXTarget;
	}
	public String getVideoResYTarget() {
		return videoResYTarget;
	}
	public void setVideoResYTarget(String videoResYTarget) {
		this.videoResYTarget = videoResYTarget;
	}
	public EncodeProfile getEncodingprofile() {
		return encodingprofile;
	}
	public void setEncodingprofile(EncodeProfile encodingprofile) {
		this.encodingprofile = encodingprofile;
	}
	public int getVideoBitrate() {
		return videoBitrate;
	}
	public void setVideoBitrate(int videoBitrate) {
		this.videoBitrate = videoBitrate;
	}
}
