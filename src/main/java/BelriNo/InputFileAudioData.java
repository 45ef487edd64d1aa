/*
 * Holds one audio track found by the MediaInfo parse. Id, channels and language stay raw text,
 * while the codec is turned into an AudioTypes value and the bitrate into a BitrateModuleAudio
 * value. audioBitrateOrg keeps the bitrate text as it was read. The bitrate lookup reads the codec
 * already stored, so the codec must be set before the bitrate.
 */
package BelriNo;

import Conversion.Modules.BitrateModuleAudio;

import Enums.AudioTypes;

public class InputFileAudioData {
    
    private String audioID;
    private String audioChannels;
    private String audioLanguage;
    private AudioTypes audioCodec;
    private BitrateModuleAudio audioBitrate;
    private String audioBitrateOrg; // original bitrate

    public InputFileAudioData() {
    }
    
    public InputFileAudioData(String audioID, String audioCodec, String audioBitrate, String audioChannels, String audioLanguage) {
        this.setAudioID(audioID);
        this.setAudioCodec(audioCodec);
        this.setAudioBitrate(audioBitrate);
        this.setAudioChannels(audioChannels);
        this.setAudioLanguage(audioLanguage);
        audioBitrateOrg = audioBitrate;
    }
    
    public String getAudioID() {
        return audioID;
    }

    public void setAudioID(String audioID) {
        this.audioID = audioID;
    }

    public String getAudioChannels() {
        return audioChannels;
    }
    
    public void setAudioChannels(String audioChannels) {
        this.audioChannels = audioChannels;
    }

    public String getAudioLanguage() {
        return audioLanguage;
    }

    public void setAudioLanguage(String audioLanguage) {
        this.audioLanguage = audioLanguage;
    }
    
    public AudioTypes getAudioCodec() {
        return audioCodec;
    }

    public void setAudioCodec(String codec) {
        this.audioCodec = AudioTypes.getEnum(codec);
    }

    public BitrateModuleAudio getAudioBitrate() {
        return audioBitrate;
    }

    /**
     * Passes the codec held in audioCodec to the lookup, so calling this before setAudioCodec
     * would pass null. That is why both the constructor and InputFileAnalyze set the codec first;
     * when InputFileAnalyze finds no bitrate it passes "0" and leaves audioBitrateOrg unset.
     */
    public void setAudioBitrate(String bitrate) {
        this.audioBitrate = BitrateModuleAudio.getEnum(bitrate, this.audioCodec);
    }

    public String getAudioBitrateOrg() {
        return audioBitrateOrg;
    }

    public void setAudioBitrateOrg(String audioBitrateOrg) {
        this.audioBitrateOrg = audioBitrateOrg;
    }

    
}
