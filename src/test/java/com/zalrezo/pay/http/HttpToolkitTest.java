/*
 * Checks HttpToolkit's request signing and answer checking under Robolectric. The first test signs
 * a one-parameter request and unpacks the three pairs it yields: r, a sign over the data, and the
 * DES data holding the parameters plus gameid. The second builds an answer signed with the native
 * encryptor from code, TAG and IMEI, decodes it to a LoginResult, and checks that checkSign takes
 * it and refuses a sign made for another IMEI or no sign. Both tests assign static PayConstants
 * fields, which keep their values for any later test in the same process.
 */
package com.zalrezo.pay.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.beltato.supersdk.model.response.ResultWrapper;
import com.beltato.supersdk.utils.DesUtil;
import com.beltato.supersdk.utils.MD5Util;
import com.zalrezo.cjsdkencrypt.SDKCJEncrypt;
import com.zalrezo.cjsdkencrypt.SDKEncryptJni;
import com.zalrezo.pay.constants.PayConstants;
import com.zalrezo.pay.model.response.LoginResult;

import java.util.Collections;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Requests go out signed over their DES data; only answers signed for this game and device are taken. */
@RunWith(RobolectricTestRunner.class)
public class HttpToolkitTest {

	@Test
	public void requestCarriesItsParametersSignedWithTheKeyOfR() throws Exception {
		PayConstants.GAME_ID = "7";
		List<NameValuePair> sent = HttpToolkit.signParams(
				Collections.<NameValuePair> singletonList(new BasicNameValuePair("username", "player01")));

		// Index 0 holds r, index 1 the sign and index 2 the data; r selects which oauth key is
		// mixed into the sign.
		assertEquals("r", sent.get(0).getName());
		int r = Integer.parseInt(sent.get(0).getValue());
		String data = sent.get(2).getValue();
		// For r = 3 the expected sign is the MD5 of data + "3" + oauthkeys[3].
		assertEquals(MD5Util.MD5(data + r + PayConstants.oauthkeys[r]), sent.get(1).getValue());
		JSONObject params = new JSONObject(DesUtil.decode(data));
		assertEquals("player01", params.getString("username"));
		assertEquals("7", params.getString("gameid"));
	}

	@Test
	public void answerSignedForThisDeviceIsTakenAndAForgedOneRefused() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		PayConstants.TAG = "appkey";
		PayConstants.IMEI = "imei1";
		// The sign covers the code, TAG and IMEI joined as "1appkeyimei1" at key index r = 2, and
		// the data field is the DES-encoded user.
		String answer = "{\"code\":1,\"msg\":\"\",\"r\":2,\"sign\":\"" + serverSign("1appkeyimei1", 2)
				+ "\",\"data\":\"" + DesUtil.encode("{\"username\":\"player01\"}") + "\"}";

		ResultWrapper wrapper = HttpToolkit.dataSwitchAndDecodeData(answer, LoginResult.class);
		assertTrue(HttpToolkit.checkSign(wrapper, context));
		assertEquals("player01", ((LoginResult) wrapper.getData()).getUsername());

		// The same answer signed for imei2 must be refused, and so must one with a null sign.
		wrapper.setSign(serverSign("1appkeyimei2", 2));
		assertFalse(HttpToolkit.checkSign(wrapper, context));
		wrapper.setSign(null);
		assertFalse(HttpToolkit.checkSign(wrapper, context));
	}

	/**
	 * Signs source the way the answer in this test expects, with the native encryptor set to crypt
	 * type 6 and key index r, passing null as its second argument.
	 */
	private static String serverSign(String source, int r) {
		SDKCJEncrypt encrypt = new SDKCJEncrypt();
		encrypt.setSource(source);
		encrypt.setCryptType(6);
		encrypt.setIndex(r);
		return SDKEncryptJni.getInstance().Encrypt(encrypt, null);
	}
}
