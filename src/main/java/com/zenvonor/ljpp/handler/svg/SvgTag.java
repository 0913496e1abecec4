package com.zenvonor.ljpp.handler.svg;

import java.util.ArrayList;

public class SvgTag {
	
	public final static String TAG_SVG = "svg";
	
	/**
	 * Private data members
	 */
	private ArrayList<PathTag> paths;
	
	/**
	 * Initializing the paths array list
	 */
	public SvgTag() {
		this.paths = new ArrayList<PathTag>();
	}
	
	/**
	 * Getter and setter instance fields
	 */
	public ArrayList<PathTag> getPaths() {
		return paths;
	}
	
	public void setPaths(ArrayList<PathTag> paths) {
		this.paths = paths;
	}
	
	/**
	 * Does nothing after setPaths(null). The order of adds is the order the strokes are drawn in.
	 */
	public void addPath(PathTag path) {
		if(this.paths != null) {
			this.paths.add(path);
		}
	}
}
