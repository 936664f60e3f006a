package com.obnevel.recommend.data;

/**
 * nstars is a String. Convert it before averaging or drawing stars.
 */
public class Comment {
	//时间
	public String indbdate;
	//昵称
	public String username;
	//点评内容
	public String ncontent;
	//点评星级
	public String nstars;
}
