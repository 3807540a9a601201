/*
 * Holds shared helpers: a loading dialog, debug logging, a form POST to the platform server, and a
 * small SQLite store of users. makeRequest builds its Cookie header from the static QQW fields of
 * Xinyd and overwrites them from any Set-Cookie headers in the reply, so requests made one after
 * another carry the newest session. Each database helper opens the database, creates the table if
 * it is missing, and closes the database before it returns.
 */
package com.bravalio.platform.android.util;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.bravalio.platform.android.Xinyd;
import com.bravalio.platform.android.model.XinydUser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

public class XinydUtil {

	/**
	 * This order fixes the cursor indexes that get_user_by_id reads: 0 is user_id and 6 is
	 * qqwuname.
	 */
	private static final String[] USER_COLUMNS = { "user_id", "login_email",
			"anonymous", "qqwsid", "qqwtoken", "qqwuid", "qqwuname" };

	public static Dialog createLoadingDialog(Context context, String msg) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage(msg);
		dialog.setCancelable(false);
		return dialog;
	}

	public static void logd(String tag, String msg) {
		if (Xinyd.DEBUG_MODE)
			Log.d(tag, msg);
	}

	/**
	 * Posts the params and the request code to the platform server with the session cookies, keeps
	 * the QQW cookies it sets and returns its reply.
	 */
	public static String makeRequest(String url, Map<String, String> params,
			int requestCode) throws IOException {
		// request_code always comes first and unencoded, and params with a null value are left
		// out; code 5 with {a="x y", b=null} gives "request_code=5&a=x+y".
		StringBuilder body = new StringBuilder("request_code=" + requestCode);
		for (Map.Entry<String, String> e : params.entrySet()) {
			if (e.getValue() != null)
				body.append('&').append(URLEncoder.encode(e.getKey(), "UTF-8"))
						.append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded; charset=UTF-8");
			// Null session fields are sent as empty values, for example "QQWSID=; QQWTOKEN=; ..."
			// before any login.
			conn.setRequestProperty("Cookie", "QQWSID=" + value(Xinyd.QQWSID)
					+ "; QQWTOKEN=" + value(Xinyd.QQWTOKEN) + "; QQWUID="
					+ value(Xinyd.QQWUID) + "; QQWUNAME=" + value(Xinyd.QQWUNAME));
			OutputStream out = conn.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			// On an HTTP error status getInputStream throws IOException, so the caller gets the
			// exception and no cookies from that reply are kept.
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;)
				reply.write(buf, 0, n);
			in.close();
			// The status line appears under a null key, which equalsIgnoreCase rejects; only the
			// name=value part before the first ';' of each cookie is passed on, so attributes such
			// as Path are dropped.
			for (Map.Entry<String, List<String>> h : conn.getHeaderFields().entrySet()) {
				if ("Set-Cookie".equalsIgnoreCase(h.getKey())) {
					for (String cookie : h.getValue())
						keep_cookie(cookie.split(";")[0]);
				}
			}
			logd("XinydUtil", requestCode + " -> " + reply.toString("UTF-8"));
			return reply.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}

	private static String value(String v) {
		return v == null ? "" : v;
	}

	private static void keep_cookie(String pair) {
		int eq = pair.indexOf('=');
		// "QQWSID=abc" sets Xinyd.QQWSID to "abc". With no '=', eq is -1, so name is empty and
		// nothing changes; cookies with any other name are ignored.
		String name = pair.substring(0, eq < 0 ? 0 : eq).trim();
		String v = pair.substring(eq + 1).trim();
		if ("QQWSID".equals(name))
			Xinyd.QQWSID = v;
		else if ("QQWTOKEN".equals(name))
			Xinyd.QQWTOKEN = v;
		else if ("QQWUID".equals(name))
			Xinyd.QQWUID = v;
		else if ("QQWUNAME".equals(name))
			Xinyd.QQWUNAME = v;
	}

	private static SQLiteDatabase open_db(Context context) {
		SQLiteDatabase db = context.openOrCreateDatabase("xinyd_user.db",
				Context.MODE_PRIVATE, null);
		// IF NOT EXISTS lets this run on every open. user_id as primary key is what lets add_user
		// replace an existing row.
		db.execSQL("CREATE TABLE IF NOT EXISTS xyd_user (user_id TEXT PRIMARY KEY,"
				+ " login_email TEXT, anonymous INTEGER, qqwsid TEXT, qqwtoken TEXT,"
				+ " qqwuid TEXT, qqwuname TEXT)");
		return db;
	}

	/**
	 * The locally stored user with this uid, or null when there is none.
	 */
	public static XinydUser get_user_by_id(Context context, String uid) {
		SQLiteDatabase db = open_db(context);
		Cursor c = db.query("xyd_user", USER_COLUMNS, "user_id = ?",
				new String[] { uid }, null, null, null);
		try {
			// The finally block closes both cursor and database on every path, the null return
			// included.
			if (!c.moveToFirst())
				return null;
			XinydUser user = new XinydUser();
			user.setUser_id(c.getString(0));
			user.setLogin_email(c.getString(1));
			user.setAnonymous(c.getInt(2));
			user.setQQWSID(c.getString(3));
			user.setQQWTOKEN(c.getString(4));
			user.setQQWUID(c.getString(5));
			user.setQQWUNAME(c.getString(6));
			return user;
		} finally {
			c.close();
			db.close();
		}
	}

	public static void add_user(Context context, XinydUser user) {
		ContentValues values = new ContentValues();
		values.put("user_id", user.getUser_id());
		values.put("login_email", user.getLogin_email());
		values.put("anonymous", user.getAnonymous());
		values.put("qqwsid", user.getQQWSID());
		values.put("qqwtoken", user.getQQWTOKEN());
		values.put("qqwuid", user.getQQWUID());
		values.put("qqwuname", user.getQQWUNAME());
		SQLiteDatabase db = open_db(context);
		// A second add with the same user_id overwrites the whole row instead of failing.
		db.insertWithOnConflict("xyd_user", null, values,
				SQLiteDatabase.CONFLICT_REPLACE);
		db.close();
	}

	public static void update_sid(Context context, String uid, String sid) {
		ContentValues values = new ContentValues();
		values.put("qqwsid", sid);
		SQLiteDatabase db = open_db(context);
		// Only qqwsid changes; an unknown uid updates no rows and nothing reports it.
		db.update("xyd_user", values, "user_id = ?", new String[] { uid });
		db.close();
	}
}
