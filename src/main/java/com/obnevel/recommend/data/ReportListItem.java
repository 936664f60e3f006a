package com.obnevel.recommend.data;

/**
 * 报备列表对应的一个报备对象
 */
public class ReportListItem {
	/**
	 * 报备Id
	 */
	public String reportid;
	/**
	 * 客户姓名
	 */
    public String reuname;
	/**
	 * 到场时间
	 */
    public String lookdate;
	/**
	 * 到场时间
	 */
    public String looktime;
    /**
     * 楼盘名称
     */
    public String sname;

}
