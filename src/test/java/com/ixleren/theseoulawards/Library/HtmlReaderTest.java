package com.ixleren.theseoulawards.Library;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.ixleren.theseoulawards.AppHost;
import com.ixleren.theseoulawards.R;
import com.ixleren.theseoulawards.StandInServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;

/** The rules of HtmlReader.StringToJSON, through requests of AsyncThread where the server shows them. */
@RunWith(RobolectricTestRunner.class)
public class HtmlReaderTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void stringToJsonWrapsRepliesWithTheirCode() throws Exception {
		StandInServer.start();
		// an array reply stays an array
		JSONObject domains = request(R.string.Function_white_address, new JSONObject(), "GET");
		assertEquals(200, domains.getInt("ResponseCode"));
		assertEquals(new JSONArray(AppHost.api("GET", "/api/white_address", null, null)).toString(),
				domains.getJSONArray("Data").toString());
		// an object reply stays an object
		JSONObject config = request(R.string.Function_config, new JSONObject(), "GET");
		assertEquals("1.0", config.getJSONObject("Data").getJSONObject("Version").getString("Version_Android"));
		// a refusal is wrapped with its own code
		JSONObject refused = request(R.string.Function_login_email,
				new JSONObject().put("Email", "nobody@gmail.com").put("Password", "wrong1"), "POST");
		assertEquals(400, refused.getInt("ResponseCode"));
		assertEquals(-400, refused.getJSONObject("Data").getInt("code"));

		// no server answers 204 or an empty body: the rules are called directly
		Method stringToJson = HtmlReader.class.getDeclaredMethod("StringToJSON", String.class, int.class);
		stringToJson.setAccessible(true);
		assertEquals("{\"ResponseCode\":204,\"Data\":[]}", stringToJson.invoke(null, "", 204));
		assertEquals("", stringToJson.invoke(null, "", 200));
	}

	private JSONObject request(int url, JSONObject form, String method) throws Exception {
		final AsyncThread thread = new AsyncThread(app, app.getString(url), form, () -> { }, method);
		thread.execute();
		AppHost.idleUntil("the reply", () -> thread.getThreadData() != null);
		return new JSONObject(thread.getThreadData());
	}
}
