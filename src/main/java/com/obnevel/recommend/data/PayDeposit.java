/*
 * Standalone payment record of public strings. It shares many field names with PayDepositInfo but
 * does not extend RecommendInfo, so the inherited customer fields are absent here. Flags such as
 * zhuanrang, stateflag and deposit are text codes, not booleans.
 */
package com.obnevel.recommend.data;

public class PayDeposit {
    //真佣金
    public String commission;
    //该楼盘标志的佣金
    public String point;
    // 置业顾问昵称
    public String reuname;
    //楼栋信息
    public String roomnumber;
    // 付款后带贷(0无，1有)
    public String deposit;
    //状态是否是电话咨询的楼盘标签
    public String looktype;
    //置业顾问真实手机号
    public String userbile;  

    public String nstate;
    

    public String areasize;

    public String price;

    public String sname;

    public String contactway;

    public String flag;
    
    //1是普贷，0是非普贷
    public String zhuanrang;
    
    //1是优选点
    public String stateflag;

    public String tuifang;  

    public String paydepositid;
    
    public String username;

    public String userid;
}
