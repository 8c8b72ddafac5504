/*
 * Feeds CommonParser.parseJson fixed reply texts together with request codes, and checks the
 * Response each becomes. Channel arrays and news pages become entities, and login replies come
 * with or without a Login. A group of codes yields only status and message, and texts that are not
 * JSON are also covered. parse collects what the completion listener receives and ignores the fail
 * listener, so a failure shows up as a null return or as a thrown exception.
 */
package com.calberia.huangshan.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.calberia.huangshan.AppTest;
import com.calberia.huangshan.entity.BaseEntity;
import com.calberia.huangshan.entity.Channel;
import com.calberia.huangshan.entity.LoginEntity;
import com.calberia.huangshan.entity.NewsListEntity;
import com.calberia.huangshan.entity.Response;
import com.calberia.huangshan.exception.BaseException;
import com.calberia.huangshan.listener.RequestCompleteListener;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class CommonParserTest extends AppTest {

	private final List<Response> replies = new ArrayList<Response>();

	/** What the listener gets for the text as reply to the request. */
	private Response parse(String text, int request) throws Exception {
		replies.clear();
		new CommonParser().parseJson(null, new RequestCompleteListener<BaseEntity>() {
			public void onRequestCompleteListener(BaseEntity t, int whichRequest) {
				replies.add((Response) t);
			}

			public void onRequestFailListener(Throwable t, int errorNo, String strMsg, int whichRequest) {
			}
		}, text, request);
		// Gives null when the parser delivered nothing to the completion listener.
		return replies.isEmpty() ? null : replies.get(0);
	}

	@Test
	@SuppressWarnings("unchecked")
	public void channelListAndNewsPageBecomeEntities() throws Exception {
		ArrayList<Channel> channels = (ArrayList<Channel>) parse("[{\"channelID\":\"11\",\"channelName\":\"要闻\","
				+ "\"listUrl\":\"news/yw/list.shtml\",\"ismenu\":false},{\"channelID\":\"13\",\"channelName\":\"专栏\","
				+ "\"listUrl\":\"news/zl/channel.json\",\"ismenu\":true}]", 41).getResult();
		assertEquals(2, channels.size());
		assertEquals("要闻", channels.get(0).getChannelName());
		assertEquals("news/yw/list.shtml", channels.get(0).getListUrl());
		assertTrue(channels.get(1).isIsmenu());

		NewsListEntity page = (NewsListEntity) parse("{\"list_slide\":[{\"contentID\":\"1001\",\"title\":\"焦点\"}],"
				+ "\"list\":[{\"contentID\":\"1003\",\"contentUrl\":\"a/1003.html\"},{\"contentID\":\"1004\"}]}", 58)
				.getResult();
		assertEquals("焦点", page.getList_slide().get(0).getTitle());
		assertEquals(2, page.getList().size());
		assertEquals("a/1003.html", page.getList().get(0).getContentUrl());
	}

	@Test
	public void loginCarriesSessionOrNoneOnError() throws Exception {
		LoginEntity ok = (LoginEntity) parse("{\"status\":\"1\",\"message\":\"登录成功\",\"result\":"
				+ "{\"id\":\"7\",\"sessionid\":\"abc\",\"username\":\"li\"}}", 5).getResult();
		assertEquals("1", ok.getStatus());
		assertEquals("abc", ok.getResult().getSessionid());
		assertEquals("7", ok.getResult().getId());
		// Request code 32 is also parsed into a LoginEntity; with status "0" and no result field,
		// getResult is null.
		LoginEntity wrong = (LoginEntity) parse("{\"status\":\"0\",\"message\":\"密码错误\"}", 32).getResult();
		assertEquals("0", wrong.getStatus());
		assertNull(wrong.getResult());
	}

	@Test
	public void statusGroupGivesStatusAndMessage() throws Exception {
		// Each of these codes turns an object reply into a Response carrying its status and
		// message.
		for (int request : new int[] { 22, 23, 26, 33, 101 }) {
			Response r = parse("{\"status\":\"0\",\"message\":\"请先登录\"}", request);
			assertEquals("0", r.getStatus());
			assertEquals("请先登录", r.getMessage());
		}
	}

	@Test
	public void textThatIsNotJsonGivesEmptyReplyAndEmptyBodyAFailure() throws Exception {
		// Text that is not exactly one JSON value, including valid JSON followed by extra text,
		// still reaches the listener, as a Response with null result and status.
		for (String text : new String[] { "not found", "<html></html>", "{\"a\":1} trailing" }) {
			Response r = parse(text, 5);
			assertNull(r.getResult());
			assertNull(r.getStatus());
		}
		// Empty or blank text instead throws BaseException, and the listener is never called.
		for (String text : new String[] { "", "  \n" }) {
			try {
				parse(text, 5);
				fail(text);
			} catch (BaseException e) {
				assertTrue(replies.isEmpty());
			}
		}
	}
}
