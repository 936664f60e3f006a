/*
 * Adds deposit and room fields to the customer fields inherited from RecommendInfo. None of its
 * names repeat an inherited one, so no field is shadowed.
 */
package com.obnevel.recommend.data;

public class PayDepositInfo extends RecommendInfo {
	/**
	 * 佣金
	 */
    public String commission;
    
    /**
     * 奖励
     */
    public String point;
    
    /**
     * 推放
     */
    public String tuifang;
    
    /**
     * 房间号
     */
    public String roomnumber;

    public String areasize;
    
    public String deposit;

    public String sname;

    /**
     * 特惠楼盘
     */
    public String stateflag;

    public String price;

    public String paydepositid;

    public String reportid;
    
    /**
     * 1是普贷，0、null是非普贷
     */
    public String zhuanrang;
}
