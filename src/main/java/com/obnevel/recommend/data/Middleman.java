/*
 * Six public String fields with no logic; all start as null.
 */
package com.obnevel.recommend.data;

public class Middleman {
	
	public String uname;
	public String uname1;
	public String upic;
	public String userid;
	public String city;
	public String province;
	
}
