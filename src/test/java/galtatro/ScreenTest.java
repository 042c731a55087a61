package galtatro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Runs each test against a new server of stubs/ on a free port, with GaltatroManager pointed at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTest {
	/** encrypt_sha1("TRUE"): the join mark that the join check stores and the community reads */
	static final String JOINED = "fddf1df7c30cac7908d10246256efd264ce7aa32";

	/** The base class's dialog when no reply came. */
	static final String NETWORK_FAILURE = "네트워크 상태가 불안정 합니다.\n잠시후 다시 시도해 주세요.";

	private Process _server;

	@Before
	public void startServer() throws Exception {
		int port;
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		_server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/GaltatroServer.java",
				Integer.toString(port)).redirectErrorStream(true).start();
		// its first line says that it listens
		new BufferedReader(new InputStreamReader(_server.getInputStream())).readLine();
		System.setProperty("galtatro.server", "http://localhost:" + port + "/");
	}

	@After
	public void stopServer() {
		_server.destroy();
	}

	/** Runs the main looper while the screens' background work goes on, until the condition holds. */
	static void waitUntil(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 2000; i++) {
			shadowMainLooper().idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(5);
		}
		fail("timed out");
	}

	/** Points GaltatroManager at a port where nothing listens, and returns the address it had. */
	static String pointAtNoServer() throws IOException {
		String server = System.getProperty("galtatro.server");
		try (ServerSocket closed = new ServerSocket(0)) {
			System.setProperty("galtatro.server", "http://localhost:" + closed.getLocalPort() + "/");
		}
		return server;
	}

	static Intent waitForStarted(Activity from, Class<?> screen) throws Exception {
		waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** The message of the latest dialog shown, a progress dialog's included. */
	static String dialogMessage() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog == null ? null : shadowOf(dialog).getMessage().toString();
	}

	static void waitForDialog(String message) throws Exception {
		waitUntil(() -> message.equals(dialogMessage()));
	}

	static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	static int shownImage(View view) {
		return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
	}

	static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	/** Joins a member (password "pw") through the manager and logs in as it. */
	static void joinAndLogin(String id, String phone) throws Exception {
		GaltatroManager manager = GaltatroManager.getInstance();
		assertEquals(0, new JSONObject(manager.galtatroJoin(id, "pw", id + "@mail.com", phone, "")).getInt("resultCode"));
		assertEquals(0, new JSONObject(manager.login(id, "pw")).getInt("resultCode"));
	}

	static void write(String contents, String parentId) throws Exception {
		String result = GaltatroManager.getInstance().galtatroWrite(contents, parentId, parentId);
		assertEquals(0, new JSONObject(result).getInt("resultCode"));
	}

	/** The app's preferences, which hold the saved account and the join mark. */
	static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("Preference", Context.MODE_PRIVATE);
	}

	static void saveAccount(String id, String password) {
		prefs().edit().putString("ID", id).putString("PASSWORD", password).commit();
	}
}
