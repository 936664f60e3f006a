package com.obnevel.recommend.data;

/**
 * Rankings and counts are Strings. Per its note, capacity carries JSON object text, not a number.
 */
public class AgentUserDetail {
	
	public String uname;
	//用户信息值
	public String ucontent;
	//城市
	public String city;
	//当前城市的排名
	public String citypm;
	//全国排名
	public String chinapm;
	//省排名
	public String provincepm;
	//成交百分比
	public String cjl;
	public String pcinfo;
	// 返回结果类似：{"getkhnum":"0%",
	//              "tjkhnum":"0%",
	//              "dkkhnum":"0%"}
	public String capacity;
	public String getkhnum;
	public String tjkhnum;
	public String dkkhnum;
	//省推荐总数排名
	public String provincenum;
	//头像地址
	public String upic;
	//城市推荐总数排名
	public String citynum;
	//团队号码
	public String depname;
	
	//好评
	public String haoping;
	//差评
	public String chaping;
	
	public String uname1;
	
	//星级排名
	public String chinanum;
	
	public String cjnum;
	
	public String cityid;
}
