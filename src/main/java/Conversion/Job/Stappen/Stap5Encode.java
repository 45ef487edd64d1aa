/*
 * Writes an AviSynth script for a disc title and then runs two x264 passes over it. In one mode
 * x264 reads the script itself; in the other, avs2yuv renders the script and pipes raw frames into
 * x264. execute writes the script to jobPath+title+".avs" and picks the pipeline from the
 * encode32bit field. The chosen encode method then builds its pass 1 and pass 2 command lines from
 * the matching argument builders. Pass 1 writes only a .stats file and throws its video away,
 * while pass 2 reads that same .stats file and writes jobPath+title+".264", so the passes must run
 * in that order.
 */
package Conversion.Job.Stappen;

import CmdExecute.CmdExecuter;

import Conversion.DiscExecuter;
import Conversion.ItemExecuter;
import Conversion.Model.ConversionGlobalModel;
import Conversion.Model.ConversionVideoModel;
import Conversion.Modules.BorderModule;

import Enums.EncodeProfile;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.logging.Level;
import java.util.logging.Logger;

public class Stap5Encode {
	
	/**
	 * Holds the most recent command runner; each pass replaces it with a new one.
	 */
	private CmdExecuter cmd;
	/**
	 * Selects the pipeline in execute: true runs x264 on the .avs path directly, false uses the
	 * avs2yuv pipe.
	 */
	private boolean encode32bit = true;
	
	/**
	 * Does nothing once the disc job is marked killed. Script lines are written in the order
	 * source, optional deinterlace, borders, resize.
	 */
	public void execute(DiscExecuter disc, ItemExecuter job, String jobPath, String toolsPath, ConversionGlobalModel global, ConversionVideoModel video){
		if(!disc.isJobKill()){
			try {
				// A short pause before starting; an interruption is only printed and the step
				// carries on.
				Thread.sleep(250);
			} catch (InterruptedException ex) {
				System.out.println("Thread laten sleepen mislukt in stap 5");
			}
			try {
				File enc = new File(jobPath+disc.getTitle()+".avs");

				BufferedWriter bw = new BufferedWriter(new FileWriter(enc));

				String encrow1="";
				// The FPS is compared as text: exactly "23.976" is replaced by a longer fixed
				// literal, and any other value, e.g. "25", is written unchanged as fps=25.
				if(video.getVideoFPS().equals("23.976")){
					encrow1="DirectShowsource(\""+global.getSourceFile()+"\",fps=23.9759856527702,audio=false)";
				}else{
					encrow1="DirectShowsource(\""+global.getSourceFile()+"\",fps="+video.getVideoFPS()+",audio=false)";
				}
				System.out.println("Stap 5 VideoAVS Row 1: "+encrow1);
				bw.write(encrow1);
				bw.newLine();
				//Alleen bij SD een Deinterlace filter toevoegen
				if(video.getVideoResXSource().equals("720")&&(video.getVideoResYSource().equals("576")||video.getVideoResYSource().equals("480"))){
					String encrow3="FieldDeinterlace()";
					bw.write(encrow3);
					bw.newLine();
				}
				//Borders toevoegen
				BorderModule bm = new BorderModule();
				// The border line goes in before the resize, so it works on source-resolution
				// frames. The script order is source, deinterlace, borders, then resize.
				String encrow4 = bm.getBorders(video.getVideoResXSource(), video.getVideoResYSource());
				bw.write(encrow4);
				bw.newLine();
				//Resizen
				String encrow5 = "LanczosResize("+video.getVideoResXTarget()+","+video.getVideoResYTarget()+") #Lanczos(Sharp)";
				bw.write(encrow5);
				bw.newLine();
				// Closing flushes the buffered lines; the encoders open this file next, so it must
				// be complete before either pass starts.
				bw.close();
				System.out.println("Stap 5 VideoAVS Row 2: "+encrow4);
				System.out.println("Stap 5 VideoAVS Row 3: "+encrow5);
				
				if(this.encode32bit){
					encode32bit(disc, job, jobPath, toolsPath, global, video);
				}else{
					encode64bit(disc, job, jobPath, toolsPath, global, video);
				}

			} catch (Exception e) {
				// Any exception from writing the script or from the encode calls ends here and
				// marks the disc job killed and done, which makes later steps that check isJobKill
				// skip their work.
				disc.setJobKill(true); 
				disc.setJobExecuting(false); 
				disc.setJobDone(true);
				System.out.println("Error in stap 5");
			}
		}
	}
	
	/**
	 * Runs both passes with the 32-bit x264 reading the .avs path that ends each argument string.
	 * Both argument strings are built first. Pass 2 starts only if the disc job was not killed
	 * during pass 1 and the 500 ms pause, and its start is recorded through setJobCurrent and the
	 * x264 process marker.
	 */
	public void encode32bit(DiscExecuter disc, ItemExecuter job, String jobPath, String toolsPath, ConversionGlobalModel global, ConversionVideoModel video){
		try {
			String pass1 = get32bitPass1(disc, job, jobPath, toolsPath, global, video);
			String pass2 = get32bitPass2(disc, job, jobPath, toolsPath, global, video);
			System.out.println("Stap 5 code Pass 1: "+pass1);
			
			job.getPch().setCurrentProcess(ItemExecuter.PROCESSX264);
			// The executable path is quoted so spaces in toolsPath survive; the argument string
			// supplies its own leading space.
			String cmdpass1 = "\""+toolsPath+ItemExecuter.X264_32BIT+"\""+pass1;
			String cmdpass2 = "\""+toolsPath+ItemExecuter.X264_32BIT+"\""+pass2;
			cmd = new CmdExecuter(cmdpass1, 151, job);
			Thread.sleep(500);
			if(!disc.isJobKill()){
				global.setJobCurrent(52);
				System.out.println("Stap 5 code Pass 2: "+pass2);
				job.getPch().setCurrentProcess(ItemExecuter.PROCESSX264);
				cmd = new CmdExecuter(cmdpass2, 152, job);
			
			}
		} catch (InterruptedException ex) {
			// An interruption is logged and swallowed here, so execute's handler never sets the
			// kill flags for it.
			Logger.getLogger(Stap5Encode.class.getName()).log(Level.SEVERE, null, ex);
		}
	}
	
	/**
	 * Runs both passes as shell pipelines in which avs2yuv renders the .avs script as raw frames
	 * on stdout and the 64-bit x264 reads them from "-". The pass 1 command is the concatenation
	 * of part1 to part6: the pipe buffer tool, avs2yuv with the script, the pipe, x264, the pass 1
	 * arguments and the target size as WIDTHxHEIGHT, e.g. " 1280x720".
	 */
	public void encode64bit(DiscExecuter disc, ItemExecuter job, String jobPath, String toolsPath, ConversionGlobalModel global, ConversionVideoModel video){
		try {
			String pass1 = get64bitPass1(disc, job, jobPath, toolsPath, global, video);
			String pass2 = get64bitPass2(disc, job, jobPath, toolsPath, global, video);
			System.out.println("Stap 5 code Pass 1: "+pass1);
			
			job.getPch().setCurrentProcess(ItemExecuter.PROCESSX264);
			String part1 = "\""+toolsPath+ItemExecuter.PIPEBUF+"\" ";
			String part2 = "\""+toolsPath+ItemExecuter.AVS2YUV+"\" ";
			String part3 = "\""+jobPath +disc.getTitle()+".avs\" -raw - | ";
			String part4 = "\""+toolsPath+ItemExecuter.X264_64BIT+"\" ";
			String part5 = get64bitPass1(disc, job, jobPath, toolsPath, global, video);
			String part6 = " "+video.getVideoResXTarget()+"x"+video.getVideoResYTarget();
			String cmdpass1 = "\""+toolsPath+ItemExecuter.X264_64BIT+"\""+pass1;
			String cmdpass2 = "\""+toolsPath+ItemExecuter.X264_64BIT+"\""+pass2;
			String cmdAVSpass1 = "\""+toolsPath+ItemExecuter.AVS2YUV+"\" "+"\""+jobPath +disc.getTitle()+".avs\" -raw - | "+cmdpass1;
			String cmdAVSpass2 = "\""+toolsPath+ItemExecuter.AVS2YUV+"\" "+"\""+jobPath +disc.getTitle()+".avs\" -raw - | "+cmdpass2;
			System.out.println(cmdAVSpass1);
			System.out.println(cmdAVSpass2);
			
			cmd = new CmdExecuter(part1+part2+part3+part4+part5+part6, 151, job);
			Thread.sleep(500);
			if(!disc.isJobKill()){
				global.setJobCurrent(52);
				System.out.println("Stap 5 code Pass 2: "+pass2);
				job.getPch().setCurrentProcess(ItemExecuter.PROCESSX264);
				// Pass 2 uses the avs2yuv pipe into x264 without the pipe buffer tool in front.
				cmd = new CmdExecuter(cmdAVSpass2, 152, job);

				
			}
		} catch (InterruptedException ex) {
			Logger.getLogger(Stap5Encode.class.getName()).log(Level.SEVERE, null, ex);
		}
	}

	/**
	 * Builds the 64-bit pass 1 arguments for the video's encoding profile. Input is "-", so frames
	 * come from the pipe, and --output NUL discards the video because pass 1 only needs the .stats
	 * file. --bitrate comes from the video model and --vbv-maxrate from the disc's max bitrate.
	 * Any profile other than SLOW or FAST returns an empty string.
	 */
	private String get64bitPass1(DiscExecuter disc, ItemExecuter job, String jobPath, String toolsPath, ConversionGlobalModel global, ConversionVideoModel video) {

		int maxBitrate = disc.getMaxBitrate();

		String argenc1 = "";
		// SLOW uses a 9000 VBV buffer and also passes fixed --frames and --fps values; FAST uses a
		// 24000 buffer, qcomp 0.5 and additionally turns off PSNR.
		if(video.getEncodingprofile()==EncodeProfile.SLOW){
			argenc1 = "--pass 1 --bitrate "+video.getVideoBitrate()+" --stats \""+jobPath + disc.getTitle()+
					".stats\" --level 4.1 --keyint 24 --min-keyint 2 --bframes 3 --weightb"
					+ " --direct auto --subme 2 --partitions none --ipratio 1.1 --pbratio 1.1"
					+ " --vbv-bufsize 9000 --vbv-maxrate "+maxBitrate+" --me dia --threads auto"
					+ " --thread-input --sar 1:1 --progress --no-ssim --frames 1438 --fps 2500000/104271"
					+ " --output NUL -\n";
		}else if(video.getEncodingprofile()==EncodeProfile.FAST){
			argenc1 = "--pass 1 --bitrate "+video.getVideoBitrate()+" --stats \""+jobPath + disc.getTitle()+
					".stats\" --level 4.1 --keyint 24 --min-keyint 2 --bframes 3 --weightb"
					+ " --direct auto --subme 2 --partitions none --ipratio 1.1 --pbratio 1.1"
					+ " --vbv-bufsize 24000 --vbv-maxrate "+maxBitrate+" --qcomp 0.5 --me dia"
					+ " --threads auto --thread-input --sar 1:1 --progress --no-psnr --no-ssim"
					+ " --output NUL -\n";
		}
		return argenc1;
	}
	
	/**
	 * Uses the same pass 1 settings as the 64-bit builder, but without the --frames and --fps
	 * options of its SLOW variant. It starts with a space because it is appended right after the
	 * quoted executable, and it ends with the .avs script as its input instead of "-".
	 */
	private String get32bitPass1(DiscExecuter disc, ItemExecuter job, String jobPath, String toolsPath, ConversionGlobalModel global, ConversionVideoModel video) {

		int maxBitrate = disc.getMaxBitrate();

		String argenc1 = "";
		if(video.getEncodingprofile()==EncodeProfile.SLOW){
			argenc1 = " --pass 1 --bitrate "+video.getVideoBitrate()+" --stats \""+jobPath + disc.getTitle()+
					".stats\" --level 4.1 --keyint 24 --min-keyint 2 --bframes 3 --weightb"
					+ " --direct auto --subme 2 --partitions none --ipratio 1.1 --pbratio 1.1"
					+ " --vbv-bufsize 9000 --vbv-maxrate "+maxBitrate+" --me dia --threads auto"
					+ " --thread-input --sar 1:1 --progress --no-ssim"
					+ " --output NUL \""+jobPath+disc.getTitle()+".avs\"\n";
		}else if(video.getEncodingprofile()==EncodeProfile.FAST){
			argenc1 = " --pass 1 --bitrate "+video.getVideoBitrate()+" --stats \""+jobPath + disc.getTitle()+
					".stats\" --level 4.1 --keyint 24 --min-keyint 2 --bframes 3 --weightb"
					+ " --direct auto --subme 2 --partitions none --ipratio 1.1 --pbratio 1.1"
					+ " --vbv-bufsize 24000 --vbv-maxrate "+maxBitrate+" --qcomp 0.5 --me dia"
					+ " --threads auto --thread-input --sar 1:1 --progress --no-psnr --no-ssim"
					+ " --output NUL \""+jobPath+disc.getTitle()+".avs\"\n";
		}
		return argenc1;
	}
	

	/**
	 * Pass 2 reads the .stats file written by pass 1 and writes the encoded stream to
	 * jobPath+title+".264", which the muxing step later reads; input is again "-". SLOW adds
	 * reference-frame, trellis and umh search settings with subme 7. FAST uses subme 5, the 24000
	 * buffer and qcomp 0.5. Unknown profiles yield an empty string.
	 */
	private String get64bitPass2(DiscExecuter disc, ItemExecuter job, String jobPath, String toolsPath, ConversionGlobalModel global, ConversionVideoModel video) {

		int maxBitrate = disc.getMaxBitrate();
		
		String argenc2 = "";
		if(video.getEncodingprofile()==EncodeProfile.SLOW){
			argenc2 = "--pass 2 --bitrate "+video.getVideoBitrate()+" --stats \""+jobPath + disc.getTitle()+".stats\""
				    + " --level 4.1"
				    + " --keyint 24 --min-keyint 2 --ref 3 --mixed-refs --no-fast-pskip --bframes 3 --weightb --direct auto"
				    + " --subme 7 --trellis 1 --partitions p8x8,b8x8,i4x4,i8x8 --8x8dct --ipratio 1.1 --pbratio 1.1"
				    + " --vbv-bufsize 9000 --vbv-maxrate "+maxBitrate+" --me umh --threads auto --thread-input --sar 1:1 --progress --no-ssim"
				    + " --output \""+jobPath + disc.getTitle()+".264\" -\n";
		}else if(video.getEncodingprofile()==EncodeProfile.FAST){
			argenc2 = "--pass 2 --bitrate "+video.getVideoBitrate()+" --stats \""+jobPath + disc.getTitle()+".stats\""
					+ " --level 4.1 --keyint 24 --min-keyint 2 --bframes 3 --weightb"+
					" --direct auto --subme 5 --partitions p8x8,b8x8,i4x4,i8x8 --8x8dct --ipratio 1.1 --pbratio 1.1"
					+ " --vbv-bufsize 24000 --vbv-maxrate "+maxBitrate+" --qcomp 0.5 --threads auto --thread-input"
					+ " --sar 1:1 --progress --no-psnr --no-ssim --output \""+jobPath + disc.getTitle()+".264\" -\n";
		}
		return argenc2;
	}

	/**
	 * Mirrors the 64-bit pass 2 with a leading space and with the .avs path as the input after the
	 * output file.
	 */
	private String get32bitPass2(DiscExecuter disc, ItemExecuter job, String jobPath, String toolsPath, ConversionGlobalModel global, ConversionVideoModel video) {

		int maxBitrate = disc.getMaxBitrate();
		
		String argenc2 = "";
		if(video.getEncodingprofile()==EncodeProfile.SLOW){
			argenc2 = " --pass 2 --bitrate "+video.getVideoBitrate()+" --stats \""+jobPath + disc.getTitle()+".stats\""
				    + " --level 4.1"
				    + " --keyint 24 --min-keyint 2 --ref 3 --mixed-refs --no-fast-pskip --bframes 3 --weightb --direct auto"
				    + " --subme 7 --trellis 1 --partitions p8x8,b8x8,i4x4,i8x8 --8x8dct --ipratio 1.1 --pbratio 1.1"
				    + " --vbv-bufsize 9000 --vbv-maxrate "+maxBitrate+" --me umh --threads auto --thread-input --sar 1:1 --progress --no-ssim"
				    + " --output \""+jobPath + disc.getTitle()+".264\" \""+jobPath+disc.getTitle()+".avs\"\n";
		}else if(video.getEncodingprofile()==EncodeProfile.FAST){
			argenc2 = " --pass 2 --bitrate "+video.getVideoBitrate()+" --stats \""+jobPath + disc.getTitle()+".stats\""
					+ " --level 4.1 --keyint 24 --min-keyint 2 --bframes 3 --weightb"
					+ " --direct auto --subme 5 --partitions p8x8,b8x8,i4x4,i8x8 --8x8dct --ipratio 1.1 --pbratio 1.1"
					+ " --vbv-bufsize 24000 --vbv-maxrate "+maxBitrate+" --qcomp 0.5 --threads auto --thread-input"
					+ " --sar 1:1 --progress --no-psnr --no-ssim --output \""+jobPath + disc.getTitle()+".264\" \""+jobPath+disc.getTitle()+".avs\"\n";
		}
		return argenc2;
	}
}
