/*
 * Drives CommentActivity against the local park server. A place and two comments on it are posted
 * over HTTP first. The screen is then opened with a park_detail map holding only park_id. It is
 * expected to list the comments with their count and refuse empty text. It should also store a
 * nickname in the "user" preferences, refuse a second send right after a first and share through a
 * chooser. The helpers read a row's TextView text, and set a nickname through the CommonDialog
 * that nickBtn opens.
 */
package com.ralrevik;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cymebex.util.CommonDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;

public class CommentTest extends AppTest {

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static void nick(CommentActivity a, String name) {
		click(a, R.id.nickBtn);
		// The cast assumes that nickBtn has just shown a CommonDialog as the latest dialog.
		CommonDialog d = (CommonDialog) ShadowDialog.getLatestDialog();
		d.getEditText().setText(name);
		d.getSureBtn().performClick();
	}

	/** The comments and their count, the send checks, the nickname, sharing and the more panel. */
	@Test
	public void discussionListsSendsAndShares() throws Exception {
		// addPlace stores the place at small offsets below this point. The t_park query, with
		// radius 1000 from near it, is expected to return this place as object 0, and its park_id
		// is used for the comments.
		addPlace("观前街", 31.31, 120.62);
		String id = new JSONObject(post("{\"request_type\":\"t_park\",\"latitude\":\"31.303869\",\"longitude\":\"120.613323\",\"radius\":\"1000\"}"))
				.getJSONArray("objects").getJSONObject(0).getString("park_id");
		post("{\"request_type\":\"t_comment_insert\",\"park_id\":\"" + id + "\",\"content\":\"车位多\",\"nickname\":\"小李\"}");
		post("{\"request_type\":\"t_comment_insert\",\"park_id\":\"" + id + "\",\"content\":\"收费贵\",\"nickname\":\"小王\"}");
		HashMap<String, String> detail = new HashMap<String, String>();
		detail.put("park_id", id);
		final CommentActivity a = open(CommentActivity.class, new Intent().putExtra("park_detail", detail));
		final LinearLayout list = a.findViewById(R.id.listview);
		// Comments arrive after the screen opens, so the main looper is idled until both rows
		// exist.
		assertTrue(idleUntil(() -> list.getChildCount() == 2));
		// The later of the two posted comments is expected at row 1.
		assertEquals("小王", text(list.getChildAt(1), R.id.carFriend));
		assertEquals("收费贵", text(list.getChildAt(1), R.id.textContent));
		// Only the length of the time text, 10 characters, is checked, so the date itself does not
		// matter.
		assertEquals(10, text(list.getChildAt(0), R.id.timeText).length());
		// The title is built as the prefix string, the comment count, then the suffix string.
		assertEquals(a.getString(R.string.comment_title_pre) + 2 + a.getString(R.string.comment_title_end), text(a.getWindow().getDecorView(), R.id.commentTitle));

		click(a, R.id.sendMsg);
		assertTrue(toastShown(a.getString(R.string.comment_content_no_null)));
		View panel = a.findViewById(R.id.messageLayout);
		click(a, R.id.shareBtn);
		assertEquals(View.VISIBLE, panel.getVisibility());
		// A blank nickname is refused with a toast; a real one is then saved under nickName, and
		// the dialog closes.
		nick(a, " ");
		assertTrue(toastShown("请输入信息后再操作"));
		nick(a, "老张");
		assertEquals("老张", a.getSharedPreferences("user", 0).getString("nickName", null));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		TextView edit = a.findViewById(R.id.editText);
		edit.setText("好停车");
		click(a, R.id.sendMsg);
		assertTrue(toastShown(a.getString(R.string.add_comment_content_success)));
		assertTrue(idleUntil(() -> list.getChildCount() == 3));
		assertEquals("老张", text(list.getChildAt(2), R.id.carFriend));
		assertEquals("好停车", text(list.getChildAt(2), R.id.textContent));
		edit.setText("再来一条");
		click(a, R.id.sendMsg);
		// A second send straight after a successful one is refused with comment_too_quick.
		assertTrue(toastShown(a.getString(R.string.comment_too_quick)));

		click(a, R.id.weiboBtn);
		Intent chooser = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		// shareBtn toggles the panel, so the second press hides it again.
		click(a, R.id.shareBtn);
		assertEquals(View.GONE, panel.getVisibility());
		// Opening a new comment screen keeps the saved nickname.
		open(CommentActivity.class, new Intent().putExtra("park_detail", detail));
		assertEquals("老张", a.getSharedPreferences("user", 0).getString("nickName", null));
	}
}
