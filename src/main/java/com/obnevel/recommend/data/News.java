/*
 * News list entry made of four public strings, with no behavior.
 */
package com.obnevel.recommend.data;

public class News {
	public String indbdate;

    public String nname;

    public String newsid;

    public String scontent;
}
