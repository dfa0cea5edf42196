/*
 * Holds a public string and a boolean flag, with no behavior of its own.
 */
package com.calvaria.sisa.com.ybm_b2b;

public class ListData {

	public String mLecutre;
	public boolean mLecture_flag;
	
	public ListData() {
	}
}
