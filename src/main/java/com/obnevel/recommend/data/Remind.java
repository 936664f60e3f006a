package com.obnevel.recommend.data;

public class Remind {
	//提醒内容
	public String recontent;
	//提醒日期
	public String redate;
	//置业顾问
	public String reuname;
	//提醒时间
	public String retime;
	//提醒Id
	public String rid;
	public String contactway;
}
