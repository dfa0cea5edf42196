/*
 * Holds one quality variant of a video: a path, a display title and a use value. They are set
 * together by setInfo or one at a time. AquaNVideoPlayListItem skips a variant whose use value is
 * the string "false".
 */
package com.ixlefen.media.dao;

/**
 * 화질 정보를 저장하기 위한 VO 
 *
 */
public class AquaNVideoQualityListItem {
	private String subUrlPath;
	private String subUrlTitle;
	private String subUrlValue;

	public AquaNVideoQualityListItem(){
		
	}
	public AquaNVideoQualityListItem(String Path, String Title, String Use){
		setInfo( Path,  Title,  Use);
	}
	
	public void setUrlPath( String Path){
		subUrlPath = Path;
	}
	public void setUrlTitle( String Title){
		subUrlTitle = Title;
	}
	public void setUrlValue( String Use){
		subUrlValue = Use;
	}
	public void setInfo(String Path, String Title, String Use) {
		setUrlPath(Path);
		setUrlTitle(Title);
		setUrlValue(Use);
	}
	public String  getUrlPath(){
		return subUrlPath;
	}
	public String  getUrlTitle(){
		return subUrlTitle;
	}
	public String getUrlUse(){
		return subUrlValue;
	}
}
