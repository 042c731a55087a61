package galtatro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.qualeren.tadpolewarGoogle.R;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class JoinTest extends ScreenTest {

	private GaltatroPhoneAuthActivity phoneAuth(String phone) {
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setLine1Number(phone);
		return Robolectric.buildActivity(GaltatroPhoneAuthActivity.class).setup().get();
	}

	@Test
	public void phoneAuthSendsNumberAndOpensAgreements() throws Exception {
		GaltatroPhoneAuthActivity auth = phoneAuth("01055556666");
		assertEquals("01055556666", text(auth.findViewById(R.id.authphone)));

		auth.findViewById(R.id.authbtn).performClick();
		TextView authNum = auth.findViewById(R.id.authnumtext);
		waitUntil(() -> authNum.getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, auth.findViewById(R.id.authnum).getVisibility());
		assertEquals(View.VISIBLE, auth.findViewById(R.id.afterAuthNumLayout).getVisibility());

		type(auth, R.id.authnum, authNum.getText().toString());
		auth.findViewById(R.id.confirmbtn).performClick();
		Intent agreements = waitForStarted(auth, GaltatroClusInfoActivity.class);
		assertEquals("01055556666", agreements.getStringExtra("phoneNum"));

		auth.findViewById(R.id.authcloseBtn).performClick();
		Intent game = waitForStarted(auth, org.qualeren.tadpolewarGoogle.TadpoleWar.class);
		assertTrue((game.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		auth.findViewById(R.id.authbackBtn).performClick();
		assertTrue(auth.isFinishing());
	}

	@Test
	public void phoneAuthRefusesWrongNumberResendsAndNoticesRegisteredPhone() throws Exception {
		GaltatroPhoneAuthActivity auth = phoneAuth("01055556666");
		auth.findViewById(R.id.authbtn).performClick();
		TextView authNum = auth.findViewById(R.id.authnumtext);
		waitUntil(() -> authNum.getVisibility() == View.VISIBLE);
		String first = authNum.getText().toString();

		type(auth, R.id.authnum, first + "0");
		auth.findViewById(R.id.confirmbtn).performClick();
		assertEquals("인증번호가 일치하지 않습니다.", dialogMessage());
		assertEquals(null, shadowOf(auth).getNextStartedActivity());

		auth.findViewById(R.id.redownloadbtn).performClick();
		waitUntil(() -> !authNum.getText().toString().equals(first));

		joinAndLogin("kim", "01077778888");
		GaltatroPhoneAuthActivity registered = phoneAuth("01077778888");
		registered.findViewById(R.id.authbtn).performClick();
		waitForDialog("이미 등록된 휴대폰 번호 입니다.");
		assertEquals(View.GONE, registered.findViewById(R.id.authnum).getVisibility());
	}

	@Test
	public void agreementsLoadAndConfirmNeedsBothBoxes() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GaltatroClusInfoActivity.class).putExtra("phoneNum", "010");
		GaltatroClusInfoActivity agreements = Robolectric.buildActivity(GaltatroClusInfoActivity.class, intent).setup().get();
		waitUntil(() -> text(agreements.findViewById(R.id.clusInfo2View)).startsWith("개인정보"));
		assertTrue(text(agreements.findViewById(R.id.clusInfo1View)).contains("이용약관"));

		View confirm = agreements.findViewById(R.id.confirmbtn);
		assertFalse(confirm.isEnabled());
		agreements.findViewById(R.id.motionCheckBox).performClick();
		assertFalse(confirm.isEnabled());
		agreements.findViewById(R.id.privateCheckBox).performClick();
		assertTrue(confirm.isEnabled());
		confirm.performClick();
		assertEquals("010", waitForStarted(agreements, GaltatroJoinActivity.class).getStringExtra("phoneNum"));

		agreements.findViewById(R.id.cancelbtn).performClick();
		assertTrue(agreements.isFinishing());
	}

	private GaltatroJoinActivity joinForm(String phone) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GaltatroJoinActivity.class).putExtra("phoneNum", phone);
		return Robolectric.buildActivity(GaltatroJoinActivity.class, intent).setup().get();
	}

	@Test
	public void joinCreatesMemberThenOpensJoinCheck() throws Exception {
		GaltatroJoinActivity join = joinForm("01012341234");
		View create = join.findViewById(R.id.createBtn);
		assertFalse(create.isEnabled());
		type(join, R.id.idEditText, "lee");
		type(join, R.id.passwordEditText, "secret");
		type(join, R.id.repasswordEditText, "secret");
		type(join, R.id.emailEditText, "lee@mail.com");
		type(join, R.id.recomEditText, "kim");
		waitUntil(() -> create.isEnabled());
		assertEquals(R.drawable.s_member_make_btn01_s, shownImage(join.findViewById(R.id.idCheck)));
		assertEquals(R.drawable.s_member_make_btn01_s, shownImage(join.findViewById(R.id.repassCheck)));
		assertEquals(R.drawable.s_member_make_btn01_s, shownImage(join.findViewById(R.id.recomCheck)));

		create.performClick();
		waitForStarted(join, GaltatroJoinCheckActivity.class);
		assertEquals("lee", prefs().getString("ID", null));
		assertEquals("secret", prefs().getString("PASSWORD", null));
	}

	@Test
	public void joinMarksTakenIdAndPasswordMismatchAndShowsRefusal() throws Exception {
		joinAndLogin("kim", "01099990000");
		GaltatroJoinActivity join = joinForm("01099990000");
		View create = join.findViewById(R.id.createBtn);
		type(join, R.id.idEditText, "lee");
		waitUntil(() -> shownImage(join.findViewById(R.id.idCheck)) == R.drawable.s_member_make_btn01_s);
		type(join, R.id.idEditText, "kim");
		waitUntil(() -> shownImage(join.findViewById(R.id.idCheck)) == R.drawable.s_member_make_btn01_n);

		type(join, R.id.idEditText, "lee");
		type(join, R.id.emailEditText, "lee@mail.com");
		type(join, R.id.passwordEditText, "secret");
		type(join, R.id.repasswordEditText, "secre");
		assertEquals(R.drawable.s_member_make_btn01_n, shownImage(join.findViewById(R.id.passCheck)));
		type(join, R.id.repasswordEditText, "secret");
		waitUntil(() -> create.isEnabled());

		// the phone is not checked before the join, which refuses it
		create.performClick();
		waitForDialog("이미 등록된 휴대폰 번호입니다.");
		assertEquals(null, shadowOf(join).getNextStartedActivity());
	}
}
