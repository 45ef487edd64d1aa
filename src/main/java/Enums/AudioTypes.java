/*
 * Audio codec constants, each tied to a label string that getEnum searches.
 */
package Enums;

public enum AudioTypes{
    AC3("AC3"),
    DTS("DTS"),
    DTSES("DTS"),
    DTSHD("DTS-HD"),
    TRUEHD("TrueHD"),
    LPCM("LPCM"),
    W162("162");

    private String audio;

    AudioTypes(String audioCodec){
        this.audio = audioCodec;
    }
    /**
     * The first match in declaration order wins, so "DTS" gives DTS rather than DTSES; an unknown
     * or null codec gives null.
     */
    public static AudioTypes getEnum(String codec){
        for(AudioTypes e: values()){
            if(e.getAudio().equals(codec)){
                return e;
            }
        }
        return null;
    }

    public String getAudio(){
        return this.audio;
    }
}
