/*
 * Building record that SearchBuildingForZygw fills with Gson from the list array of its search
 * response, so field names must match the JSON keys; that screen reads only buildingid and sname.
 */
package com.obnevel.recommend.data;

public class Building {
	public String buildingid;
	public String sname;
	public String px;
	public String py;
	public String city;
	public String province;
	public String area;
    public String nprice;
    //楼盘特色 如 ：近地铁 ,地铁口
    public String nfeature;
    public String pic_mobile; 
    //大佣金 
    public String buildyj;
    //经纪人费用（付款前）
    public String money1;
    //经纪人贷费用（客户签约后带贷费用）元
    public String money2;
    //贷款成功费用（大小佣金均有时显示）
    public String qpoint;
    //贷款失败费用（只有是大佣金才显示) 
    public String fpoint;
    public String paydepositid;
    public String reportid;
    //付款时交易费用
    public String arrivemoney;
}
