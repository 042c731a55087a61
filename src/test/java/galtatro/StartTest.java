package galtatro;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.qualeren.tadpolewarGoogle.R;
import org.qualeren.tadpolewarGoogle.TadpoleWar;
import org.robolectric.Robolectric;

public class StartTest extends ScreenTest {

	@Test
	public void communityEntryOpensPhoneAuthOrJoinCheck() throws Exception {
		TadpoleWar game = Robolectric.buildActivity(TadpoleWar.class).setup().get();
		game.findViewById(R.id.game_gl_surfaceview).performClick();
		waitForStarted(game, GaltatroPhoneAuthActivity.class);

		saveAccount("kim", "pw");
		game.findViewById(R.id.game_gl_surfaceview).performClick();
		waitForStarted(game, GaltatroJoinCheckActivity.class);
	}

	@Test
	public void joinCheckLogsInStoresJoinAndOpensCommunity() throws Exception {
		joinAndLogin("kim", "01011112222");
		GaltatroManager.getInstance().setUserAcesToken(null);
		saveAccount("kim", "pw");
		GaltatroJoinCheckActivity check = Robolectric.buildActivity(GaltatroJoinCheckActivity.class).setup().get();

		waitForStarted(check, GaltatroCommunityActivity.class);
		assertEquals(JOINED, prefs().getString("WAGLEISJOIN", ""));
	}

	@Test
	public void joinCheckShowsRefusal() throws Exception {
		joinAndLogin("kim", "01011112222");
		saveAccount("kim", "wrong");
		GaltatroJoinCheckActivity check = Robolectric.buildActivity(GaltatroJoinCheckActivity.class).setup().get();

		waitForDialog("아이디 또는 비밀번호가 맞지 않습니다.");
		assertEquals(null, shadowOf(check).getNextStartedActivity());
	}
}
