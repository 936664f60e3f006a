package com.obnevel.recommend.data;

/**
 * flag is text from a fixed set per its note. An empty value means the same as 已认领 (claimed).
 */
public class Recommend {
    public String contactway;
    //返回信息分别为：审核通过 已认领 考察合格 申请认领 已失效 上户认领 空(等于已认领)
    public String flag;
    public String moneyrange;
    // 有字段时，显示4种：现审 下  财审 公签  第一个星 确保  0个星
    public String paytype;
    //省
    public String province;
    public String recommendid;

    public String reuname;
    public String tjdate;
    public String userbile;
    
    public String username;
    public String userid;
    //市
    public String city;
    
}
