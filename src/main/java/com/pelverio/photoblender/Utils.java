/*
 * Shared static list of image paths, read by index elsewhere; starts empty.
 */
package com.pelverio.photoblender;

import java.util.ArrayList;

public class Utils {
	public static ArrayList<String> imagePaths = new ArrayList<String>();
}
