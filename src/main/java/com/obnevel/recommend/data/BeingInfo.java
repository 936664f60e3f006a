/*
 * Plain holder of two public String fields with no behavior.
 */
package com.obnevel.recommend.data;

public class BeingInfo {
	//一个数，带描述
    public String daibannum;
    public String nstate;
}
