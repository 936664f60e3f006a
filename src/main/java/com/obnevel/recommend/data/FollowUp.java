package com.obnevel.recommend.data;

/**
 * 跟进记录
 */
public class FollowUp {
	/**
	 * 跟进记录Id
	 */
	public String id;
	/**
	 * 跟进记录内容
	 */
	public String fcontent;
	/**
	 * 时间
	 */
	public String indbdate;
	/**
	 * 跟进置业顾问真实手机号
	 */
	public String mobile;
	/**
	 * 是否为竞争楼盘
	 */
	public String privilege;
	/**
	 * 跟进置业顾问昵称
	 */
	public String realname;
}
