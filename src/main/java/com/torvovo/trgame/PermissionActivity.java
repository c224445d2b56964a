/*
 * Asks for phone-state, storage and log permissions before starting TRGame. onCreate shows the
 * layout and then calls getPermission. If both checked permissions are already granted, the game
 * starts at once; otherwise all three are requested under code 10. The result handler starts the
 * game once the first permission is granted. If it is refused, the handler shows a dialog that
 * either requests again or records the permission flags in FunctionConst and starts the game
 * anyway.
 */
package com.torvovo.trgame;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.torvovo.zqsgr.R;

public class PermissionActivity extends Activity{
	private Button sure;
	PermissionActivity instance;
	/**
	 * Static, and reassigned on each onCreate. onRequestPermissionsResult and the dialog listeners
	 * use it to save the flags.
	 */
	public static FunctionConst funConst;

	@Override
	public void onCreate(Bundle savedInstanceState){
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.permission_layout);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		sure = findViewById(R.id.button);
		sure.setOnClickListener(new MyClick());
		instance = this;
		funConst = FunctionConst.getInstance(this);
		// getPermission runs after super.onCreate and may start TRGame and finish this activity
		// straight away.
		super.onCreate(savedInstanceState);
		getPermission();
	}
	class MyClick implements View.OnClickListener{

		@Override
		public void onClick(View arg0) {
			goTRGame();
		}

	}
	private void goTRGame() {
		Intent intent = new Intent(PermissionActivity.this,TRGame.class);
		startActivity(intent);
		finish();
	}
	private void getPermission() {
		try{
			Log.d("init set", "set1");
			// Only READ_PHONE_STATE and WRITE_EXTERNAL_STORAGE are checked here, although
			// READ_LOGS is also requested below.
			if (ContextCompat.checkSelfPermission(instance, Manifest.permission.
					READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
					&& ContextCompat.checkSelfPermission(instance, Manifest.permission.
					WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
				goTRGame();
			}else{
				Log.d("init set", "set3");
				ActivityCompat.requestPermissions(instance, new String[]{Manifest.permission.
						READ_PHONE_STATE,Manifest.permission.
						WRITE_EXTERNAL_STORAGE,Manifest.permission.
						READ_LOGS}, 10);
			}
		}catch (Exception e){
			ActivityCompat.requestPermissions(instance, new String[]{Manifest.permission.
					READ_PHONE_STATE,Manifest.permission.
					WRITE_EXTERNAL_STORAGE,Manifest.permission.
					READ_LOGS}, 10);
		}
	}
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
	                                       int[] grantResults) {
		switch(requestCode){
			case 10:
				// Only grantResults[0], the READ_PHONE_STATE result, decides the branch; the other
				// results are not read.
				if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
					funConst.SaveInfo(instance, "NeedPermission", true);
					funConst.SaveInfo(instance, "DontNeedPermission", true);
					funConst.NeedPermission = true;
					funConst.DontNeedPermission = true;
					goTRGame();
				}else{
					AlertDialog.Builder builder = new AlertDialog.Builder(PermissionActivity.this);
					builder.setIcon(null);
					builder.setTitle("提示：");
					builder.setMessage("为了获得更好的游戏体验，我们需要获取您的访问权限，如果点击\"取消\"则会影响到您游戏的体验，是否需要重新申请权限?");
					builder.setPositiveButton("确定",
		                   new DialogInterface.OnClickListener() {
			                   @Override
			                   public void onClick(DialogInterface dialog, int which) {
				                   ActivityCompat.requestPermissions(instance, new String[]{Manifest.permission.
						                   READ_PHONE_STATE,Manifest.permission.
						                   WRITE_EXTERNAL_STORAGE,Manifest.permission.
						                   READ_LOGS}, 10);
			                   }
						   });
					builder.setNegativeButton("取消",
		  					new DialogInterface.OnClickListener() {
		  						@Override
		  						public void onClick(DialogInterface dialog, int which) {
		  							// Cancelling saves the same flags as a grant, so the game
		  							// starts either way.
		  							funConst.SaveInfo(instance, "NeedPermission", true);
		  							funConst.SaveInfo(instance, "DontNeedPermission", true);
		  							funConst.NeedPermission = true;
		  							funConst.DontNeedPermission = true;
		  							goTRGame();
		  						}
		  					});
					builder.show();
				}
		}
	}
}
