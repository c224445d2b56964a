/*
 * Opening consent screen. button1 moves on to PermissionActivity and finishes this activity, while
 * button2 exits the whole process. Two text views get link handling so any links in their text
 * respond to taps.
 */
package com.torvovo.trgame;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.torvovo.zqsgr.R;

public class PersonalActivity extends Activity{
	private Button sure;
	private Button none;
	private TextView web;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.persional_layout);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		sure = findViewById(R.id.button1);
		sure.setOnClickListener(new MyClick());
		none = findViewById(R.id.button2);
		none.setOnClickListener(new MyUnClick());
		web = findViewById(R.id.webText);
		// LinkMovementMethod lets taps on links inside the text be handled.
		web.setMovementMethod(LinkMovementMethod.getInstance());
		TextView miWeb = findViewById(R.id.webText2);
		miWeb.setMovementMethod(LinkMovementMethod.getInstance());
		TextView view = findViewById(R.id.textView11);
		FunctionConst _funConst = FunctionConst.getInstance(this);
		Log.d("_funConst","start");
		if (_funConst.miChannel) {
		}
		super.onCreate(savedInstanceState);
	}
	class MyClick implements View.OnClickListener{

		@Override
		public void onClick(View arg0) {
			goPermissionActivity();
		}

	}
	class MyUnClick implements View.OnClickListener{

		@Override
		public void onClick(View arg0) {
			// System.exit(0) ends the whole process, not just this activity.
			System.exit(0);
		}

	}
	private void goPermissionActivity() {
		Intent intent = new Intent(PersonalActivity.this,PermissionActivity.class);
		startActivity(intent);
		finish();
	}
}
