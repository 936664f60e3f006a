package com.obnevel.recommend.data;

/**
 * qz_recommend and wt_recommend are flags held as Strings. Compare their text.
 */
public class TeamList {
    public String indbdate;// 上班时间，暂不处理
    public String scname; // 分校或者事业区名
    public String qz_recommend; // 可查看强制推荐
    public String cjbuilding; // 最近转介楼盘
    public String username;// 客户姓名
    public String userid;// 可以显示不等于真实电话号
    public String wt_recommend; // 可查看委托板
    public String uname1; // 分组名
    public String uname; // 置业顾问名
}
