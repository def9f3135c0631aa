package com.aldelin.messagecenter.api;

import static org.junit.Assert.assertEquals;

import com.aldelin.sgcp.voip.DefaultUrlConstant;
import com.aldelin.voip.VoipTestCase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

@RunWith(MsgApiTest.Runner.class)
public class MsgApiTest extends VoipTestCase {

	/**
	 * Takes httpclient's host name verifiers from the test class path instead of android-all, whose old copies
	 * (without INSTANCE) the sandbox would prefer and SSLConnectionSocketFactory would then fail on. Needs
	 * httpclient before android-all on the class path.
	 */
	public static class Runner extends RobolectricTestRunner {
		public Runner(Class<?> testClass) throws InitializationError {
			super(testClass);
		}

		@Override
		protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
			InstrumentationConfiguration.Builder config = new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method));
			for (String name : new String[] {"X509HostnameVerifier", "AbstractVerifier", "AllowAllHostnameVerifier",
					"BrowserCompatHostnameVerifier", "StrictHostnameVerifier"}) {
				config.doNotAcquireClass("org.apache.http.conn.ssl." + name);
			}
			return config.build();
		}
	}

	/** sendMsg posts a message to the push server, which passes it on to the target's push client. */
	@Test
	public void sendMsgReachesTheTarget() throws Exception {
		MessageInfo info = new MessageInfo();
		info.setNamespace("com.aldelin.message.user");
		info.setClientNamespace(DefaultUrlConstant.clientNameSpace);
		info.setMsgType("callResp");
		info.setTargetClientId(new String[] {PEER});
		info.setMgsId("m1");
		info.setMsgContent("{\"convId\":\"c1\",\"status\":1}");
		Result result = MsgApi.sendMsg(DefaultUrlConstant.SEND_SERVER_URL, info);
		assertEquals(0, result.getCode());
		heard("callResp", "\"convId\":\"c1\"");
	}
}
