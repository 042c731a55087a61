/*
 * Lets the user request a code for a phone number and then type it back to confirm it. The phone
 * field is prefilled from TelephonyManager. The send and resend buttons only open a progress
 * dialog. The request itself is built in the callInThread override from the current phone text,
 * and its JSON reply is handled in getHttpResult. A non-duplicate success stores the server code
 * in _authnum and reveals the code display, entry field and after-send layout, and confirmAuthNum
 * then compares the typed text with _authnum and opens GaltatroClusInfoActivity with the number on
 * a match.
 */
package galtatro;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.qualeren.tadpolewarGoogle.R;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 휴대폰 번호로 인증번호를 받아 확인하는 화면
 */
public class GaltatroPhoneAuthActivity extends GaltatroBaseActivity implements View.OnClickListener {
	//입력한 전화번호
	private EditText _phoneText = null;
	//입력한 인증번호
	private EditText _authText = null;
	//인증 번호 발송 요청 버튼
	private Button _btn = null;
	//뒤로 가기 버튼
	private Button _backBtn = null;
	//모달 닫기 버튼
	private Button _closeBtn = null;
	//인증번호 발송 후 레이아웃
	private LinearLayout _afterLayout = null;
	//확인 버튼
	private Button _confirmBtn = null;
	//번호 다시 보내기 버튼
	private Button _recallAuthNumBtn = null;
	//인증번호
	private TextView _authNumView = null;
	//서버에서 받은 인증번호
	private String _authnum = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.waglephoneauth);
		_afterLayout = findViewById(R.id.afterAuthNumLayout);
		// The after-send layout, code display and code entry stay hidden until getHttpResult
		// handles a non-duplicate success.
		_afterLayout.setVisibility(View.GONE);

		_authNumView = findViewById(R.id.authnumtext);
		_authNumView.setVisibility(View.INVISIBLE);
		
		_recallAuthNumBtn = findViewById(R.id.redownloadbtn);
		_confirmBtn = findViewById(R.id.confirmbtn);
		
		_phoneText = findViewById(R.id.authphone);		
		TelephonyManager tellManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// This only prefills the field, which stays editable; callInThread reads whatever the
		// field holds when the request is made.
		String phoneNum = tellManager.getLine1Number();
		_phoneText.setText(phoneNum);
		
		_authText = findViewById(R.id.authnum);
		_authText.setVisibility(View.GONE);
		
		_btn = findViewById(R.id.authbtn);
		
		_backBtn = findViewById(R.id.authbackBtn);
		_closeBtn = findViewById(R.id.authcloseBtn);
		
		_backBtn.setOnClickListener(this);
		_closeBtn.setOnClickListener(this);
		_confirmBtn.setOnClickListener(this);
		_recallAuthNumBtn.setOnClickListener(this);
		_btn.setOnClickListener(this);
	}
	
	@Override
	protected void getHttpResult(String result) {
		super.getHttpResult(result);
		try {
			JSONObject json = new JSONObject(result);
			int resultCode = json.getInt("resultCode");
			if(resultCode == 0){
				//전화번호 중복 발송 셜정 고려
				int isDuplicate = 0;
				try {
					_authnum = json.getString("smsAuthNo");
					isDuplicate = json.getInt("isDuplicate");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if(isDuplicate == 1){
					//중복으로 발송될때에는 인증번호를 보여주지 않는다
					showDialog("알림", "이미 등록된 휴대폰 번호 입니다.");
					// Clearing _authnum makes confirmAuthNum reject any typed code until a later
					// non-duplicate reply arrives.
					_authnum = null;
				}
				else{
					_authNumView.setText(_authnum);
					_authNumView.setVisibility(View.VISIBLE);
					_authText.setVisibility(View.VISIBLE);
					// Each later success overwrites _authnum, so only the newest code is accepted.
					_btn.setVisibility(View.GONE);
					_btn.setClickable(false);
					_afterLayout.setVisibility(View.VISIBLE);
				}
			}
			else{
				// On a non-zero resultCode the server's resultMsg is shown and _authnum is left
				// unchanged.
				showDialog("알림", json.getString("resultMsg"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected String callInThread() {
		super.callInThread();
		// The phone text is read here at request time, so edits made after the screen opened are
		// what gets sent.
		return GaltatroManager.getInstance().callAuthNum(_phoneText.getText().toString());
	}

	@Override
	public void onClick(View arg0) {
		switch(arg0.getId()){
		case R.id.confirmbtn:
			confirmAuthNum();
			break;
		case R.id.authcloseBtn:
			clear();
			break;
		case R.id.authbackBtn:
			finish();
			break;
		//인증번호 발송 버튼과 다시 발송 버튼 둘다 해당된다.
		case R.id.authbtn:
		case R.id.redownloadbtn:
			// Both buttons take the same path: the progress dialog, then callInThread with the
			// current phone text.
			showProgressDialog("","인증번호 발송 중 ");
			break;
		}
	}
	
	/**
	 * 서버에서 받은 값과 유저가 입력한 값을 확인한다
	 */
	private void confirmAuthNum(){
		// The null check makes a confirm press before any success, or after a duplicate reply,
		// always fall to the mismatch dialog. Matching is exact string equality, so "1234" against
		// " 1234" fails.
		if(_authnum != null && _authnum.equals(_authText.getText().toString())){
			Intent intentGaltatroActivity = new Intent(this, GaltatroClusInfoActivity.class);
			// With FLAG_ACTIVITY_NO_HISTORY the info screen is dropped from the back stack once
			// the user leaves it, while this auth screen is not finished.
			intentGaltatroActivity.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			Bundle extras = new Bundle();
			extras.putString("phoneNum", _phoneText.getText().toString());
			intentGaltatroActivity.putExtras(extras);
			startActivity(intentGaltatroActivity);
		}
		else{
			showDialog("알림", "인증번호가 일치하지 않습니다.");
		}
	}
}
