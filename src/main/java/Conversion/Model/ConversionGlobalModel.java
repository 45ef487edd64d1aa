package Conversion.Model;

/**
 * Holds the source file and the working folder of one conversion.
 */
public class ConversionGlobalModel 
{
	private String sourceFile; //full path of the source file
	private String sourceFileNameWithouthExtension;
	private String fileExtension; //as MediaInfo gives it: mkv, m2ts, ts, wmv
	private String length; //as MediaInfo gives it: hh:mm:ss.mmm
	private String tempDirectory; //folder of this item's temporary files
	private int jobCurrent; //number of the step in progress
	
	/*************************************************************************************************/
	/*                                          Getters / Setters                                    */
	/*************************************************************************************************/
	
	public String getSourceFile() {
		return sourceFile;
	}
	public void setSourceFile(String sourceFile) {
		this.sourceFile = sourceFile;
	}
	public String getSourceFileNameWithouthExtension() {
		return sourceFileNameWithouthExtension;
	}
	public void setSourceFileNameWithouthExtension(String sourceFileNameWithouthExtension) {
		this.sourceFileNameWithouthExtension = sourceFileNameWithouthExtension;
	}
	public String getFileExtension() {
		return fileExtension;
	}
	public void setFileExtension(String fileExtension) {
		this.fileExtension = fileExtension;
	}
	public String getLength() {
		return length;
	}
	public void setLength(String length) {
		this.length = length;
	}
	public String getTempDirectory() {
		return tempDirectory;
	}
	public void setTempDirectory(String tempDirectory) {
		this.tempDirectory = tempDirectory;
	}
	public void setJobCurrent(int jobCurrent) {
		this.jobCurrent = jobCurrent;
	}
}
