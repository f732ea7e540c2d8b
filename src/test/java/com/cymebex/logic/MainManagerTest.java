/*
 * Robolectric tests that drive MainManager and ConnectionTask against a local server and collect
 * replies on a main-looper Handler. The first test chains login, feedback, releaseUserInfo and
 * logout, checking each reply, the stored cookie and the feedback the server recorded. The second
 * checks the message codes for a refused connection and for a server that accepts but never
 * answers.
 */
package com.cymebex.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.cymebex.fusion.Variable;
import com.cymebex.service.http.ConnectionLogic;
import com.cymebex.service.http.ConnectionTask;
import com.cymebex.service.http.cookie.CookieManager;
import com.cymebex.service.request.Request;
import com.ralrevik.AppTest;

import org.json.JSONObject;
import org.junit.Test;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MainManagerTest extends AppTest {

	private final List<Message> got = new ArrayList<>();

	private Handler handler() {
		return new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message m) {
				// Message.obtain(m) copies the message because the looper recycles the original
				// after handleMessage returns.
				got.add(Message.obtain(m));
			}
		};
	}

	/**
	 * Returns the nth message, counting from 1, after waiting until at least n have arrived; a
	 * failed wait fails the assertion.
	 */
	private Message await(int n) throws Exception {
		assertTrue(idleUntil(() -> got.size() >= n));
		return got.get(n - 1);
	}

	/** login, feedback and login_out reach their addresses and the handler; releaseUserInfo clears the session. */
	@Test
	public void requestsReachTheHandler() throws Exception {
		Handler h = handler();
		MainManager m = MainManager.getInstance();
		m.login("13800000000", "pwd", "1234", h);
		Message r = await(1);
		assertEquals(300, r.what);
		assertEquals("13800000000", ((JSONObject) r.obj).getString("phoneNum"));
		// A cookie stored for the login address shows the reply's Set-Cookie header was saved.
		assertNotNull(CookieManager.getInstance().getCookie(Variable.SERVER_LOGIN_URL));

		Variable.Session.MOBILE_CODE = "13800000000";
		Variable.Session.USER_NAME = "张三";
		Variable.Session.IS_LOGIN = true;
		m.feedback("车位太少", h);
		r = await(2);
		assertEquals(300, r.what);
		assertEquals("0", ((JSONObject) r.obj).getString("result"));
		// The server recorded exactly one entry that joins the session's mobile code and the
		// feedback text with a comma.
		assertEquals(Arrays.asList("13800000000,车位太少"), server.feedback());

		m.releaseUserInfo();
		assertNull(Variable.Session.MOBILE_CODE);
		assertNull(Variable.Session.USER_NAME);
		assertFalse(Variable.Session.IS_LOGIN);
		// releaseUserInfo also empties the cookie jar, so no cookie remains for the login address.
		assertNull(CookieManager.getInstance().getCookie(Variable.SERVER_LOGIN_URL));

		m.login_out("13800000000", h);
		r = await(3);
		assertEquals(300, r.what);
		assertEquals("0", ((JSONObject) r.obj).getString("result"));
		// Logging out adds no feedback entry, so the count stays at 1.
		assertEquals(1, server.feedback().size());
	}

	/** A refused connection answers 310, a server that never answers 311. */
	@Test
	public void refusedGives310AndSilenceGives311() throws Exception {
		Handler h = handler();
		InetAddress lo = InetAddress.getLoopbackAddress();
		// Binding to port 0 picks a free port; closing it at once leaves a port with no listener,
		// so the login is refused quickly.
		ServerSocket closed = new ServerSocket(0, 1, lo);
		closed.close();
		Variable.SERVER_LOGIN_URL = "http://127.0.0.1:" + closed.getLocalPort() + "/Park/phone/login.jspx";
		MainManager.getInstance().login("13800000000", "pwd", "1234", h);
		assertEquals(310, await(1).what);

		// The socket queues connections in its backlog but the test never reads or replies, so the
		// request hangs until its timeout.
		try (ServerSocket silent = new ServerSocket(0, 1, lo)) {
			Request request = new Request();
			request.setHandler(h);
			// Request acts as the status listener with a 300 ms timeout, and setTimer gives the
			// task MainManager's timer; without a timer no timeout would be scheduled.
			ConnectionTask task = new ConnectionTask(request, 300, h);
			task.setTimer(MainManager.timer);
			task.setHttpUrl("http://127.0.0.1:" + silent.getLocalPort() + "/Park/phone/login.jspx");
			task.setDataBuf("requestBody=[]".getBytes());
			ConnectionLogic.getInstance().addRequest(task);
			// try-with-resources keeps the silent socket open until the 311 has arrived.
			assertEquals(311, await(2).what);
		}
	}
}
