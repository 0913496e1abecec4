/*
 * Pairs a heading string with an array of child strings.
 */
package com.zenvonor.ljpp.vo;

public class HomeListGroup {

	private String headTitle;
	private String[] childs;
	
	public HomeListGroup(String headTitle, String[] childs) {
		super();
		this.headTitle = headTitle;
		this.childs = childs;
	}
	public String getHeadTitle() {
		return headTitle;
	}
	public void setHeadTitle(String headTitle) {
		this.headTitle = headTitle;
	}
	/**
	 * Returns the stored array itself, so callers changing its elements change this group's
	 * children.
	 */
	public String[] getChilds() {
		return childs;
	}
	public void setChilds(String[] childs) {
		this.childs = childs;
	}
	
	
}
