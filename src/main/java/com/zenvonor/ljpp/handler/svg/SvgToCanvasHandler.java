/*
 * Turns kana stroke files into drawable paths in two steps. readXML pulls the raw path data
 * strings out of the SVG, and doPath splits one string into tokens and replays its commands onto
 * an android.graphics.Path. doPath carries the current point and the last curve's second control
 * point from one command to the next, because relative values and smooth curves depend on them.
 */
package com.zenvonor.ljpp.handler.svg;

import android.graphics.Path;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads the stroke paths of an SVG and turns their path data into android.graphics.Path objects.
 */
public class SvgToCanvasHandler {

	/**
	 * A command letter or a number; a sign or a second point starts a new number, so "1.5-2.5.5"
	 * gives 1.5, -2.5 and .5.
	 */
	private static final Pattern TOKEN = Pattern
			.compile("[MmLlCcSs]|[-+]?(?:\\d+\\.?\\d*|\\.\\d+)(?:[eE][-+]?\\d+)?");

	/**
	 * Collects the "d" attribute of every path element, in document order. A parse error is only
	 * logged and the paths read so far are returned.
	 */
	public static SvgTag readXML(InputSource inputSource) {
		final SvgTag svg = new SvgTag();
		try {
			SAXParserFactory.newInstance().newSAXParser().parse(inputSource, new DefaultHandler() {
				@Override
				public void startElement(String uri, String localName, String qName, Attributes attributes) {
					// Checking both names lets a path element match whichever of qName or
					// localName the parser fills in.
					if (PathTag.TAG_PATH.equals(qName) || PathTag.TAG_PATH.equals(localName)) {
						svg.addPath(new PathTag(attributes.getValue("d")));
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
		return svg;
	}

	/**
	 * Supports absolute and relative moveto, lineto, curveto and smooth curveto. Numbers after a
	 * command repeat it, and pairs after a moveto are linetos.
	 */
	public static Path doPath(String d) {
		Path path = new Path();
		ArrayList<String> tokens = new ArrayList<String>();
		Matcher matcher = TOKEN.matcher(d);
		while (matcher.find()) {
			tokens.add(matcher.group());
		}

		// Starting with M means numbers that come before any letter are read as a moveto.
		char command = 'M';
		float x = 0, y = 0;
		// The second control point of the last curve, which a smooth curve reflects.
		float controlX = 0, controlY = 0;
		boolean lastWasCurve = false;
		int i = 0;
		while (i < tokens.size()) {
			// Only the command letters in TOKEN ever become tokens, so any other letter in d has
			// already been dropped before this point.
			if (Character.isLetter(tokens.get(i).charAt(0))) {
				command = tokens.get(i).charAt(0);
				i++;
			}
			float[] v = new float[6];
			int count = "Cc".indexOf(command) >= 0 ? 6 : "Ss".indexOf(command) >= 0 ? 4 : 2;
			// A trailing group with too few numbers, such as a lone "5" after L, ends parsing and
			// is never drawn.
			if (i + count > tokens.size()) {
				break;
			}
			// Starting from the origin, "m10,20 l10,0" gives 10,20 for m, and l then adds 10,20 to
			// reach 20,20.
			for (int k = 0; k < count; k++) {
				// Relative values are offsets from the current point.
				v[k] = Float.parseFloat(tokens.get(i + k))
						+ (Character.isLowerCase(command) ? (k % 2 == 0 ? x : y) : 0);
			}
			i += count;

			switch (Character.toUpperCase(command)) {
			case 'M':
				path.moveTo(v[0], v[1]);
				// Pairs that follow a moveto draw lines, keeping the moveto's relative or absolute
				// case.
				command = Character.isLowerCase(command) ? 'l' : 'L';
				break;
			case 'L':
				path.lineTo(v[0], v[1]);
				break;
			case 'C':
				path.cubicTo(v[0], v[1], v[2], v[3], v[4], v[5]);
				controlX = v[2];
				controlY = v[3];
				break;
			case 'S':
				// The first control point mirrors the last curve's second one through the current
				// point, or is the current point after anything else.
				float x1 = lastWasCurve ? 2 * x - controlX : x;
				float y1 = lastWasCurve ? 2 * y - controlY : y;
				path.cubicTo(x1, y1, v[0], v[1], v[2], v[3]);
				controlX = v[0];
				controlY = v[1];
				break;
			default:
				break;
			}
			// The last pair of every command is its end point.
			x = v[count - 2];
			y = v[count - 1];
			// Only C and S set this, because they are the only commands with more than two values.
			lastWasCurve = count > 2;
		}
		return path;
	}
}
