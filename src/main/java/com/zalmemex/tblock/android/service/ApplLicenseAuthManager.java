/*
 * Checks this app's license with a remote server on a background thread and records the outcome in
 * the static licensed flag. requestAuthorization hands off to requestLicense. requestLicense
 * builds a Message from a Header and a Request holding an ApplLicenseAuth, sends it through
 * MFTClient, and passes the parsed reply to handleResponse. The flag becomes true only when the
 * reply has no error flag and carries the success result code. An error reply or a different code
 * sets it false, and a different code is also reported to the controller.
 */
package com.zalmemex.tblock.android.service;

import android.content.Context;
import android.os.Build;

import com.zalmemex.tblock.android.common.ErrorObject;
import com.zalmemex.tblock.android.databinding.ApplLicenseAuth;
import com.zalmemex.tblock.android.databinding.Error;
import com.zalmemex.tblock.android.databinding.Result;
import com.zalmemex.tblock.android.databinding.message.Header;
import com.zalmemex.tblock.android.databinding.message.Message;
import com.zalmemex.tblock.android.databinding.message.Request;
import com.zalmemex.tblock.android.databinding.message.Response;
import com.zalmemex.tblock.android.util.Logger;
import com.zalmemex.tblock.android.util.Util;
import com.zalmemex.tblock.android.xmlbinder.MessageBinder;
import com.zalmemex.tblock.poa.core.controller.Controller;
import com.zalmemex.tblock.poa.exception.PoaException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpException;

public class ApplLicenseAuthManager {

	public final static String	SERVER_URL			= "http://license.vendor.example:48080/terminal/api.svc";
	public final static String	OS_ANDROID			= "Android";
	public final static String	OS_MAC				= "Mac";
	public final static int		STATE_ENABLED		= 1;
	/**
	 * Static, so it is shared by every manager instance. It starts false and changes only when a
	 * reply is handled.
	 */
	public static boolean		licensed			= false;

	public static final int		RESULT_SUCCESS		= 1;
	public static final int		RESULT_FAILURE		= -1;

	Controller					controller			= null;
	Context						context				= null;

	public ApplLicenseAuthManager( Context context, Controller controller ) {
		this.controller = controller;
		this.context = context;
	}

	/**
	 * Expects the Header at index 0 and the Response at index 1 of the content list. The
	 * Response's first item must be an Error or a Result, matching the header flag. A null reply
	 * returns at once and leaves licensed unchanged.
	 */
	private void handleResponse( Object resObj ) throws Exception {

		if ( resObj == null ) {
			return;
		}

		Message msg = ( Message ) resObj;
		List content = msg.getContent();
		Header header = ( Header ) content.get( 0 );
		Response res = ( Response ) content.get( 1 );
		List resultContent = res.getContent();

		android.os.Message androidMsg = android.os.Message.obtain();
		androidMsg.what = 1;

		String isError = header.getIsError();
		if ( "Y".equalsIgnoreCase( isError ) ) {
			Error errObj = ( Error ) resultContent.get( 0 );
			licensed = false;
		} else {
			Result result = ( Result ) resultContent.get( 0 );
			String resultCode = result.getCode();
			String resultMsg = result.getMessage();

			// Compares the code without regard to letter case. Any other code sets licensed false
			// and passes a PoaException with code E0014 and the received code to
			// controller.onError, on the worker thread.
			if ( !"RC00001".equalsIgnoreCase( resultCode ) ) {
				licensed = false;
				PoaException exception;
				exception = new PoaException( new ErrorObject( "E0014", "License Check Error : "
						+ resultCode ) );
				this.controller.onError( exception );
			} else {
				licensed = true;
			}
		}
	}

	/**
	 * Returns immediately while the exchange runs on a new thread. A caller that reads licensed
	 * right after this call still sees the earlier value.
	 */
	private void requestLicense( final String applName, final String appId, final String licenseKey ) {

		if ( Logger.isDebugEnabled() ) {
			Logger.debug( getClass().getSimpleName(), "request : " );
		}

		new Thread( new Runnable() {

			public void run() {

				// The key code is the "Mac" constant, matching the MAC address sent as the auth
				// value.
				String applLicenseAuthKeyCode = OS_MAC;
				String licenseKeyCode = licenseKey;
				String authId = Util.getMacAddress( ApplLicenseAuthManager.this.context );
				String os_version = Build.VERSION.RELEASE;

				if ( authId == null ) {
					authId = "default";
				}

				Object resObj;
				Message msg = new Message();
				Header header = null;
				Map header_content = null;
				Request request = null;
				ApplLicenseAuth authkey_obj = new ApplLicenseAuth();

				header = new Header();

				header.setApi( "ApplLicenseAuth2" );
				header.setOs( OS_ANDROID );
				header.setOsVersion( os_version );
				header.setAppId( appId );
				header.setAppVersion( "" );
				// The device model name is set to the OS constant, not read from the device.
				header.setDeviceModelName( OS_ANDROID );
				header.setLocationInfo( "" );
				header.setLang( "" );

				msg.setHeader( header );

				request = new Request();

				authkey_obj.setApplLicenseAuthKeyCode( applLicenseAuthKeyCode );
				authkey_obj.setAuthValue( authId );
				authkey_obj.setLicenseKey( licenseKeyCode );
				authkey_obj.setApplName( applName );
		
				request.addContent( authkey_obj );
				msg.setRequest( request );

				// An empty map still passes the configuration's isValidation check, which rejects
				// only null. With no entries, "Message" is the only HTTP parameter sent.
				header_content = new HashMap();

				// The last argument goes to MessageBinder as the binder path for both marshalling
				// the request and unmarshalling the reply.
				MFTClientConfiguration mftClientConfig = new MFTClientConfiguration( SERVER_URL, header_content, new MessageBinder(), msg,
						"com.zalmemex.tblock.android.xmlbinder.ApplLicenseAuthBinder" );

				MFTClient mftclient = new MFTClient();
				mftclient.setConfiguration( mftClientConfig );
				// Failures from the request or from handleResponse are caught here. A network or
				// parse error leaves licensed unchanged and reports nothing.
				try {
					resObj = mftclient.request();
					handleResponse( resObj );
				} catch ( HttpException he ) {
				} catch ( Exception e ) {
				}
			}
		} ).start();
	}

	/**
	 * Failures on the background thread never reach this caller, despite the throws clause.
	 */
	public void requestAuthorization( String applName, String appId, String licenseKey ) throws Exception {
		requestLicense( applName, appId, licenseKey );
	}
}
