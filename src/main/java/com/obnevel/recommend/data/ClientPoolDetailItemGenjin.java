/*
 * Plain record of three public strings: indbdate, realname and fcontent.
 */
package com.obnevel.recommend.data;

public class ClientPoolDetailItemGenjin {
		public String indbdate;
		
		public String realname;
		public String fcontent;
		
		
}
