/*
 * Flat record of public strings that holds a customer's contact, visit, state and deposit details
 * in one object, and extends nothing. Three separate state fields (nstate, nstatenew,
 * nstatecontent) are kept, and contactway_par is separate from contactway. Any of them may be
 * null.
 */
package com.obnevel.recommend.data;

public class SearchCustomer {
    public String purchase;
    public String lookdate;
    public String username;
    public String userbile;
    public String recommendid;
    
    public String ncontent;
    public String looktime;
    
    public String indbdate;
    public String ninfo;
    public String tbname;
    public String nstatenew;
    public String nstatecontent;
    public String nstate;
    
    public String sname;
    public String areasize;
    public String roomnumber;
    public String paydepositid;
    public String moneyrange;
    public String paytype;
    public String flag;
    public String reportid;
    public String contactway;
	public String contactway_par;
	// 推荐时间
	public String tjdate;
	// 置业顾问的真实名称
	public String reuname;
}
