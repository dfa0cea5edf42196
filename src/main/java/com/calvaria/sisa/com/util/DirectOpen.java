/*
 * A Serializable holder for the values used to open content directly: company code, user id, study
 * index, content index and a menu. The menu comes either as one string code or as main and sub
 * integer codes. The constructor decides which form is filled; the other form keeps its default,
 * null for the string or 0 for the integers.
 */
package com.calvaria.sisa.com.util;

import java.io.Serializable;

public class DirectOpen implements Serializable {

	/**
	 * A fixed id, so serialized copies still match this class as long as its fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;
	
	String corpcode;
	String userid;
	String menucode;
	String study_idx;
	String con_idx ;
	int mainMenucode;
	int subMenucode ; 
	
	/**
	 * The string-menu form: mainMenucode and subMenucode stay 0.
	 */
	public DirectOpen(String corpcode, String userid, String menucode, String study_idx, String con_idx){
	
		this.corpcode = corpcode;
		this.userid = userid;
		this.menucode = menucode;
		this.study_idx = study_idx;
		this.con_idx = con_idx;
	
	}
	
	// 메뉴 코드를 메인/서브 정수 코드로 받는 생성자
	public DirectOpen(String corpcode, String userid, int mainMenucode, int subMenucode, String study_idx, String con_idx){
	
		// menucode is left null in this form.
		this.corpcode = corpcode;
		this.userid = userid;
		this.mainMenucode = mainMenucode;
		this.subMenucode = subMenucode;
		this.study_idx = study_idx;
		this.con_idx = con_idx;
	
	}
	
	public String getcorpcode() {
		return corpcode;
	}

	public void setcorpcode(String corpcode) {
		this.corpcode = corpcode;
	}	
	
	public String getuserid() {
		return userid;
	}
	public void setuserid(String userid) {
		this.userid = userid;
	}
	
	public String getmenucode() {
		return menucode;
	}
	public void setmenucode(String menucode) {
		this.menucode = menucode;
	}
	
	public String getstudy_idx() {
		return study_idx;
	}
	public void setstudy_idx(String study_idx) {
		this.study_idx = study_idx;
	}	
	
	public String getcon_idx() {
		return con_idx;
	}
	public void setcon_idx(String con_idx) {
		this.con_idx = con_idx;
	}
	
	/**
	 * Returns 0 when the object was built with the string-menu constructor and never set.
	 */
	public int getmainMenucode() {
		return mainMenucode;
	}
	public void setmainMenucode(int mainMenucode) {
		this.mainMenucode = mainMenucode;
	}	
	
	public int getsubMenucode() {
		return subMenucode;
	}
	public void setsubMenucode(int subMenucode) {
		this.subMenucode = subMenucode;
	}
	
}
