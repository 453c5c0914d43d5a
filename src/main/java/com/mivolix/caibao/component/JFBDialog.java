/*
 * Themed dialog that shows one amount string in two text views, with two buttons: one closes the
 * dialog and also finishes the activity passed in, the other only closes the dialog.
 */
package com.mivolix.caibao.component;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mivolix.caibao.R;

public class JFBDialog extends Dialog implements
		android.view.View.OnClickListener {

	private Activity mActivity;
	private String jfbNum;
	private TextView jfb_num_1, jfb_num_2;
	private Button jxxb_btn,my_jb_btn;

	public JFBDialog(Activity context, int theme, String jfbNum) {
		super(context, theme);
		this.mActivity = context;
		this.jfbNum = jfbNum;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		setContentView(R.layout.activity_jfb_dialog);
		// Views are looked up after setContentView, since findViewById searches the layout set
		// just above.
		jfb_num_1 = (TextView) findViewById(R.id.jfb_num_1);
		jfb_num_2 = (TextView) findViewById(R.id.jfb_num_2);
		jxxb_btn = (Button) findViewById(R.id.jxxb_btn);
		my_jb_btn = (Button) findViewById(R.id.my_jb_btn);
		
		jfb_num_1.setText(jfbNum);
		jfb_num_2.setText(jfbNum);
		
		jxxb_btn.setOnClickListener(this);
		my_jb_btn.setOnClickListener(this);
		
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onClick(View v) {
		// Clicks from any other view id do nothing.
		switch (v.getId()) {
		case R.id.jxxb_btn:
			dismiss();
			mActivity.finish();
			break;
		case R.id.my_jb_btn:
			dismiss();
			break;
		}

	}
}
