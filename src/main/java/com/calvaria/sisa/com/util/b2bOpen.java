/*
 * Serializable holder of a corporate code, user id and password, with a plain getter and setter
 * for each field.
 */
package com.calvaria.sisa.com.util;

import java.io.Serializable;

public class b2bOpen implements Serializable {

	/**
	 * A fixed serialVersionUID keeps serialized instances readable while the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;

	String corpcode;
	String userid;
	String passwd;
	
	public b2bOpen(String corpcode,String userid,String passwd) {
		this.corpcode = corpcode;
		this.userid= userid;
		this.passwd  = passwd;
	}

	public String getcorpcode(){
		return corpcode;
	}
	
	public void setcorpcode(String val){
		this.corpcode = val;
	}
	
	public String getuserid(){
		return userid;
	}
	
	public void setuserid(String val){
		this.userid = val;
	}

	public String getpasswd(){
		return passwd;
	}
	
	public void setpasswd(String val){
		this.passwd = val;
	}
	
}
