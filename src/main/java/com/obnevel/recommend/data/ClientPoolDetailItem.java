/*
 * Holds a name, a picture field and a string named genjinliststring, with no behavior.
 */
package com.obnevel.recommend.data;

public class ClientPoolDetailItem {
		public String username;
		
		public String upic;
		public String genjinliststring;
}
