/*
 * Detail record for one building, made only of public fields with no logic. Location is given both
 * as names (province, city, area) and as ids (provinceid, cityid, areaid), and px and py sit
 * beside them. piclist is an array rather than a string, and every field stays null until it is
 * filled.
 */
package com.obnevel.recommend.data;

public class BuildingInfo {
	
	//楼盘名称
	public String sname;
	public String stel;
	// 物业状态
	public String assess;
	// 常用的值
	public String scontent;
	//实景描述
	public String ndetail;
	//楼盘特色
	public String nfeature;	
    public String nprice;
    public String px;
    public String py;
    public String core;
	//基础资料
    public String basicdata;
    //项目卖点
    public String projectsup;
    //核心卖点
    public String projectview;    
    //图片数量
    public String picnum;
    //浏览次数
    public String looknum;
    //经纪人信息			
    public String jjrname;
    public String jjrmobile;
    // 城市、地区
    public String address;
    public String province;
    public String city;
    public String area;
    public String fPoint;
    public String qpoint;
    //图片列表
	public String piclist[];
	
    public String adminname;
    public String adminmobile;
    public String importantnote;
    public String jdnum;
    //城市id,用于查询楼盘列表传值
    public String cityid;
    public String provinceid;
    public String areaid;
}
