package galtatro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.qualeren.tadpolewarGoogle.R;
import org.qualeren.tadpolewarGoogle.TadpoleWar;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class CommunityTest extends ScreenTest {

	private static final String WELCOME = "번식전쟁 모임에 가입해주셔서 감사합니다. 지급된 브로콜리 10개는 콜로세움을 통해 확인 가능합니다.";

	@Test
	public void timelineListsPagesWelcomesOnceAndCloses() throws Exception {
		joinAndLogin("lead", "01000000001");
		write("첫 글", null);
		write("댓글", "1");
		joinAndLogin("member", "01000000002");
		for (int i = 1; i <= 10; i++) {
			write("글 " + i, null);
		}
		prefs().edit().putString("WAGLEISJOIN", JOINED).commit();
		GaltatroCommunityActivity.isShowBro = false;
		GaltatroCommunityActivity community = Robolectric.buildActivity(GaltatroCommunityActivity.class).setup().get();
		assertEquals(WELCOME, ShadowToast.getTextOfLatestToast());

		ListView list = community.findViewById(R.id.listView);
		// ten rows and the "more" footer
		waitUntil(() -> list.getAdapter().getCount() == 11);
		View newest = row(list, 0);
		assertEquals("member", text(newest.findViewById(R.id.nicknameTextView)));
		assertEquals("글 10", text(newest.findViewById(R.id.contentTextView)));
		assertFalse(text(newest.findViewById(R.id.dateTextView)).isEmpty());
		assertEquals(View.GONE, newest.findViewById(R.id.headWritinImageView).getVisibility());
		assertEquals(View.GONE, newest.findViewById(R.id.commentLayout).getVisibility());
		assertEquals(R.drawable.empty_user, shownImage(newest.findViewById(R.id.userImageView)));

		// a page that gets no reply leaves "more" working
		String server = pointAtNoServer();
		row(list, 10).findViewById(R.id.moreButton).performClick();
		waitForDialog(NETWORK_FAILURE);
		System.setProperty("galtatro.server", server);
		row(list, 10).findViewById(R.id.moreButton).performClick();
		waitUntil(() -> list.getAdapter().getCount() == 12);
		View oldest = row(list, 10);
		assertEquals("첫 글", text(oldest.findViewById(R.id.contentTextView)));
		assertEquals(View.VISIBLE, oldest.findViewById(R.id.headWritinImageView).getVisibility());
		assertEquals(View.VISIBLE, oldest.findViewById(R.id.commentLayout).getVisibility());
		assertEquals("달린글 1", text(oldest.findViewById(R.id.commentCountTextView)));

		Robolectric.buildActivity(GaltatroCommunityActivity.class).setup();
		assertEquals(1, ShadowToast.shownToastCount());

		community.findViewById(R.id.closebutton).performClick();
		waitForStarted(community, TadpoleWar.class);
	}

	@Test
	public void postDetailShowsPostAndPagesReplies() throws Exception {
		joinAndLogin("lead", "01000000001");
		write("질문", null);
		for (int i = 1; i <= 11; i++) {
			write("답 " + i, "1");
		}
		GaltatroCommunityActivity community = Robolectric.buildActivity(GaltatroCommunityActivity.class).setup().get();
		ListView list = community.findViewById(R.id.listView);
		waitUntil(() -> list.getAdapter().getCount() == 2);
		list.performItemClick(row(list, 0), 0, 0);
		Intent intent = waitForStarted(community, GaltatroUserMoreInfoActivity.class);

		GaltatroUserMoreInfoActivity detail = Robolectric.buildActivity(GaltatroUserMoreInfoActivity.class, intent).setup().get();
		ListView replies = detail.findViewById(R.id.listView);
		// the post's header, ten replies and the "more" footer
		waitUntil(() -> replies.getAdapter().getCount() == 12);
		View header = row(replies, 0);
		assertEquals("@lead", text(header.findViewById(R.id.useridTextView)));
		assertEquals("질문", text(header.findViewById(R.id.contentTextView)));
		assertEquals("▼ 달린글 (11)", text(header.findViewById(R.id.commentCountTextView)));
		View reply = row(replies, 1);
		assertEquals("lead", text(reply.findViewById(R.id.nicknameTextView)));
		assertEquals("답 1", text(reply.findViewById(R.id.contentTextView)));
		assertEquals(View.GONE, reply.findViewById(R.id.replyButton).getVisibility());

		detail.findViewById(R.id.moreButton).performClick();
		waitUntil(() -> replies.getAdapter().getCount() == 13);
		assertEquals("답 11", text(row(replies, 11).findViewById(R.id.contentTextView)));
		// all replies are shown, so "more" asks no further
		detail.findViewById(R.id.moreButton).performClick();
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());

		detail.findViewById(R.id.backButton).performClick();
		assertTrue(detail.isFinishing());
	}

	private void upload(Intent intent, String contents) throws Exception {
		GaltatroWriteActivity write = Robolectric.buildActivity(GaltatroWriteActivity.class, intent).setup().get();
		View upload = write.findViewById(R.id.uploadButton);
		assertFalse(upload.isEnabled());
		type(write, R.id.writeText, contents);
		assertTrue(upload.isEnabled());
		upload.performClick();
		waitUntil(() -> write.isFinishing());
	}

	@Test
	public void writePostAndReplyReloadTimeline() throws Exception {
		joinAndLogin("writer", "01000000003");
		ActivityController<GaltatroCommunityActivity> controller = Robolectric.buildActivity(GaltatroCommunityActivity.class).setup();
		GaltatroCommunityActivity community = controller.get();
		ListView list = community.findViewById(R.id.listView);
		waitUntil(() -> list.getAdapter().getCount() == 1);

		community.findViewById(R.id.writebutton).performClick();
		Intent intent = waitForStarted(community, GaltatroWriteActivity.class);
		controller.pause().stop();
		upload(intent, "새 글");
		controller.restart().start().resume();
		waitUntil(() -> list.getAdapter().getCount() == 2);
		assertEquals("새 글", text(row(list, 0).findViewById(R.id.contentTextView)));

		row(list, 0).findViewById(R.id.replyButton).performClick();
		intent = waitForStarted(community, GaltatroWriteActivity.class);
		controller.pause().stop();
		upload(intent, "댓글");
		controller.restart().start().resume();
		waitUntil(() -> list.getAdapter().getCount() == 2
				&& text(row(list, 0).findViewById(R.id.commentCountTextView)).equals("달린글 1"));
	}
}
