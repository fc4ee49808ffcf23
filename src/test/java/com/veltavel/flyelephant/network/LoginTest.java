/*
 * Logs in through FEHttpRequest.Login on the app that AppTest provides, then checks the reply. A
 * seeded account gets code 1 with its store, user and authority. A wrong password gets code 0 and
 * the server's message. Each test calls send, then reads the reply and error that the callback
 * stored.
 */
package com.veltavel.flyelephant.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.veltavel.flyelephant.AppTest;
import com.veltavel.flyelephant.model.FEError;
import com.veltavel.flyelephant.model.LoginInfo;

import org.junit.Test;

public class LoginTest extends AppTest {

	private Object reply;
	private FEError error;

	private void send(String name, String password) {
		new FEHttpRequest().Login(app, (obj, err) -> {
			reply = obj;
			error = err;
		}, name, password);
		// The wait is on error because both outcomes set it. The success test reads errCode 1 and
		// the failure test reads 0.
		waitUntil(() -> error != null);
	}

	@Test
	public void seedAccountLogsIn() {
		send("boss", "123456");
		assertEquals(1, error.errCode);
		LoginInfo info = (LoginInfo) reply;
		assertEquals(101, info.storeId);
		assertEquals(1001, info.userId);
		assertTrue(info.authority.contains("workerRank_code"));
	}

	@Test
	public void wrongPasswordGetsTheServersMessage() {
		send("boss", "wrong");
		assertEquals(0, error.errCode);
		assertEquals("用户名或密码错误", error.errMsg);
	}
}
