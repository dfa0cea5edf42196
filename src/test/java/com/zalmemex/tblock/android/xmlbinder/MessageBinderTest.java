package com.zalmemex.tblock.android.xmlbinder;

import static org.junit.Assert.assertEquals;

import com.zalmemex.tblock.android.databinding.Error;
import com.zalmemex.tblock.android.databinding.Result;
import com.zalmemex.tblock.android.databinding.message.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The licence server's replies as the licence manager reads them. */
@RunWith(RobolectricTestRunner.class)
public class MessageBinderTest {
	static final String BODY = "com.zalmemex.tblock.android.xmlbinder.ApplLicenseAuthBinder";

	/** isError=N: the body's Result carries code and message (every setter applies, whatever its place in getMethods). */
	@Test
	public void refusalResult() {
		Message m = (Message) new MessageBinder().unmarshall("<?xml version='1.0' encoding='UTF-8'?><Message><Header><api>ApplLicenseAuth2</api><isError>N</isError></Header>"
				+ "<Response><Result><code>RC00403</code><message>refused</message></Result></Response></Message>", BODY, null);
		assertEquals("ApplLicenseAuth2", m.getHeader().getApi());
		Result r = (Result) m.getResponse().getContent().get(0);
		assertEquals("RC00403", r.getCode());
		assertEquals("refused", r.getMessage());
	}

	/** isError=Y: the body goes to the error binder and comes back as an Error bean. */
	@Test
	public void errorReply() {
		Message m = (Message) new MessageBinder().unmarshall("<Message><Header><isError>Y</isError></Header><Response><Error><ErrorCode>E9</ErrorCode>"
				+ "<ErrorMessage>bad</ErrorMessage></Error></Response></Message>", BODY, null);
		Error e = (Error) m.getResponse().getContent().get(0);
		assertEquals("E9", e.getErrorCode());
		assertEquals("bad", e.getErrorMessage());
	}
}
