package galtatro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.qualeren.tadpolewarGoogle.R;
import org.qualeren.tadpolewarGoogle.TadpoleWar;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app under Robolectric, its host here, against the server at galtatro.server (default
 * http://localhost:8080/): creates TadpoleWar, clicks its community entry and prints the screen that
 * opens. Run by the README's start command, not by the test suite.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

	@Test
	@SuppressWarnings("unchecked")
	public void start() throws Exception {
		TadpoleWar game = Robolectric.buildActivity(TadpoleWar.class).setup().get();
		game.findViewById(R.id.game_gl_surfaceview).performClick();
		Intent intent = shadowOf(game).getNextStartedActivity();
		Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		Robolectric.buildActivity(screen, intent).setup();
		System.out.println("TadpoleWar's community entry opened " + screen.getSimpleName());
	}
}
