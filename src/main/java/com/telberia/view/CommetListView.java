/*
 * Builds one comment row by inflating one of two item layouts into itself, chosen by the parity of
 * id: even uses commet_list_item_1 and odd uses commet_list_item_2. It then fills in the nickname,
 * time and content text.
 */
package com.telberia.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrevik.R;

public class CommetListView extends LinearLayout{

	private TextView carFriend = null;
	private TextView timeText = null;
	private TextView textContent = null;
	public CommetListView(Context context,int id,String friend,String time,String content) {
		super(context);
		LayoutInflater li = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		if(id%2==0)
			li.inflate(R.layout.commet_list_item_1, this, true);
		else
			li.inflate(R.layout.commet_list_item_2, this, true);
		// Both layouts must contain the carFriend, timeText and textContent views, or these
		// lookups return null.
		carFriend = (TextView) findViewById(R.id.carFriend);
		carFriend.setText(friend);
		timeText = (TextView) findViewById(R.id.timeText);
		timeText.setText(time);
		textContent = (TextView) findViewById(R.id.textContent);
		textContent.setText(content);
	}
}
