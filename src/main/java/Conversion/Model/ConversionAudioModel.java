package Conversion.Model;

import Conversion.Modules.BitrateModuleAudio;

/**
 * Holds the audio settings of one conversion. Source and target are shared enum constants, not
 * per-model copies.
 */
public class ConversionAudioModel 
{
	private boolean audioInternal; //of de audio in de converter zit
	private String audioLocation;
	
	/**
	 * Defaults to false, so a new model asks for no audio conversion.
	 */
	private boolean audioConversionYes = false; //If 'yes' is chosen to convert the audio
	private BitrateModuleAudio audioSource; //Het soort audio (bv AC3 640, DTSHD,...)
	private BitrateModuleAudio audioTarget; //Where the audio will be converted to
	private String audioSourceTrackNr; //id of the source audio track
	private String audioLanguage;
	/**
	 * Only used as a ratio to the output size in the overhead formulas, so it must be in the same
	 * unit as that size.
	 */
	private double audioSize;
	
	/*************************************************************************************************/
	/*                                          Getters / Setters                                    */
	/*************************************************************************************************/
	
	public boolean isAudioConversionYes() {
		return audioConversionYes;
	}
	public void setAudioConversionYes(boolean audioConversionYes) {
		this.audioConversionYes = audioConversionYes;
	}
	public String getAudioSourceTrackNr() {
		return audioSourceTrackNr;
	}
	public void setAudioSourceTrackNr(String audioSourceTrackNr) {
		this.audioSourceTrackNr = audioSourceTrackNr;
	}
	public String getAudioLanguage() {
		return audioLanguage;
	}
	public void setAudioLanguage(String audioLanguage) {
		this.audioLanguage = audioLanguage;
	}
	public double getAudioSize() {
		return audioSize;
	}
	public void setAudioSize(double audioSize)
	{
		this.audioSize = audioSize;
	}
	public BitrateModuleAudio getAudioSource() {
		return audioSource;
	}
	public void setAudioSource(BitrateModuleAudio audioSource) {
		this.audioSource = audioSource;
	}
	public BitrateModuleAudio getAudioTarget() {
		return audioTarget;
	}
	public void setAudioTarget(BitrateModuleAudio audioTarget) {
		this.audioTarget = audioTarget;
	}


}
