/*
 * Maps a numeric pin id to a drawable resource path; ids 1 to 5 each have one, and any other
 * number gives an empty string.
 */
package de.selnora.android.util;

public class PinDataUtils
{
	public static String getContentIdImage(String id)
	{
		String result = "";
		// Non-numeric input throws NumberFormatException.
		int contentId = Integer.parseInt(id);
		switch (contentId)
		{
			case 1:
				result = "drawable/pin1_icon";
				break;
			case 2:
				result = "drawable/pin2_icon";
				break;
			case 3:
				result = "drawable/pin3_icon";
				break;
			case 4:
				result = "drawable/pin4_icon";
				break;
			case 5:
				result = "drawable/pin5_icon";
				break;
		}
		return result;
	}
}
