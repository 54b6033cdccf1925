/*
 * Checks a login token with the game's server and hands the answer back on the main thread.
 * verifyTokenRequst reads the verify URL from the app's manifest meta-data. It POSTs the two
 * values as an urlencoded form from a new background thread. It then posts the outcome through a
 * Handler on the main looper, where any wait dialog is also dismissed. A 200 answer passes the
 * whole body as success; any other status or any exception becomes an error message.
 */
package com.belvazo.msdk.api;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

/**
 * Requests to the game's server. The login-verify URL is the app manifest's
 * <meta-data android:name="belvazo.verify_url">.
 */
public class MRequestManager {

	public static final String VERIFY_URL_KEY = "belvazo.verify_url";

	private final Context context;
	/**
	 * Bound to the main looper, so the callback and dismiss() run on the UI thread whichever
	 * thread finished the request.
	 */
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public MRequestManager(Context context) {
		this.context = context;
	}

	/** POSTs pdata and ptoken off the main thread; the callback runs on the main thread. */
	public void verifyTokenRequst(final String pdata, final String ptoken,
			final MRequestCallBack callBack, boolean showDialog) {
		// ProgressDialog.show runs before the thread starts, so this method has to be called from
		// a thread with a looper, normally the main one.
		final ProgressDialog dialog = showDialog ? ProgressDialog.show(context, null, "请稍候...") : null;
		new Thread(new Runnable() {
			@Override
			public void run() {
				String content = null;
				String error = null;
				try {
					String url = context.getPackageManager().getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA).metaData.getString(VERIFY_URL_KEY);
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setRequestMethod("POST");
					conn.setDoOutput(true);
					conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
					String form = "pdata=" + URLEncoder.encode(pdata, "UTF-8") + "&ptoken="
							+ URLEncoder.encode(ptoken == null ? "" : ptoken, "UTF-8");
					try (OutputStream out = conn.getOutputStream()) {
						out.write(form.getBytes("UTF-8"));
					}
					int status = conn.getResponseCode();
					if (status == HttpURLConnection.HTTP_OK) {
						try (Scanner in = new Scanner(conn.getInputStream(), "UTF-8")) {
							// With the \A delimiter, next() returns the whole stream as one token;
							// an empty body has no token and becomes "" instead of throwing.
							content = in.useDelimiter("\\A").hasNext() ? in.next() : "";
						}
					} else {
						error = "HTTP " + status;
					}
					conn.disconnect();
				} catch (Exception e) {
					// String.valueOf keeps errorMsg non-null even for an exception with no
					// message, because a null errorMsg would be read as success below.
					error = String.valueOf(e.getMessage());
				}
				final String result = content;
				final String errorMsg = error;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (dialog != null) {
							dialog.dismiss();
						}
						if (errorMsg == null) {
							callBack.onRequestSuccess(result);
						} else {
							callBack.onRequestError(errorMsg);
						}
					}
				});
			}
		}).start();
	}
}
