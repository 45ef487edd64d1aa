/*
 * Catalogues audio formats. Each constant holds a numeric bitrate, a display name, a lookup
 * bitrate string, an AudioTypes category, an extension and a supported flag. Each constant
 * overrides getOverhead with a linear fit of overhead against the audio's percentage of the output
 * size, or returns -1.0 when it has no fit. BitrateModule reads the bitrate and the overhead to
 * size the video stream. The two getEnum lookups map a bitrate string, optionally with a type, to
 * a constant and fall back to A_UNKNOWN. The setters change the enum singletons, so any change is
 * seen by every user.
 */
package Conversion.Modules;

import Enums.AudioExtensions;
import Enums.AudioTypes;

/**
 * Dergelijke enum bevat alles over audiotypes. 
 */
public enum BitrateModuleAudio
{
	/**
	 * Example: audio taking 10% of the output gives 10·0.005631+1.042545 = 1.098855.
	 */
	A_192(192 				, "AC3" 		, "192"			 	, AudioTypes.AC3		,AudioExtensions.DOT_AC3, 		true)	
	{
		@Override
		double getOverhead(double audioSize, double outputSize)
		{
			return (getPercentageAudioVerbruik(audioSize,outputSize) *0.005631 + 1.042545);
		}
	},

	A_224(224 				, "AC3" 		, "224"				, AudioTypes.AC3		, AudioExtensions.DOT_AC3, 		true)	
	{
		@Override
		double getOverhead(double audioSize, double outputSize)
		{
			return (getPercentageAudioVerbruik(audioSize,outputSize) *0.003179 + 1.042693);
		}
	},

	A_256(256 				, "AC3" 		, "256"				, AudioTypes.AC3		, AudioExtensions.DOT_AC3, 		true)	
	{
		@Override
		double getOverhead(double audioSize, double outputSize)
		{
			return (getPercentageAudioVerbruik(audioSize,outputSize) *0.003409 + 1.042639);
		}
	},

	A_384(384 				, "AC3" 		, "384"				, AudioTypes.AC3		, AudioExtensions.DOT_AC3, 		true)	
	{
		@Override
		double getOverhead(double audioSize, double outputSize)
		{
			return (getPercentageAudioVerbruik(audioSize,outputSize) *0.002539 + 1.043031);
		}
	},
	
	A_448(448 				, "AC3" 		, "448"				, AudioTypes.AC3		, AudioExtensions.DOT_AC3, 		true)	
	{
		@Override
		double getOverhead(double audioSize, double outputSize)
		{
			return (getPercentageAudioVerbruik(audioSize,outputSize) *0.001687 + 1.043283);
		}
	},
	
	A_512(512 				, "AC3" 		, "512"				, AudioTypes.AC3		, AudioExtensions.DOT_AC3, 		true)	
	{
		@Override
		double getOverhead(double audioSize, double outputSize)
		{
			return (getPercentageAudioVerbruik(audioSize,outputSize) *0.002157 + 1.042563);
		}
	},
	
	A_576(576 				, "AC3" 		, "576"				, AudioTypes.AC3		, AudioExtensions.DOT_AC3, 		true)	
	{
		@Override
		double getOverhead(double audioSize, double outputSize)
		{
			return (getPercentageAudioVerbruik(audioSize,outputSize) *0.001556 + 1.042647);
		}
	},
	
	A_640(640 				, "AC3" 		, "640"				, AudioTypes.AC3		, AudioExtensions.DOT_AC3 , 	true)
	{
		@Override
		double getOverhead(double audioSize, double outputSize)
		{
			return (getPercentageAudioVerbruik(audioSize,outputSize) *0.001872 + 1.042993);
		}
	},
	
	/**
	 * The numeric bitrate 754.5 is what gets subtracted in bitrate calculations, while "768" is
	 * only the lookup key.
	 */
	A_DTSES(754.5 			, "DTS-ES" 		, "768"				, AudioTypes.DTSES		,AudioExtensions.DOT_DTS, 		true)
	{
		@Override
		double getOverhead(double audioSize, double outputSize)
		{
			return (getPercentageAudioVerbruik(audioSize,outputSize) *0.001990 + 1.042379);
		}
	},
	
	/**
	 * This constant is looked up by "1536", so a string lookup for "1509" does not find it.
	 */
	A_DTS(1509 				, "DTS" 		, "1536"			, AudioTypes.DTS		,AudioExtensions.DOT_DTS, 		true)	
	{
		@Override
		double getOverhead(double audioSize, double outputSize)
		{
			return (getPercentageAudioVerbruik(audioSize,outputSize) *0.001551 + 1.042719);
		}
	},
	
	A_DTSHD3018(3018 		, "DTS-HD" 		, "3045"			, AudioTypes.DTSHD		,AudioExtensions.DOT_DTS, 		true)	
	{
		@Override
		double getOverhead(double audioSize, double outputSize)
		{
			return (getPercentageAudioVerbruik(audioSize,outputSize) *0.001330 + 1.042796);
		}
	},
	
	/**
	 * This variable-bitrate entry has bitrate 0.0 and no overhead fit; the typed getEnum reaches
	 * it for any DTSHD type whose bitrate is not a DTS string.
	 */
	A_DTSHD(0.0 			, "DTS-HD" 		,"VBR"				, AudioTypes.DTSHD		,AudioExtensions.DOT_DTS, 		false)	
	{
		@Override
		double getOverhead(double audioSize, double outputSize)
		{
			return -1.0;
		}
	},
	
	
	A_LPCM4608(4608			, "LPCM" 		, "4608"			, AudioTypes.LPCM		,AudioExtensions.DOT_DTS, 		false)	
	{
		@Override
		double getOverhead(double audioSize, double outputSize)
		{
			return (getPercentageAudioVerbruik(audioSize,outputSize) *0.000435 + 1.042679);
		}
	},
	
	A_LPCM6144(6144			, "LPCM" 		, "6144"			, AudioTypes.LPCM		, AudioExtensions.DOT_DTS,		false)		
	{
		@Override
		double getOverhead(double audioSize, double outputSize)
		{
			return (getPercentageAudioVerbruik(audioSize,outputSize) *0.000182 + 1.043127);
		}
	},
	
	/**
	 * A_TRUEHD is the first constant with "-1", so the untyped getEnum("-1") returns it rather
	 * than A_AC3, A_162WMA or A_UNKNOWN.
	 */
	A_TRUEHD(-1				, "True-HD" 	, "-1"				, AudioTypes.TRUEHD		,AudioExtensions.DOT_AC3, 		false)	
	{
		@Override
		double getOverhead(double audioSize, double outputSize)
		{
			return -1.0;
		}
	},
	
	/**
	 * This shares "448" with A_448, which is declared earlier, so the untyped lookup never returns
	 * it; only the typed lookup with TRUEHD does.
	 */
	A_TRUEHDCORE448(448		, "TrueHD Core: " , "448"			, AudioTypes.TRUEHD		, AudioExtensions.DOT_AC3,		false)	
	{
		@Override
		double getOverhead(double audioSize, double outputSize)
		{
			return -1.0;
		}
	},
	
	A_TRUEHDCORE640(640		, "TrueHD Core: " , "640"			, AudioTypes.TRUEHD		, AudioExtensions.DOT_AC3, 		false)	
	{
		@Override
		double getOverhead(double audioSize, double outputSize)
		{
			return -1.0;
		}
	},
	
	A_AC3(-1				, "AC3" 		, "-1"				, AudioTypes.AC3		, AudioExtensions.DOT_AC3,		false)	
	{
		@Override
		double getOverhead(double audioSize, double outputSize)
		{
			return -1.0;
		}
	},

	A_162WMA(-1				, "WMA"	 		, "-1"				, AudioTypes.W162		, AudioExtensions.DOT_WMA,		false)	
	{
		@Override
		double getOverhead(double audioSize, double outputSize)
		{
			return -1.0;
		}
	},
	
	/**
	 * The type and extension are null here, so getAudioType and getExtension return null for
	 * unknown audio.
	 */
	A_UNKNOWN(-1			, "Unknown" 	, "-1"				, null 					, null,							false)	
	{
		@Override
		double getOverhead(double audioSize, double outputSize)
		{
			return -1.0;
		}
	};
	
	private double bitrate;
	private String bitrateString;
	private String naam;
	private boolean supported;
	private AudioTypes audioType;
	private AudioExtensions extension;
	
	/**
	 * Package-private and abstract, so every constant supplies its own body, and BitrateModule
	 * calls it from the same package.
	 */
	abstract double getOverhead(double audioSize, double outputSize);
	

	
	BitrateModuleAudio(double bitRate, String naam,String bitRateString ,AudioTypes audioType, AudioExtensions extension , boolean supported)
	{
		this.bitrate = bitRate;
		this.naam = naam;
		this.bitrateString = bitRateString;
		this.supported = supported;
		this.audioType = audioType;
		this.extension = extension;
	}
	
	/**
	 * Scans in declaration order and returns the first match, so the order of the constants
	 * settles duplicate strings.
	 */
	public static BitrateModuleAudio getEnum(String bitRate) 
	{
		for (BitrateModuleAudio e : values())
		{
			if (e.getBitrateString().equals(bitRate))
			{ 
				return e;
			}
		}
		return BitrateModuleAudio.A_UNKNOWN;
		 
	}
	
	/**
	 * The checks run in a fixed order: the W162 type first, then the DTS lookup strings whatever
	 * the type, then DTSHD, then the TrueHD cores and plain TrueHD, then a generic scan, and
	 * finally an AC3 fallback. For example, ("640", TRUEHD) gives A_TRUEHDCORE640, ("640", AC3)
	 * gives A_640 and ("999", AC3) gives A_AC3. The bitrate must be non-null unless the type is
	 * W162.
	 */
	public static BitrateModuleAudio getEnum(String bitrate, AudioTypes audioType)
	{
		if(audioType == AudioTypes.W162)
		{
			return BitrateModuleAudio.A_162WMA;
		}
		// "768" returns A_DTSES even when the given type is AC3 or LPCM.
		if(bitrate.equals(BitrateModuleAudio.A_DTSES.getBitrateString()))
		{
			return BitrateModuleAudio.A_DTSES;
		}
		else if(bitrate.equals(BitrateModuleAudio.A_DTS.getBitrateString()))
		{
			return BitrateModuleAudio.A_DTS;
		}
		else if(bitrate.equals(BitrateModuleAudio.A_DTSHD3018.getBitrateString()))
		{
			return BitrateModuleAudio.A_DTSHD3018;
		}
		else if(audioType == AudioTypes.DTSHD)
		{
			return BitrateModuleAudio.A_DTSHD;
		}
		else if(bitrate.equals(BitrateModuleAudio.A_TRUEHDCORE448.getBitrateString()) && audioType == AudioTypes.TRUEHD)
		{
			return BitrateModuleAudio.A_TRUEHDCORE448;
		}
		else if(bitrate.equals(BitrateModuleAudio.A_TRUEHDCORE640.getBitrateString()) && audioType == AudioTypes.TRUEHD)
		{
			return BitrateModuleAudio.A_TRUEHDCORE640;
		}
		else if(audioType == AudioTypes.TRUEHD)
		{
			return BitrateModuleAudio.A_TRUEHD;
		}
		//generieke zoektocht op bitrate, TrueHD-varianten uitgesloten
		for (BitrateModuleAudio e : values())
		{
			// Excluding TrueHD keeps "-1" with a non-TrueHD type from landing on A_TRUEHD, which
			// is declared first; it then matches A_AC3.
			if (e.getBitrateString().equals(bitrate) && e.getAudioType() != AudioTypes.TRUEHD)
			{ 
				return e;
			}
		}
		// Reached only when no constant outside the TrueHD group matched the string.
		if(audioType == AudioTypes.AC3)
		{
			return BitrateModuleAudio.A_AC3;
		}
		return BitrateModuleAudio.A_UNKNOWN;
	}
	
	public double getBitrate()
	{
		return bitrate;
	}
	

	double getPercentageAudioVerbruik(double audioSize, double outputSize)
	{
		// An outputSize of zero yields Infinity or NaN, which then passes into every overhead fit.
		return ((audioSize/outputSize) *100);
	}

	/**
	 * @return the supported
	 */
	public boolean isSupported()
	{
		return supported;
	}

	/**
	 * @return the audioType
	 */
	public AudioTypes getAudioType() 
	{
		return audioType;
	}

	/**
	 * @param audioType the audioType to set
	 */
	public void setAudioType(AudioTypes audioType) {
		this.audioType = audioType;
	}

	/**
	 * @param bitrate the bitrate to set
	 */
	public void setBitrate(double bitrate) {
		this.bitrate = bitrate;
		// This also rewrites the lookup key from the truncated value, for example 754.5 becomes
		// "754", which changes what getEnum finds for every caller.
		setBitrateString((int)bitrate +"");
	}

	/**
	 * @return the naam
	 */
	public String getNaam() {
		return naam;
	}

	/**
	 * @return the extension
	 */
	public AudioExtensions getExtension() {
		return extension;
	}

	/**
	 * @return the bitrateString
	 */
	public String getBitrateString() {
		return bitrateString;
	}

	/**
	 * @param bitrateString the bitrateString to set
	 */
	public void setBitrateString(String bitrateString) {
		// This changes only the lookup key; the numeric bitrate used in calculations stays as it
		// was.
		this.bitrateString = bitrateString;
	}
	
	
}
