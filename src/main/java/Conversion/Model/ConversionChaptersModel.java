package Conversion.Model;

import java.util.ArrayList;

/**
 * Holds the chapter choice of one conversion: automatic chapters, or the given start times.
 */
public class ConversionChaptersModel 
{
	private boolean autoChapters;
	private ArrayList<String> chapters = new ArrayList<String>(); //start times, hh:mm:ss.mmm
	
	/**
	 * The start times joined with ';', as --custom-chapters= takes them.
	 */
	public String getChapterAsString() {
		return String.join(";", chapters);
	}
	
	/*************************************************************************************************/
	/*                                          Getters / Setters                                    */
	/*************************************************************************************************/
	
	public boolean isAutoChapters() {
		return autoChapters;
	}
	public void setAutoChapters(boolean autoChapters) {
		this.autoChapters = autoChapters;
	}
	public void setChapters(ArrayList<String> chapters) {
		this.chapters = chapters;
	}
}
