package com.obnevel.recommend.data;

/**
 * Stars and date are Strings. Parse them before comparing or sorting.
 */
public class AgentReply {
	//点评的用户名		
	public String username;
	//返回时间		
	public String indbdate;
	//评级		
	public String nstars;
	//点评的内容		
	public String plcontent;
	//点评的状态
	public String plstate;
	//点评的Id
	public String id;		
}
