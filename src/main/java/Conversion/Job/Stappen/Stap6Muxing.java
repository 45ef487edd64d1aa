/*
 * Writes a tsMuxeR META description for a disc title and runs tsMuxeR on it. The description
 * combines the .264 video from the encode step, one AC3 or DTS audio track and any .sup subtitle
 * tracks, and the output goes into jobPath. The META rows come in this order: mux options, video,
 * audio, then one row per subtitle. The file is closed before tsMuxeR starts, and any exception
 * sets the disc's kill, executing and done flags.
 */
package Conversion.Job.Stappen;

import CmdExecute.CmdExecuter;

import Conversion.DiscExecuter;
import Conversion.ItemExecuter;
import Conversion.Model.ConversionAudioModel;
import Conversion.Model.ConversionChaptersModel;
import Conversion.Model.ConversionGlobalModel;
import Conversion.Model.ConversionSubtitleModel;
import Conversion.Model.ConversionVideoModel;

import Enums.AudioExtensions;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;

public class Stap6Muxing {
	
	private CmdExecuter cmd;

	/**
	 * Skips all work once the disc job is killed. The mux mode is --avchd when isAvchdOutput is
	 * true, otherwise --blu-ray.
	 */
	public void execute(DiscExecuter disc, ItemExecuter job, String jobPath, String toolsPath, ConversionGlobalModel global, ConversionChaptersModel chapters, ConversionAudioModel audio, ArrayList<ConversionSubtitleModel> subtitles, ConversionVideoModel video) {
		if(!disc.isJobKill()){
			try {
				Thread.sleep(250);
			} catch (InterruptedException ex) {
				System.out.println("Thread laten sleepen mislukt in stap 6");
			}
			try {
				String mode = "avchd";
				if(!disc.isAvchdOutput()){
					mode = "blu-ray";
				}
				
				//METAFILE AANMAKEN
				String metaFileRow1 = "";
				//Bepaal de chapter optie rijtje
				if(chapters.isAutoChapters()){
					metaFileRow1 = "MUXOPT --no-pcr-on-video-pid --new-audio-pes --"+mode+" --vbr  --auto-chapters=5 --vbv-len=500";
				}else{
					metaFileRow1 = "MUXOPT --no-pcr-on-video-pid --new-audio-pes --"+mode+" --vbr  --custom-chapters="+chapters.getChapterAsString()+" --vbv-len=500";
				}
				System.out.println("Stap 6 MetaFile Row 1: "+metaFileRow1);

				String metaFileRow2 = "V_MPEG4/ISO/AVC, \""+jobPath+disc.getTitle()+".264\", insertSEI, contSPS";
				System.out.println("Stap 6 MetaFile Row 2: "+metaFileRow2);
				
				String metaFileRow3 = "";
				// The audio type follows the target extension; any other extension leaves row 3 as
				// an empty string, which is still written.
				if(audio.getAudioTarget().getExtension()==AudioExtensions.DOT_AC3){
					metaFileRow3 = "A_AC3, \""+jobPath+disc.getTitle()+".ac3\", lang="+audio.getAudioLanguage();
				}else if(audio.getAudioTarget().getExtension()==AudioExtensions.DOT_DTS){
					metaFileRow3 = "A_DTS, \""+jobPath+disc.getTitle()+".dts\", lang="+audio.getAudioLanguage();
				}
				System.out.println("Stap 6 MetaFile Row 3: "+metaFileRow3);
				
				File metaFile = new File(jobPath+disc.getTitle()+".META");
				BufferedWriter bw = new BufferedWriter(new FileWriter(metaFile));
				bw.write(metaFileRow1);
				bw.newLine();
				bw.write(metaFileRow2);
				bw.newLine();
				// No newline follows this row: each subtitle row writes its own newline first, so
				// the file never ends with a blank line.
				bw.write(metaFileRow3);
				
				String metaFileRow4 = "";
				if(!subtitles.isEmpty()){
					// Subtitle files are expected as "input 1.sup", "input 2.sup" and so on in
					// list order, so the list must match the files on disk. A nonzero delay adds a
					// timeshift in milliseconds, e.g. delay 500 gives timeshift=500ms.
					int itemnr = 1;
					for (ConversionSubtitleModel subtitle : subtitles) {
						bw.newLine();
						if(subtitle.getDelay()==0){
							metaFileRow4 = "S_HDMV/PGS, \""+jobPath+"input "+itemnr+".sup\", bottom-offset=0,font-border=0,text-align=center,video-width="+video.getVideoResXTarget()+",video-height="+video.getVideoResYTarget()+",fps="+video.getVideoFPS()+", lang="+subtitle.getSubtitleLanguage();
							bw.write(metaFileRow4);
						}else{
							metaFileRow4 = "S_HDMV/PGS, \""+jobPath+"input "+itemnr+".sup\", timeshift="+subtitle.getDelay()+"ms, bottom-offset=0,font-border=0,text-align=center,video-width="+video.getVideoResXTarget()+",video-height="+video.getVideoResYTarget()+",fps="+video.getVideoFPS()+", lang="+subtitle.getSubtitleLanguage();
							bw.write(metaFileRow4);
						}
						itemnr ++;
						System.out.println("Stap 6 MetaFile Row 4: "+metaFileRow4);
					}
				}
				

				bw.close();
				
				// tsMuxeR gets the META file and jobPath as its output location, both quoted so
				// paths with spaces survive.
				String code = "\""+toolsPath+ItemExecuter.TSMUXER+"\" \""+jobPath+disc.getTitle()+".META\" \""+jobPath+"\"";
				System.out.println("Stap 6 code: "+code);
				
				job.getPch().setCurrentProcess(ItemExecuter.PROCESSTSMUXER);
				cmd = new CmdExecuter(code, 160, job);
				
			} catch (Exception e) {
				disc.setJobKill(true); disc.setJobExecuting(false); disc.setJobDone(true);
				System.out.println("Error in stap 6");
			}
		}
	}
}
