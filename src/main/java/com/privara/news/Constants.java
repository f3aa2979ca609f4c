/*
 * Holds app-wide static state: three shared DBCategory lists, of which the grid adapter reads
 * sectionList to find section icons, plus a Canvas reference with a getter and setter.
 */
package com.privara.news;

import android.graphics.Canvas;

import com.dorrolor.observe.DBCategory;

import java.util.ArrayList;
import java.util.List;

public class Constants {
	
	public static List<DBCategory> categoryList = new ArrayList<DBCategory>();
	public static List<DBCategory> subcategoryList = new ArrayList<DBCategory>();
	public static List<DBCategory> sectionList = new ArrayList<DBCategory>();
    
    private static Canvas canvas; 
    
	public static Canvas getCanvas() {
		return canvas;
	}

	public static void setCanvas(Canvas canvas) {
		Constants.canvas = canvas;
	}
}
