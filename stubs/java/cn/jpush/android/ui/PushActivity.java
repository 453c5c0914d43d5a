package cn.jpush.android.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Stand-in for JPush's push page (the push service is not rebuilt): shows the pushed message it
 * was started with.
 */
public class PushActivity extends Activity {

	public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView message = new TextView(this);
		message.setText(getIntent().getStringExtra(EXTRA_MESSAGE));
		setContentView(message);
	}
}
