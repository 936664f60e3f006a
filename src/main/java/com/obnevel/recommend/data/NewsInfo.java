/*
 * Single news item of three public strings, without the newsid field that News has.
 */
package com.obnevel.recommend.data;

public class NewsInfo {
	public String indbdate;

    public String ncontent;

    public String nname;
}
