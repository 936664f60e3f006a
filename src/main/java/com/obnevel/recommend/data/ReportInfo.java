/*
 * Adds report fields to those of RecommendInfo; reportcheck here uses 1 and 0, while Report gives
 * the same field a different meaning.
 */
package com.obnevel.recommend.data;

public class ReportInfo extends RecommendInfo {
	
	//到场时间
    public String lookdate;
    //到场时间
    public String looktime;
    //1是普贷，2是非普贷
    public String zhuanrang;
    //1 是锁定,0:解锁
    public String reportcheck;
    //报备的楼盘名称
    public String sname;
    //1是优选点
    public String stateflag;
    public String reportid;
}
