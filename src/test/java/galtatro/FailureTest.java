package galtatro;

import static org.junit.Assert.assertEquals;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.app.AlertDialog;
import android.content.Intent;

import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class FailureTest extends ScreenTest {

	private static void openAgreements() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GaltatroClusInfoActivity.class);
		Robolectric.buildActivity(GaltatroClusInfoActivity.class, intent).setup();
	}

	@Test
	public void noServerShowsNetworkDialog() throws Exception {
		pointAtNoServer();
		openAgreements();
		waitForDialog(NETWORK_FAILURE);
	}

	@Test
	public void cancellingProgressAbortsRequest() throws Exception {
		try (ServerSocket silent = new ServerSocket(0)) {
			System.setProperty("galtatro.server", "http://localhost:" + silent.getLocalPort() + "/");
			silent.setSoTimeout(10000);
			openAgreements();
			Socket request = silent.accept();
			AlertDialog progress = ShadowAlertDialog.getLatestAlertDialog();
			progress.cancel();
			shadowMainLooper().idle();

			// the aborted request closes its connection: its bytes are followed by the end
			request.setSoTimeout(10000);
			InputStream in = request.getInputStream();
			while (in.read() != -1) {
			}
			waitUntil(() -> !progress.isShowing());
			assertEquals(progress, ShadowAlertDialog.getLatestAlertDialog());
		}
	}
}
