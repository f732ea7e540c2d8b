/*
 * Opens ParkDetailActivity with a hand-built park_detail map and checks its labels, its rating
 * dialog and its correction dialogs against the local park server. detail posts the place first,
 * and that place is expected to get id 1, while id 99 names no posted place. parks queries the
 * server at exactly the point addPlace stored, with radius 500, and returns the raw reply, which
 * is searched for the changed fields. dialog clears toasts and taps a row's control; given input,
 * it fills jiu_cuo_edit and presses dafen.
 */
package com.ralrevik;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ParkDetailTest extends AppTest {

	private ParkDetailActivity detail(String id, String score) throws Exception {
		addPlace("观前街", 31.31, 120.62);
		HashMap<String, Object> m = new HashMap<String, Object>();
		// The keys these tests do not check are filled with empty strings.
		for (String k : "park_photo distance user_account longitude latitude qq distance1".split(" ")) {
			m.put(k, "");
		}
		m.put("position", "观前街");
		m.put("declaration", "地下");
		// A car count of -1 is expected to read 不详 on the screen.
		m.put("car_numer", "-1");
		m.put("score", score);
		m.put("parking_rate", "5元/小时");
		m.put("park_id", id);
		m.put("memo", "观前街入口");
		m.put("user_name", "张三");
		return open(ParkDetailActivity.class, new Intent().putExtra("park_detail", m));
	}

	private String parks() throws Exception {
		// The same offsets as addPlace put the query on the stored point: 120.62 - 0.006677 =
		// 120.613323 and 31.31 - 0.006131 = 31.303869.
		return post("{\"request_type\":\"t_park\",\"longitude\":\"" + (120.62 - 0.006677) + "\",\"latitude\":\""
				+ (31.31 - 0.006131) + "\",\"radius\":\"500\"}");
	}

	private static String text(ParkDetailActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static Dialog dialog(ParkDetailActivity a, int control, String input) {
		// Resetting keeps a toast from an earlier step from passing a later check.
		ShadowToast.reset();
		click(a, control);
		Dialog d = ShadowDialog.getLatestDialog();
		if (input != null) {
			((EditText) d.findViewById(R.id.jiu_cuo_edit)).setText(input);
			d.findViewById(R.id.dafen).performClick();
		}
		return d;
	}

	/** The place's fields, its score as a word and a bar, and the photo row's toast. */
	@Test
	public void showsFieldsAndScore() throws Exception {
		ParkDetailActivity a = detail("1", "");
		assertEquals("观前街", text(a, R.id.park_postion));
		assertEquals("张三", text(a, R.id.park_up_title_name));
		assertEquals("地下", text(a, R.id.park_up_declation_text));
		assertEquals("观前街入口", text(a, R.id.l3_position_text));
		// An empty score and an empty photo both read 暂无.
		assertEquals("不详", text(a, R.id.l4_num_text));
		assertEquals("5元/小时", text(a, R.id.l5_fee_text));
		assertEquals("暂无", text(a, R.id.l6_photo_text));
		assertEquals("暂无", text(a, R.id.l2_comment_text));
		click(a, R.id.l6_photo_control_img);
		assertEquals("此功能尚未开通", ShadowToast.getTextOfLatestToast());

		// Score "4" reads 不错 and picks the bottom_bar_3 bar image.
		a = detail("1", "4");
		assertEquals("不错", text(a, R.id.l2_comment_text));
		ImageView bar = (ImageView) a.findViewById(R.id.l2_comment_img_pic);
		assertEquals(R.drawable.bottom_bar_3, shadowOf(bar.getDrawable()).getCreatedFromResId());
	}

	/** Rating: no choice is refused, a choice reaches the server, an unknown place fails. */
	@Test
	public void rating() throws Exception {
		ParkDetailActivity a = detail("1", "");
		// Pressing dafen with no choice made is refused with a toast.
		dialog(a, R.id.l2_comment_control_img, null).findViewById(R.id.dafen).performClick();
		assertEquals("请选择一项之后进行操作", ShadowToast.getTextOfLatestToast());
		Dialog d = dialog(a, R.id.l2_comment_control_img, null);
		d.findViewById(R.id.tab_bucuo).performClick();
		d.findViewById(R.id.dafen).performClick();
		assertTrue(toastShown(a.getString(R.string.da_fen_success)));
		// Choosing tab_bucuo is expected to send score 4, which then shows in the server's reply.
		assertTrue(parks().contains("\"score\":\"4\""));

		// Rating a park_id the server lacks ends in da_fen_false.
		a = detail("99", "");
		d = dialog(a, R.id.l2_comment_control_img, null);
		d.findViewById(R.id.tab_hencha).performClick();
		d.findViewById(R.id.dafen).performClick();
		assertTrue(toastShown(a.getString(R.string.da_fen_false)));
	}

	/** Corrections of position, number and fee: empty is refused, text changes the server's place. */
	@Test
	public void corrections() throws Exception {
		ParkDetailActivity a = detail("1", "");
		dialog(a, R.id.l3_position_control_img, " ");
		assertEquals("请输入信息后再操作", ShadowToast.getTextOfLatestToast());
		int[] rows = { R.id.l3_position_control_img, R.id.l4_num_control_img, R.id.l5_fee_control_img };
		String[] sent = { "\"position\":\"石路\"", "\"car_numer\":\"50\"", "\"parking_rate\":\"8元\"" };
		for (int i = 0; i < rows.length; i++) {
			// Index 3 of the split is the value: "\"car_numer\":\"50\"" splits into "",
			// "car_numer", ":", "50", so 50 is typed.
			dialog(a, rows[i], sent[i].split("\"")[3]);
			assertTrue(toastShown(a.getString(R.string.jiu_cuo_success)));
			// Each correction must show in the server's reply as the new field value.
			assertTrue(parks().contains(sent[i]));
		}
	}
}
