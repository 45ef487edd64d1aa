package Conversion.Modules;

/**
 * Pads a source frame to 16:9 with black borders before it is resized.
 */
public class BorderModule
{
	/**
	 * The AviSynth line AddBorders(left,top,right,bottom). The borders are even and centred: a
	 * frame wider than 16:9 gets them above and below, a narrower one left and right, and a 16:9
	 * frame gets AddBorders(0,0,0,0).
	 */
	public String getBorders(String resX, String resY)
	{
		int x = Integer.parseInt(resX);
		int y = Integer.parseInt(resY);
		int side = 0;
		int top = 0;
		if (x * 9 > y * 16)
		{
			top = (x * 9 / 16 - y) / 4 * 2;
		}
		else
		{
			side = (y * 16 / 9 - x) / 4 * 2;
		}
		return "AddBorders(" + side + "," + top + "," + side + "," + top + ")";
	}
}
