/*
 * Public String fields only; numeric values such as paiming are kept as text, so readers must
 * parse them and handle null.
 */
package com.obnevel.recommend.data;

public class MyCommission {
    public String ability;
    //字符串类似：团队不良/团队风评不良者达成，获一半；团队良好达成，可获全部、团队优秀达成，可获全部 、正常状态(数据没有，不显示)
    public String qzdkcom;
    //置业、置地、租联佣金
    public String mnum;  
    //已合作置地公司 
    public String qynum;
    //老带新推荐佣金数字（0/100）/经纪人佣金（0/500），空为不显示
    public String jjrcom;
    //活跃置业顾问
    public String jdnum;
    //类似：3条未加字段；已加字段（盖住3条）;其它直接显示数字
    public String tjrcom;
    //排名
    public String paiming;
    public String city;
    public String uname1;
    public String upic;	
    
    
}
