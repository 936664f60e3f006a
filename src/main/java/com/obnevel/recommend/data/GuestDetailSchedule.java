/*
 * Only public String fields with no logic; every value is null until set, so readers must handle
 * missing entries.
 */
package com.obnevel.recommend.data;

/**
 * 已经认领了的客户的详情
 */
public class GuestDetailSchedule {
	/**
	 * 楼盘拍照
	 */
	public String buildingpic;
	/**
	 * 跟进时间
	 */
	public String indbdate;
    /**
     * 经纪人名字
     */
    public String jjrname;
    /**
     * 跟进信息
     */
    public String ncontent;
    public String ninfo;
    /**
     * 经纪人头像
     */
    public String jjrpic;
}
