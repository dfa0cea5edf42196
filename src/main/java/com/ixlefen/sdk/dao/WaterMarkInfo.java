/*
 * Holds the watermark settings a player applies: text with color, size and shade color, or an
 * image, plus padding and a position. They can be filled from an Intent, from '&'-separated wm_*
 * pairs, from an array of such pairs, or from JSON. Any value a source omits keeps its field
 * default. Text wins over image in the Intent and JSON paths, decided by isText after the text is
 * set. The color getters return '#'-prefixed values, and the padding getters split the "x,y"
 * string.
 */
package com.ixlefen.sdk.dao;

import android.content.Intent;

import com.ixlefen.sdk.manager.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

/**워터마크 적용 정보를 보간할 클래스.
 * **/
public class WaterMarkInfo {
	private boolean isWaterMark = false;
	private boolean isText = false;
	
	public WaterMarkInfo() {
		setWaterMark(false);
	}
	
	/**
	 * Reads the other extras only when the "waterMark" extra is true; otherwise every field keeps
	 * its default.
	 */
	public WaterMarkInfo(Intent intent){
		setWaterMark(intent.getBooleanExtra("waterMark", false));
		if( hasWaterMark() )
			waterMarkSet(intent);
	}

	public boolean hasWaterMarkImg(){
		return (wmImage != null ? true : false );
	}
	
	public boolean hasWaterMark(){
		return isWaterMark;
	}
	
	public void setWaterMark(boolean isWaterMark){
		this.isWaterMark = isWaterMark;
	}
	
	/**
	 * Only wm_text and wm_image switch the watermark on; the other keys just set values. Entries
	 * matching no key are ignored. A non-numeric wm_size or wm_pos throws NumberFormatException
	 * out of the loop, leaving earlier entries applied.
	 */
	public void waterMarkSet(final String[] dataArray) {
		for (String s : dataArray) {

			if (s.startsWith("wm_text=")) {
				setWaterMark(true);
				wmText = s.substring("wm_text=".length());
				Logger.player("WMTEXT : " + wmText);
			} else if (s.startsWith("wm_color=")) {
				wmColor = s.substring("wm_color=".length());
				// Colors shorter than six characters, such as "FFF", fall back to white; shade
				// color likewise falls back to black below.
				if( wmColor == null || wmColor.length() < 6 ){
					wmColor = "FFFFFF";
				}
				Logger.player("WMCOLOR : " + wmColor);
			} else if (s.startsWith("wm_size=")) {
				wmSize = Integer.parseInt(s.substring("wm_size=".length()));
				Logger.player("WMSIZE : " + wmSize);
			} else if (s.startsWith("wm_shade_color=")) {
				wmShadeColor = s.substring("wm_shade_color=".length());
				Logger.player("WMSHADECOLOR : " + wmShadeColor);
				if( wmShadeColor == null || wmShadeColor.length() < 6 )
					wmShadeColor = "000000";
			} else if (s.startsWith("wm_padding=")) {
				wmPadding = s.substring("wm_padding=".length());
				Logger.player("WMPADDING : " + wmPadding);

			} else if (s.startsWith("wm_pos=")) {
				wmPos = Integer.parseInt(s.substring("wm_pos=".length()));
				Logger.player("WMPOS : " + wmPos);

			} else if (s.startsWith("wm_image=")) {
				try {
					// Percent-escapes in the image value are decoded as EUC-KR bytes.
					wmImage = URLDecoder.decode(
							s.substring("wm_image=".length()), "EUC-KR");
					setWaterMark(true);
					Logger.player("WMIMAGE : " + wmImage);

				} catch (UnsupportedEncodingException e) {
					Logger.e("WM_IMAGE : ", e);
				}
			}
		}
	}

	/**
	 * Parses '&'-separated wm_* key=value pairs.
	 * @param urlParam
	 */
	public void waterMarkSet(final String urlParam) {
		
		// For example "wm_text=Hi&wm_pos=3" yields two entries, handled by the same rules as the
		// array version.
		String[] dataArray = urlParam.split("&");
		if ( dataArray == null || dataArray.length == 0){
			return;
		}
		
		for (String s : dataArray) {
			if (s.startsWith("wm_text=")) {
				setWaterMark(true);
				wmText = s.substring("wm_text=".length());
				Logger.player("WMTEXT : " + wmText);
			} else if (s.startsWith("wm_color=")) {
				wmColor = s.substring("wm_color=".length());
				if( wmColor == null || wmColor.length() < 6 ){
					wmColor = "FFFFFF";
				}
				Logger.player("WMCOLOR : " + wmColor);
			} else if (s.startsWith("wm_size=")) {
				wmSize = Integer.parseInt(s.substring("wm_size=".length()));
				Logger.player("WMSIZE : " + wmSize);
			} else if (s.startsWith("wm_shade_color=")) {
				wmShadeColor = s.substring("wm_shade_color=".length());
				Logger.player("WMSHADECOLOR : " + wmShadeColor);
				if( wmShadeColor == null || wmShadeColor.length() < 6 )
					wmShadeColor = "000000";
			} else if (s.startsWith("wm_padding=")) {
				wmPadding = s.substring("wm_padding=".length());
				Logger.player("WMPADDING : " + wmPadding);

			} else if (s.startsWith("wm_pos=")) {
				wmPos = Integer.parseInt(s.substring("wm_pos=".length()));
				Logger.player("WMPOS : " + wmPos);

			} else if (s.startsWith("wm_image=")) {
				try {
					wmImage = URLDecoder.decode(
							s.substring("wm_image=".length()), "EUC-KR");
					setWaterMark(true);
					Logger.player("WMIMAGE : " + wmImage);

				} catch (UnsupportedEncodingException e) {
					Logger.e("WM_IMAGE : ", e);
				}
			}
		}
	}
	
	/**
	 *
{
    "watermarkcontext": {

        "wm_image": "",
        "wm_text": {
        	"text":"워터마크텍스트",
            "color": "FFFFFF",
            "size": 0,
            "shade_color": "000000"
        },
        "wm_padding": "",
        "wm_pos": 2
    }
}

	 * watermark 설정, 이값이 있으면 watermark기능 활성화 한다.
	 */
	public void waterMarkSet(JSONObject jsonObject) {
		// A missing or malformed wm_text object is only logged, and the keys read before the
		// failure stay set. The watermark is still enabled as long as watermarkcontext exists.
		try {
			JSONObject watermarkcontext=jsonObject.getJSONObject("watermarkcontext");
			try {
				JSONObject wmobj=watermarkcontext.getJSONObject("wm_text");
				setWmText(wmobj.getString("text"));
				setWmColor(wmobj.getString("color"));
				setWmSize(wmobj.getInt("size"));
				setWmShadeColor(wmobj.getString("shade_color"));
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			setWaterMark(true);
			// The image is read only when no text was set, so text takes precedence.
			if(!isText()) {
				String wmImage =watermarkcontext.getString("wm_image");
				if(wmImage !=null && !"".equals(wmImage)) {
					setWmImage(wmImage);
					setWaterMark(true);
				}
			}
			// A missing wm_padding or wm_pos throws to the outer catch, which disables the
			// watermark but keeps any values already set.
			setWmPadding(watermarkcontext.getString("wm_padding"));
			setWmPos(watermarkcontext.getInt("wm_pos"));
		} catch (JSONException e) {
			e.printStackTrace();
			setWaterMark(false);
		}
	}

	/**
	 * The argument is JSON text; if it fails to parse, the error is only logged and the state is
	 * unchanged.
	 */
	public void waterMarkSetWithJSON(String URI) {
		try {
			waterMarkSet(new JSONObject(URI));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Intent 구조체를 통해 데이타 수신을 원활하게 해준다.
	 */
	private void waterMarkSet(Intent intent) {
		setWmText(intent.getStringExtra("wmText"));
		// Color, size and shade are read only for text; otherwise only the image extra is read.
		// The position defaults to 2 when absent.
		if(isText()) {
			String color=intent.getStringExtra("wmColor");
			if( color == null || color.length() < 6 ){
				color = "FFFFFF";
			}
			setWmColor(color);
			setWmSize(intent.getIntExtra("wmSize", 0));
			String shadeColor=intent.getStringExtra("shadeColor");
			if( shadeColor == null || shadeColor.length() < 6 ){
				shadeColor = "000000";
			}
			setWmShadeColor(shadeColor);
		} else
			setWmImage(intent.getStringExtra("wmImage"));

		setWmPadding(intent.getStringExtra("wmPadding"));
		setWmPos(intent.getIntExtra("wmPos", 2));
	}
	
	private String wmText = null;
	private String wmColor = "FFFFFF";
	private int wmSize = 0;
	private String wmShadeColor = "000000";
	private String wmImage = null;
	private String wmPadding = "0,0";
	private int wmPos = 2;
	public String getWmText() {
		return wmText;
	}
	public void setWmText(String wmText) {
		this.wmText = wmText;
		
	}
	/**
	 * Null or one-character values become white; a leading '#' is stripped and then re-added, so
	 * "FF0000" and "#FF0000" both return "#FF0000". The normalized value is written back to the
	 * field.
	 */
	public String getWmColor() {
		Logger.i("getWmColor=="+wmColor);
		if( wmColor == null || wmColor.length() <= 1 ) {
			wmColor = "FFFFFF";
		}else if( wmColor.charAt(0) == '#' )
			wmColor = wmColor.substring(1);
		return "#"+wmColor;
	}
	public void setWmColor(String wmColor) {
		this.wmColor = wmColor;
		
	}
	public int getWmSize() {
		return wmSize;
	}
	public void setWmSize(int wmSize) {
		this.wmSize = wmSize;
	}
	/**
	 * Works like getWmColor with black as the fallback, so "#333333" and "333333" both return
	 * "#333333".
	 */
	public String getWmShadeColor() {
		Logger.i("getWmShadeColor=="+wmShadeColor);
		if( wmShadeColor == null || wmShadeColor.length() <= 1 ) {
			wmShadeColor = "000000";
		}else if( wmShadeColor.charAt(0) == '#' )
			wmShadeColor = wmShadeColor.substring(1);
		return "#"+wmShadeColor;
	}
	public void setWmShadeColor(String wmShadeColor) {
		this.wmShadeColor = wmShadeColor;
	}
	public String getWmImage() {
		return wmImage;
	}
	public void setWmImage(String wmImage) {
		this.wmImage = wmImage;
	}
	public String getWmPadding() {
		return wmPadding;
	}
	public void setWmPadding(String wmPadding) {
		this.wmPadding = wmPadding;
	}
	public int getWmPos() {
		return wmPos;
	}
	public void setWmPos(int wmPos) {
		this.wmPos = wmPos;
	}
	
	public boolean isText() { // 텍스트가 있으면 텍스트 출력하고 이미지는 들어와도 무시!
		return (wmText != null && !"".equals(wmText) ? true : false );
	}
	public boolean isWaterMark() {
		return isWaterMark;
	}
	
	/**
	 * Returns the part before the comma, so "10,20" gives 10. An empty or non-numeric first part,
	 * as in ",5", is logged and gives 0.
	 */
	public int getPaddingX(){
		int paddingX=0;

			String wmPad = getWmPadding();
			if ( wmPad != null ) {
				try {
					String[] wmPadSplit = wmPad.split(",");
					paddingX = Integer.parseInt(wmPadSplit[0]);
					paddingX = wmPadSplit[0].isEmpty() ? paddingX : Integer.parseInt(wmPadSplit[0]);
				} catch (Exception e) {
					Logger.e("getPaddingX", e);
				}
			}
		
		return paddingX;
	}
	
	/**
	 * Returns the part after the comma, so "10,20" gives 20. Input with no comma, such as "10",
	 * gives 0.
	 */
	public int getPaddingY(){
		int paddingY=0;
		String wmPad = getWmPadding();
			
			if(wmPad != null) {
				try {
					String[] wmPadSplit = wmPad.split(",");
					if(wmPadSplit.length > 1) {
						paddingY = Integer.parseInt(wmPadSplit[1]);
					}
				} catch (Exception e) {
					Logger.e("getPaddingY", e);
				}
			}
		
		return paddingY;
	}

}
