package com.belvazo.msdk.sample;

import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the sample as Android would (onCreate through onResume) with the verify stand-in
 * serving, and prints what the screen shows. A launcher, not a test: it asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class SampleLauncher {

	@Test
	public void launch() throws Exception {
		HttpServer server = QuicksdkTest.startVerifyServer();
		SampleActivity activity = Robolectric.buildActivity(SampleActivity.class).setup().get();
		ViewGroup layout = (ViewGroup) activity.status.getParent();
		for (int i = 0; i < layout.getChildCount(); i++) {
			System.out.println(((TextView) layout.getChildAt(i)).getText());
		}
		server.stop(0);
	}
}
