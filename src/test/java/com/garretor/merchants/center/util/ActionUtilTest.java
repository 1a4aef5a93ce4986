/*
 * Exercises ActionUtil the way the screens use it, against the server kept by AppTest. Each call
 * answers through a callback, so every test registers a listener, starts the request, and then
 * waits on a field that only the callback sets. The login test chains three calls. The first logs
 * in with a password, the second logs in with the ticket that came back, and the last two check
 * that a wrong password and a bad ticket are refused. The remaining tests check the config flag,
 * what indexshow stores in CommonStore, and what the parser returns for incomplete success
 * answers.
 */
package com.garretor.merchants.center.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.garretor.merchants.center.AppTest;
import com.garretor.merchants.center.SJApp;
import com.garretor.merchants.center.interfaces.InterFaces;
import com.garretor.merchants.center.model.UserModel;
import com.garretor.merchants.center.store.CommonStore;

import org.junit.Test;

import java.util.concurrent.Callable;

/** The shared layer as the screens call it: ActionUtil against the server stand-in. */
public class ActionUtilTest extends AppTest {
	private UserModel user;
	/**
	 * Stays null until an answer arrives; the wait in checkLogin depends on this, so sccess must
	 * set it as well as user.
	 */
	private Boolean refused;

	private void checkLogin(String account, String password, String ticket) {
		// Cleared first so that an answer left over from the previous call cannot end the wait
		// early.
		user = null;
		refused = null;
		ActionUtil actionUtil = ActionUtil.getInstance();
		actionUtil.setUserModle(new InterFaces.interUserModle() {
			@Override
			public void sccess(UserModel modle) {
				user = modle;
				refused = false;
			}

			@Override
			public void faild() {
				refused = true;
			}
		});
		actionUtil.checkLogin(account, password, ticket);
		// The answer only arrives through the callback, so the test blocks until one of the two
		// callbacks has run.
		waitUntil("the login answer", new Callable<Boolean>() {
			public Boolean call() {
				return refused != null;
			}
		});
	}

	@Test
	public void loginChecksThePasswordAndIssuesATicketThatLogsInAgain() {
		checkLogin(ACCOUNT, PASSWORD, null);
		assertFalse(refused);
		assertEquals("1", user.mer_id);
		assertFalse(StringUtil.isEmpty(user.ticket));
		String ticket = user.ticket;

		// Logs in with no account or password, using only the ticket issued by the first login.
		checkLogin(null, null, ticket);
		assertFalse(refused);
		assertEquals("1", user.mer_id);

		checkLogin(ACCOUNT, "wrong-password", null);
		assertTrue(refused);
		checkLogin(null, null, "not-a-ticket");
		assertTrue(refused);
	}

	/**
	 * Null until the config callback runs, which is what the wait below polls for.
	 */
	private Boolean packapp;

	@Test
	public void configGivesIsPackapp() {
		ActionUtil actionUtil = ActionUtil.getInstance();
		actionUtil.setDoFirstJob(new InterFaces.interDoFirstJob() {
			@Override
			public void sccess(boolean is_packapp) {
				packapp = is_packapp;
			}
		});
		// Set before doFirstJob so that the config answer it fetches carries the flag.
		server.state().data.getAsJsonObject("app").addProperty("is_packapp", true);
		actionUtil.doFirstJob();
		waitUntil("config", new Callable<Boolean>() {
			public Boolean call() {
				return packapp != null;
			}
		});
		assertTrue(packapp);
	}

	@Test
	public void indexshowFillsCommonStore() {
		server.state().data.getAsJsonObject("site").addProperty("site_phone", "400-123-4567");
		ActionUtil.getInstance().getMain();
		waitUntil("indexshow to be stored", new Callable<Boolean>() {
			public Boolean call() {
				return "400-123-4567".equals(new CommonStore(SJApp.applicationContext).getString("site_phone", null));
			}
		});
		// The test does not plant have_group_name, so finding it shows the whole stored answer was
		// written, not just site_phone.
		assertNotNull(new CommonStore(SJApp.applicationContext).getString("have_group_name", null));
	}

	@Test
	public void aSuccessWithoutTheObjectsItReadsIsAFailedParse() {
		// Left without its closing brace so each case can append its own result part. Each body
		// reports success but lacks the objects the parser reads, so null is expected.
		String success = "{\"errorCode\":\"0\",\"errorMsg\":\"success\"";
		assertNull(ParserUtil.getMainPageInfos(success + ",\"result\":{\"qrcodeinfo\":\"x\"}}"));
		assertNull(ParserUtil.getDianPuClassficationData(success + "}"));
		assertNull(ParserUtil.getIncomeDetail(success + "}"));
	}
}
