package com.obnevel.recommend.data;

import com.google.gson.annotations.SerializedName;

/**
 * 已经认领了的客户的详情
 */
public class GuestDetail {
	/**
	 * 客户名字
	 */
	public String username;
	/**
	 * 客户电话
	 */
	public String usermobile;
	/**
	 * 界面不显示，备用
	 */
	public String userid;
	/**
	 * 职业
	 */
	public String job;
	/**
	 * 年龄
	 */
	public String age;
	/**
	 * 资产
	 */
	public String asset;
	/**
	 * 购买目的
	 */
	public String purpose;
	/**
	 * 是否现金购买
	 */
	public String purchase;
	/**
	 * 购房预算: moneyRange in customer_info, moneyrange in the edit form's RecommendInfo JSON
	 */
	@SerializedName(value = "moneyRange", alternate = "moneyrange")
	public String moneyRange;
	/**
	 * 客户置业意向: 1为安居，2为投资  /3为收户(后台判断，数据库没有该值)
	 */
	public String aim;
	/**	
	 * 购房资格类型：1为首次政策，2为非首次政策
	 */
	public String aidchild;
	/**
	 * 	户籍地编号
	 */
	public String aid;
	/**
	 * 	备注
	 */
	public String remark;
    /**
     * 所在城市
     */
    public String czcity;
    /**
     * 所在省
     */
    public String czprovince;
    /**
     * 意向城市
     */
    public String yxcity;
    /**
     * 意向省
     */
    public String yxprovince;
    
    //看房次数:1次:(无论几次到场状态都只显示到场)
    public String paytype;           
    //经纪人真实姓名
    public String jjrname;
    //经纪人电话
    public String jjrmobile;
    //推荐编号:0000272616
    public String recommendid;
    //意向楼盘
    public String buildname;
    //是否属于电话约访的群发楼盘报备(1是,2不是)
    public String ifpl;
    public String yjlooktime;
    public String reuname;
    //0返回空，状态为N
    public String nstate;
    public String contactway;
    
    //贫贷深
    public String flag;
    
    //贫贷深经纪人
    public String jjrid;

    /**
     * Shares its name with Commission and PayDeposit, where it marks phone-consultation listings.
     */
    public String looktype;

    public String xid;
}
