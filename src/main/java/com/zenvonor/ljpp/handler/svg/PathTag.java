/*
 * Holds the path data of one SVG path element as readXML found it, without parsing it.
 */
package com.zenvonor.ljpp.handler.svg;

/**
 * One <path> element of an SVG: its path data, the "d" attribute.
 */
public class PathTag {

	public final static String TAG_PATH = "path";

	private String d;

	public PathTag(String d) {
		this.d = d;
	}

	public String getD() {
		return d;
	}
}
