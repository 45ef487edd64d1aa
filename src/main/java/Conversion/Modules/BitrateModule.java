/*
 * Estimates the video bitrate that fits a target output size. It divides the size by an overhead
 * factor that rises linearly with the audio's percentage of the output, converts that to a rate
 * over the running time, and subtracts the audio bitrate and a fixed 14, reserving extra room when
 * a subtitle size is given. The String overload gets its overhead from BitrateModuleAudio
 * constants or its own per-bitrate formulas, while the enum overload asks the constant directly.
 */
package Conversion.Modules;

public class BitrateModule
{
	/**
	 * audioBitrate must parse as a number because it is subtracted later. Strings other than the
	 * listed ones take the overhead of the BitrateModuleAudio constant with that bitrate string.
	 */
	public int getBitrate(double speelduur , double outputSize , double audioSize, String audioBitrate , double subtitleSize)
	{
		// The parsed value is discarded, so this call only makes a non-numeric string throw
		// NumberFormatException before any lookup runs.
		getDouble(audioBitrate);
		// This is the default for strings not listed below: the first constant whose bitrate
		// string matches, for example "192" gives A_192, and an unmatched string gives A_UNKNOWN
		// with overhead -1.0.
		double overhead = BitrateModuleAudio.getEnum(audioBitrate).getOverhead(audioSize, outputSize);
		
		if(audioBitrate.equals("384"))
		{
			overhead = getOverhead384(audioSize,outputSize);
		}
		else if(audioBitrate.equals("448"))
		{
			overhead = getOverhead448(audioSize,outputSize);
		}
		else if(audioBitrate.equals("640"))
		{
			overhead = getOverhead640(audioSize,outputSize);
		}
		else if(audioBitrate.equals("768"))
		{
			overhead = getOverhead768(audioSize,outputSize);
		}
		else if(audioBitrate.equals("1509"))
		{
			// No constant uses "1509" or "3018" as its lookup string (A_DTS uses "1536",
			// A_DTSHD3018 uses "3045"), so only these branches give them the DTS coefficients.
			overhead = getOverhead1509(audioSize,outputSize);
		}
		else if(audioBitrate.equals("3018"))
		{
			overhead = getOverhead3018(audioSize,outputSize);
		}
		else if(audioBitrate.equals("4608"))
		{
			overhead = getOverhead4608(audioSize,outputSize);
		}
		
		// A subtitle size of -1 means no subtitles are reserved.
		if(subtitleSize == -1)
		{
			// Example: outputSize 10,500,000, overhead 1.05, speelduur 40, audio "640" gives
			// 10,000,000·8/1000/40 = 2000, minus 640 = 1360, minus 14 = 1346.
			return (int) (Math.round (outputSize/overhead * 8/1000/speelduur - getDouble(audioBitrate)) - 14);
		}
		else
		{
			// The subtitle size is scaled by 1.35 and then removed from the payload before it is
			// converted to a rate.
			return (int) (Math.round ((outputSize/overhead - subtitleSize*1.35) * 8/1000/speelduur - getDouble(audioBitrate)) - 14);
		}
	}
	
	
	
	public int getBitrate(double speelduur , double outputSize , double audioSize, BitrateModuleAudio audioType , double subtitleSize) 
	{
		double overhead =audioType.getOverhead(audioSize, outputSize);
		if(subtitleSize == -1)
		{
			// This subtracts the constant's numeric bitrate, which can differ from its lookup
			// string, for example 754.5 for A_DTSES.
			return (int) (Math.round (outputSize/overhead * 8/1000/speelduur - audioType.getBitrate()) - 14);
		}
		else
		{
			return (int) (Math.round ((outputSize/overhead - subtitleSize*1.35) * 8/1000/speelduur - audioType.getBitrate()) - 14);
		}
	}
	
	/**
	 * Zet een speelduur in de vorm hh:mm:ss om naar seconden.
	 */
	public double getSpeelduurInSeconden(String speelduur)
	{
		// The fields are read at fixed positions, so the input needs two-digit fields and at least
		// 8 characters, for example "01:30:15" gives 3600+1800+15 = 5415.
		double hh = Double.parseDouble(speelduur.substring(0, 2))*3600;
		double mm = Double.parseDouble(speelduur.substring(3, 5))*60;
		double ss = Double.parseDouble(speelduur.substring(6, 8));
		return hh+mm+ss;
	}
	
	
		
	private double getDouble(String input)
	{
		return Double.valueOf(input);
	}
	

	private double getPercentageAudioVerbruik(double audioSize, double outputSize)
	{
		// Example: audio 500 in an output of 4000 gives 12.5, and getOverhead384 then yields
		// 12.5·0.002539+1.043031 ≈ 1.0748.
		return ((audioSize/outputSize) *100);
	}
	
	private double getOverhead384(double audioSize, double outputSize)
	{
		return (getPercentageAudioVerbruik(audioSize,outputSize) *0.002539 + 1.043031);
		
	}

	private double getOverhead448(double audioSize, double outputSize)
	{
		return (getPercentageAudioVerbruik(audioSize,outputSize) *0.001687 + 1.043283);
	}

	private double getOverhead640(double audioSize, double outputSize)
	{
		return (getPercentageAudioVerbruik(audioSize,outputSize) *0.001872 + 1.042993);
	}

	private double getOverhead768(double audioSize, double outputSize)
	{
		return BitrateModuleAudio.A_DTSES.getOverhead(audioSize, outputSize);
	}
	
	private double getOverhead1509(double audioSize, double outputSize)
	{
		return (getPercentageAudioVerbruik(audioSize,outputSize) *0.001551 + 1.042719);
	}

	private double getOverhead3018(double audioSize, double outputSize)
	{
		return (getPercentageAudioVerbruik(audioSize,outputSize) *0.001330 + 1.042796);
	}
	

	private double getOverhead4608(double audioSize, double outputSize)
	{
		return BitrateModuleAudio.A_LPCM4608.getOverhead(audioSize, outputSize);
	}
	
	
}
