package com.obnevel.recommend.data;

/**
 * Base of PayDepositInfo, Report and ReportInfo.
 */
public class RecommendInfo {
	/**
	 * 客户手机号
	 */
	public String usermobile;
	
	public String aid;
	//客户的职业
	public String job;
	//推荐之前的状态: 0或者空:已报备，沟通中，1:预约,2:首访，3:已到场，4:下定，5:签约，6:预提成，7:已付款，0:无效客
	public String nstate;
    public String moneyrange;
    // 有字段时，显示4种：现审 下  财审 公签  第一个星 确保  0个星
    public String paytype;
    // 客户意向购买的城市
    public String city;
    public String province;
    public String recommendid;
    
    //推荐客户的时间
    public String tjdate;
    public String reuname;
    public String purpose;
    public String aim;
    public String looktype;
    
    //获取置业顾问信息
    public String nstatecontent;
    //客户的用户名字
    public String username;
    //客户的用户ID
    public String userid;
    //客户的购买资质：1，首次；2，非首次
    public String aidchild;
    // 客户的年龄
    public String age;
    // 客户的购买途径（现金、银行贷款、公积金贷款、商业贷款、组合贷款）
    public String purchase;
    //客户的年收入
    public String asset;
    public String buildname;
    //置业顾问的联系方式
    public String contactway;
    //可能无返回
    public String userbile;
    public String flag;
    
    //意向省
    public String yxprovince;
    //所在城市
    public String czcity;
    //预看时间
    public String yjlooktime;
    
    //团队号码
    public String jjrid;
    //团队队长名字
    public String jjrname;
    
    /**
     * Spelled jjrbile, unlike jjrmobile elsewhere. The key must match this exact spelling.
     */
    public String jjrbile;
    //意向城市
    public String yxcity;
}
