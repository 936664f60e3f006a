/*
 * Holds the current user's own profile as public Strings with no logic. Counts and rankings such
 * as tnum, pnum and ability are text, so screens must parse them before comparing them as numbers.
 * Per the comment above tnum, each red badge shows only when its number is above 0, so a null or
 * unparsable value needs a defined fallback.
 */
package com.obnevel.recommend.data;

/**
 * 我的基本信息
 */
public class User {
	/**
	 * 用户名
	 */
	public String username;
	/**
	 * 昵称
	 */
	public String nickname;
	/**
	 * 用户等级/职位
	 */
	public String uclass;
	/**
	 * 手机号
	 */
	public String mobile;
	/**
	 * 团队号/分组名称
	 */
	public String uname1;
	/**
	 * 真名
	 */
	public String cname;
	/**
	 * 城市ID
	 */
	public String cityid;
	/**
	 * 城市名称
	 */
	public String city;
	/**
	 * 地区ID
	 */
	public String areaid;
	/**
	 * 地区名称
	 */
	public String area;
	/**
	 * 能力值
	 */
	public String ability;
	/**
	 * 团队成交量
	 */
	public String priceall;
	/**
	 * 团队成交量排名
	 */
	public String priceallpm;
	/**
	 * 在线排名
	 */
	public String pnumpm;
	/**
	 * 在线数量
	 */
	public String pnum;
	/**
	 * 个人头像
	 */
	public String upic;
	public String ucontent;
    //下面数字大于0才显示对应的红色椭圆框
    /**
     * 客户总数
     */
    public String tnum;
	/**
	 * 客户总数排名
	 */
    public String tnumpm;
	/**
	 * 转介客户数
	 */
    public String wzddknum;
    public String yzddknum;

	/**
	 * 报备数：报备客户数
	 */
    public String wyxkfnum;

	/**
	 * 预约
	 */
    public String ykfwyxnum;
    
	/**
	 * 星评：评论数
	 */
    public String pcinfo;
    /**
     * ifonline and isqiang are text flags with no boolean or enum form, so they must be compared
     * as strings.
     */
    public String ifonline;

    public String isqiang;

    public String mytxnum;
    
    public String mykhnum;
    
    public String khcnum;
    
    public String mybank;
    
    public String from_num;
    
    public String jd_num;
    public String bankcode;
    
    public String jdr_audit;
  //上级据点id
    public String jdr_buildingid;
  //上级据点名称
    public String jdr_buildingname;
    
    public String pool_num;
    public String qinzi_num;
    public String jcompanyid;
	/**
     * 委托板总数
     */
    public String weituo_num;
    
}
