package com.obnevel.recommend.data;

/**
 * num and rownum are Strings, so sorting on them is textual, not numeric.
 */
public class AgentUser {
	//当前点评人的排名
	public String num;
	//点评人团队号码
	public String rownum;
	//点评人名
    public String uname;
    //团队长名字
	public String uname1;
	//等级
	public String grad;
	//头像地址
	public String upic;
}
