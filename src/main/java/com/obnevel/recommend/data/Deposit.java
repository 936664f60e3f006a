package com.obnevel.recommend.data;

/**
 * Amounts such as price and commission are Strings. Parse them before any arithmetic.
 */
public class Deposit {
    //面积
    public String areasize;
    //佣金
    public String commission;
    //均价
    public String price;
    public String deposit;
    public String paydepositid;
    //楼盘佣金
    public String point;
    //置业顾问名称
    public String reuname;
    //房间号
    public String roomnumber;
    //楼盘名称
    public String sname;
}
