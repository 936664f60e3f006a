package com.obnevel.recommend.data;

/**
 * Here reportcheck 2 means unlocked and anything else locked, unlike ReportInfo's 1/0.
 */
public class Report extends RecommendInfo 
{
    public String reportid;
    public String lookdate;
    public String stateflag;
    public String looktime;
    // 是否锁定，2为非锁定，否则为锁定
    public String reportcheck;
    public String sname;
    public String zhuanrang;
    
}
