/*
 * Runs a sign-in screen that takes its orientation from the launching intent and finds its views
 * by resource name. It reports back to the caller through result codes. Pressing the submit button
 * shows a loading dialog, then a worker thread checks both fields against local patterns and only
 * then posts them to Xinyd.LOGIN_URL. A reply with error_code 0 stores or refreshes the local
 * XinydUser, makes it Xinyd.XYD_USER_ENTITY, notifies the login listener and closes with result
 * 2003. Every other outcome shows a message and dismisses the dialog.
 */
package com.bravalio.platform.android;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.bravalio.platform.android.model.XinydUser;
import com.bravalio.platform.android.util.XinydToastUtil;
import com.bravalio.platform.android.util.XinydUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends Activity {
	private Button LoginButton;
	private ImageButton back;
	private Context context;
	private ProgressDialog waiting;
	private EditText user_name;
	private EditText password;

	private Dialog waitingDialog;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("oncreate", "oncreate");
		context = this;
		// A negative requested orientation means none was set (unspecified is -1), so only then
		// does the isLandscape extra decide; a missing extra falls back to portrait.
		if (getRequestedOrientation() < 0) {
			super.setRequestedOrientation(getIntent().getBooleanExtra(
					"isLandscape", false) ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
					: ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		this.waitingDialog = XinydUtil.createLoadingDialog(context, null);
		// Window features have to be requested before setContentView, so this call must stay ahead
		// of the layout inflation below.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(getResources().getIdentifier("register", "layout",
				Xinyd.PACKAGE_NAME));
		LoginButton = (Button) findViewById(getResources().getIdentifier(
				"button1", "id", Xinyd.PACKAGE_NAME));
		back = (ImageButton) findViewById(getResources().getIdentifier(
				"login_back", "id", Xinyd.PACKAGE_NAME));

		user_name = (EditText) findViewById(getResources().getIdentifier(
				"editText1", "id", Xinyd.PACKAGE_NAME));
		password = (EditText) findViewById(getResources().getIdentifier(
				"editText2", "id", Xinyd.PACKAGE_NAME));

		setClickListener();
	}

	/**
	 * 实现返回登录
	 */
	public void onBackPressed() {
		// Back press returns 2001 with the launching intent, which the caller can tell apart from
		// 2002 for the on-screen back button and 2003 for a successful sign-in.
		Intent intent = this.getIntent();
		this.setResult(2001, intent);
		this.finish();
	}

	protected void setWaitScreen(boolean set) {

		if (set) {
			waiting = ProgressDialog
					.show(RegisterActivity.this, "", "please wait...");
		} else {
			// Dismissal errors are swallowed and the field is cleared, so calling this with false
			// twice, or before anything was shown, does nothing more.
			try {
				if (waiting != null) {
					waiting.dismiss();
					waiting = null;
				}
			} catch (Exception e) {
			}
		}

	}

	private void setClickListener() {
		back.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent intent = RegisterActivity.this.getIntent();
				RegisterActivity.this.setResult(2002, intent);
				RegisterActivity.this.finish();
			}

		});

		LoginButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				waitingDialog.show();

				new Thread(new Runnable() {
					public void run() {

						Xinyd.clear_cookie();
						String name = user_name.getText().toString();
						String pwd = password.getText().toString();

						// Empty fields are rejected first, each with its own prompt, and each exit
						// path from this thread dismisses waitingDialog so the loading dialog does
						// not stay up.
						if ("".equals(name)) {
							XinydToastUtil.showMessage(context, "請輸入用戶民");
							waitingDialog.dismiss();
						} else if ("".equals(pwd)) {
							XinydToastUtil.showMessage(context, "請輸入密碼");
							waitingDialog.dismiss();

						} 
						else {

							// The name needs at least two characters, starting and ending with a
							// letter or digit, with the listed punctuation allowed only in
							// between: "ab@cd" matches, while "a" and "ab@" do not.
							Pattern p = Pattern
									.compile("[A-Za-z0-9]+[A-Za-z0-9-._@]*[A-Za-z0-9]");
							Matcher m = p.matcher(name);
							if (m.matches()) {

								// The password must be 6 to 15 ASCII letters or digits: "abc123"
								// passes, "abc12" is too short and "abc_123" has a disallowed
								// character.
								Pattern p1 = Pattern
										.compile("[A-Za-z0-9]{6,15}");
								Matcher m1 = p1.matcher(pwd);
								if (m1.matches()) {
									Map<String, String> map = new HashMap<String, String>();

									map.put("login_email", name);
									map.put("password", pwd);
									map.put("uid", "");
									map.put("device_id", Xinyd.IMEI);
									map.put("app_id", Xinyd.APP_ID);

									try {
										String result = XinydUtil.makeRequest(
												Xinyd.LOGIN_URL, map,
												65477);
										JSONObject jsonObject = new JSONObject(
												result);
										int error_code = jsonObject
												.getInt("error_code");
										// Only error_code 0 counts as success and any other code
										// shows the wrong-credentials message; a reply that is not
										// JSON or lacks error_code or uid goes to the
										// JSONException branch instead.
										if (error_code == 0) {
											String user_id = jsonObject
													.getString("uid");
											XinydUser user_e = XinydUtil
													.get_user_by_id(context,
															user_id);
											// A uid with no local record gets a new XinydUser with
											// anonymous value 3 and the current Xinyd QQW values,
											// and is saved; a known uid keeps its stored record
											// and only its sid is set to Xinyd.QQWSID.
											if (user_e == null) {
												XinydUser user = new XinydUser();
												user.setAnonymous(3);
												user.setLogin_email(name);
												user.setUser_id(user_id);
												user.setQQWSID(Xinyd.QQWSID);
												user.setQQWTOKEN(Xinyd.QQWTOKEN);
												user.setQQWUID(Xinyd.QQWUID);
												user.setQQWUNAME(Xinyd.QQWUNAME);
												Xinyd.XYD_USER_ENTITY = user;
												XinydUtil.add_user(context,
														user);
											} else {
												Xinyd.XYD_USER_ENTITY = user_e;
												XinydUtil.update_sid(context,
														user_id, Xinyd.QQWSID);
											}
											if (Xinyd.XYD_LOGIN_LISTENER != null)
												Xinyd.XYD_LOGIN_LISTENER
														.onComplete(
																0,
																"登录成功",
																Xinyd.XYD_USER_ENTITY);
											Intent intent = RegisterActivity.this
													.getIntent();
											RegisterActivity.this.setResult(
													2003, intent);
											((Activity) context).finish();
											waitingDialog.dismiss();
										} else {
											XinydToastUtil.showMessage(context, "用戶名或密碼錯誤");
											waitingDialog.dismiss();
										}
									} catch (IOException exception) {
										exception.printStackTrace();
										XinydToastUtil.showMessage(context,
												"can't connect to server");
										waitingDialog.dismiss();
									} catch (JSONException e) {
										e.printStackTrace();
										XinydToastUtil.showMessage(context,
												"server error");
										waitingDialog.dismiss();
									}
									
								} else {
									XinydToastUtil.showMessage(context, context.getResources().getString(getResources().getIdentifier("com_bravalio_invalidate_password", "string", Xinyd.PACKAGE_NAME)));
									waitingDialog.dismiss();
								}
							
							}else{
								XinydToastUtil.showMessage(context, context.getResources().getString(getResources().getIdentifier("com_bravalio_invalidate_username", "string", Xinyd.PACKAGE_NAME)));
								waitingDialog.dismiss();
							}
							
						}
					}
				}).start();

			}
		});

	}

}
