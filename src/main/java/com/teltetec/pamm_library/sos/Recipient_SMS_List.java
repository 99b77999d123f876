/*
 * Lets the user edit the list of SOS phone numbers stored in preferences under the key SMSDATA.
 * The list loaded in onCreate backs the adapter directly, so every edit changes mSaveData. save
 * then writes the whole list back and refreshes the view.
 */
package com.teltetec.pamm_library.sos;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.teltetec.pamm_library.R;

import java.util.ArrayList;

/**
 * The SOS recipients: the numbers kept under "SMSDATA"; a typed number is added, a long press
 * removes one.
 */
public class Recipient_SMS_List extends Activity {

	sharedpreferences_set shared_save = new sharedpreferences_set();
	ArrayList<String> mSaveData;
	ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sos_recipient_list);

		mSaveData = shared_save.getStringArrayPref(this, "SMSDATA");
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, mSaveData);
		ListView list = findViewById(R.id.list_number);
		list.setAdapter(adapter);

		final EditText number = findViewById(R.id.edit_number);
		Button add = findViewById(R.id.btn_add);
		add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String value = number.getText().toString().trim();
				// Blank or whitespace-only input only shows a toast. Duplicates are not checked,
				// so the same number can be added twice.
				if (value.length() == 0) {
					Toast.makeText(Recipient_SMS_List.this, "번호를 입력해 주세요.", Toast.LENGTH_SHORT).show();
					return;
				}
				mSaveData.add(value);
				save();
				number.setText("");
			}
		});

		list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes mSaveData directly because the adapter shows that same list in
				// the same order. Returning true consumes the long press.
				mSaveData.remove(position);
				save();
				return true;
			}
		});
	}

	void save() {
		shared_save.setStringArrayPref(this, "SMSDATA", mSaveData);
		adapter.notifyDataSetChanged();
	}
}
