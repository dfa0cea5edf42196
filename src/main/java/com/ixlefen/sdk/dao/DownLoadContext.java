package com.ixlefen.sdk.dao;

/**
 * The terms a download is started with (customer, user, LMS and watermark settings), as the
 * caller hands them to CDNSystemManager.InitDownloadContext.
 */
public class DownLoadContext {

	public boolean useInterface;
	public String customerId;
	public String userId;
	public String masterKey;
	public String osId;
	public String epochTime;
	public String silentError;
	public String returnUrl;
	public String megaOrgUrl;
	public String megaSmiUrl;
	public String megaLmsKey;
	public String megaLmsUrl;
	public String wmText;
	public String wmSize;
	public String wmColor;
	public String wmShadeColor;
	public String wmImage;
	public String wmPadding;
	public String wmPos;
	public String wmPixel;
	public String wmPixelPos;
	public String wmPixelLength;
	public String wmRmargin;
	public String wmLmargin;
}
