/*
 * Reaches the upload form as a user would: opens the tab screen at a fixed position, clicks its
 * upload button and opens the activity that the click started. One test submits with each required
 * field empty in turn and expects the matching toast. The other fills the form, expects the
 * success toast and then finds the new place in the parking list.
 */
package com.ralrevik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cymebex.fusion.Variable;

import org.junit.Test;

public class UploadTest extends AppTest {

	/**
	 * Used both for the intent extras and as the user's position, so the uploaded place lies at
	 * distance 0 from where the list is opened.
	 */
	static final double LAT = 31.3118, LON = 120.6178;

	Intent at(Class<?> cls) {
		return new Intent(main, cls).putExtra("latitude", LAT).putExtra("longitude", LON);
	}

	UploadActivity openUpload() {
		ParkListActivity tabs = open(ParkListActivity.class, at(ParkListActivity.class));
		click(tabs, R.id.near_park_home_button);
		// Takes the intent Robolectric recorded for the click. If the click started nothing, this
		// is null and the next line throws NullPointerException.
		Intent i = shadowOf((android.app.Activity) tabs).getNextStartedActivity();
		assertEquals(UploadActivity.class.getName(), i.getComponent().getClassName());
		return open(UploadActivity.class, i);
	}

	static void type(UploadActivity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** An empty (or blank) position, number or fee is refused with its toast. */
	@Test
	public void emptyFieldsAreRefused() throws Exception {
		UploadActivity up = openUpload();
		int[] fields = { R.id.park_position_edit, R.id.park_num_edit, R.id.park_fee_edit };
		int[] toasts = { R.string.upload_position_is_null, R.string.upload_num_is_null, R.string.upload_fee_is_null };
		// Blank spaces count as empty. Each pass clicks submit, expects the toast for the first
		// field that is still empty, then fills that field with "1" so the next pass reaches the
		// next field.
		type(up, R.id.park_position_edit, "  ");
		for (int i = 0; i < 3; i++) {
			click(up, R.id.up_submit_button);
			assertTrue(toastShown(up.getString(toasts[i])));
			type(up, fields[i], "1");
		}
	}

	/** A filled form is uploaded at the user's position and then listed near it. */
	@Test
	public void uploadedPlaceIsListed() throws Exception {
		Variable.LATITUDE = LAT;
		Variable.LONGITUDE = LON;
		UploadActivity up = openUpload();
		type(up, R.id.park_position_edit, "园区停车场");
		type(up, R.id.park_num_edit, "50");
		type(up, R.id.park_fee_edit, "免费");
		click(up, R.id.up_submit_button);
		assertTrue(toastShown(up.getString(R.string.upload_park_is_success)));

		ParkingListActivity list = open(ParkingListActivity.class, at(ParkingListActivity.class));
		final ListView lv = (ListView) list.findViewById(R.id.near_park_list);
		// The rows appear only after the list loads. idleUntil runs the looper until exactly one
		// row is present.
		assertTrue(idleUntil(() -> lv.getChildCount() == 1));
		assertEquals("园区停车场", ((TextView) lv.findViewById(R.id.list_row_name)).getText().toString());
		assertEquals("50位", ((TextView) lv.findViewById(R.id.list_row_number)).getText().toString());
		assertEquals("免费", ((TextView) lv.findViewById(R.id.list_row_money)).getText().toString());
		// Shows "0米" because the place was stored at LAT/LON and the list is opened at the same
		// point.
		assertEquals("0米", ((TextView) lv.findViewById(R.id.list_row_distance)).getText().toString());
	}
}
