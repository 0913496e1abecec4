/*
 * Declares an empty type with no fields or methods.
 */
package com.zenvonor.ljpp.handler.svg;

public class GTag {
	
}
