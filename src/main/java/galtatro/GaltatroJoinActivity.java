/*
 * Sign-up form that checks fields as they are typed and enables the create button only when the
 * id, password and email are all confirmed. It then runs three server steps in a fixed order:
 * join, login, and terms update. Each field's state lives in its check image's tag (OK or NO); the
 * text watchers set those tags and call createCheck. The id and email checks ask the server about
 * duplicates on background AsyncTasks. The tag field picks which request callInThread sends and
 * moves forward in getHttpResult after each success.
 */
package galtatro;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;
import org.qualeren.tadpolewarGoogle.R;
import org.json.JSONException;
import org.json.JSONObject;

public class GaltatroJoinActivity extends GaltatroBaseActivity {
	private Button _createButton = null;
	private Button _closeButton = null;
	private Button _backButton = null;
	private ImageView _idCheckImageView = null;
	private ImageView _passCheckImageView = null;
	private ImageView _repassCheckImageView = null;
	private ImageView _emailCheckImageView = null;
	private ImageView _recomCheckImageView = null;
	private EditText _idText = null;
	private EditText _passText = null;
	private EditText _repassText = null;
	private EditText _emailText = null;
	private EditText _recomText = null;
	private String _phoneNum = null;
	
	/**
	 * Values stored in the check images' tags; only OK counts as valid.
	 */
	final int OK = 100;
	final int NO = -100;
	//정상이면 0, 아니면 에러. 가입 -> login -> update
	final int JOIN = 999;
	final int CLUS_UPDATE = 998;
	final int LOGIN = 997;
	/**
	 * Current step; it starts at JOIN and changes only in getHttpResult.
	 */
	private int tag = JOIN;

	public final boolean isValidEmail(CharSequence target) {
	    return Patterns.EMAIL_ADDRESS.matcher(target).matches();
	}

	private boolean isAllInput(){
		// onCreate tags these three images with NO before any watcher can run, so the casts always
		// find an Integer.
		int passTag = ((Integer)_passCheckImageView.getTag()).intValue();
		int idTag = ((Integer)_idCheckImageView.getTag()).intValue();
		int emailTag = ((Integer)_emailCheckImageView.getTag()).intValue();

		// The recommender field is not part of this check, so it can stay empty.
		return ((passTag == OK) && (idTag == OK) && (emailTag == OK));

	}

	private void createCheck(){
		if(isAllInput()){
			_createButton.setEnabled(true);
			// Full alpha (255) when enabled and half (128) when disabled, so the button's state is
			// visible.
			_createButton.getBackground().setAlpha(255);
		}else{
			_createButton.setEnabled(false);
			_createButton.getBackground().setAlpha(128);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.waglejoin);
		
		// getStringExtra gives null when the launching intent has no phoneNum, and that null is
		// passed on to the join request.
		_phoneNum = getIntent().getStringExtra("phoneNum");
		
		_closeButton = findViewById(R.id.closeBtn);
		_backButton = findViewById(R.id.backBtn);
		_createButton = findViewById(R.id.createBtn);
		_createButton.setEnabled(false);
		_createButton.getBackground().setAlpha(128);
		_idCheckImageView = findViewById(R.id.idCheck);
		// Every tag that isAllInput reads starts as NO.
		_idCheckImageView.setTag(NO);
		_passCheckImageView = findViewById(R.id.passCheck);
		_passCheckImageView.setTag(NO);
		_repassCheckImageView = findViewById(R.id.repassCheck);
		_emailCheckImageView = findViewById(R.id.emailCheck);
		_emailCheckImageView.setTag(NO);
		_recomCheckImageView = findViewById(R.id.recomCheck);
		_idText = findViewById(R.id.idEditText);
		_passText = findViewById(R.id.passwordEditText);
		_repassText = findViewById(R.id.repasswordEditText);
		_emailText = findViewById(R.id.emailEditText);
		_recomText = findViewById(R.id.recomEditText);


		_passText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count){}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after){}
			@Override
			public void afterTextChanged(Editable s) {
				// Any password edit drops the match state; only the confirm field's watcher can
				// set it back to OK.
				_passCheckImageView.setImageResource(R.drawable.s_member_make_btn01_n);
				_passCheckImageView.setTag(NO);
				_repassCheckImageView.setImageResource(R.drawable.s_member_make_btn01_n);
				createCheck();
			}
		});
		
		_repassText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count){}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after){}
			@Override
			public void afterTextChanged(Editable s) {
				String pass = _passText.getText().toString();
				// An empty password leaves the tags unchanged. Otherwise "abc" in both fields
				// gives OK, and "abc" against "abd" gives NO.
				if(pass.length() != 0){
					if(pass.equals(_repassText.getText().toString())){
						_passCheckImageView.setImageResource(R.drawable.s_member_make_btn01_s);
						_passCheckImageView.setTag(OK);
						_repassCheckImageView.setImageResource(R.drawable.s_member_make_btn01_s);
					}else{
						_passCheckImageView.setImageResource(R.drawable.s_member_make_btn01_n);
						_passCheckImageView.setTag(NO);
						_repassCheckImageView.setImageResource(R.drawable.s_member_make_btn01_n);
					}
				}
				createCheck();
			}
		});

		_idText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count){}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after){}
			@Override
			public void afterTextChanged(Editable s) {
				// Marking the id NO at once keeps create disabled while the duplicate check runs.
				_idCheckImageView.setImageResource(R.drawable.s_member_make_btn01_n);
				_idCheckImageView.setTag(NO);
				createCheck();
				// A new task starts on every edit; each one reads the id text again when it runs
				// in the background.
				new AsyncTask<Void, Void, HttpEntity>() {
					@Override
					protected HttpEntity doInBackground(Void... params) {
						return GaltatroManager.getInstance().getDuplicateID(_idText.getText().toString());
					}
					@Override
					protected void onPostExecute(HttpEntity result) {
						super.onPostExecute(result);
						try {
							JSONObject json = new JSONObject(EntityUtils.toString(result));
							// The server answers "0" when the id is not taken.
							if(json.getString("isDuplicate").equals("0")){
								_idCheckImageView.setImageResource(R.drawable.s_member_make_btn01_s);
								_idCheckImageView.setTag(OK);
							}else{
								_idCheckImageView.setImageResource(R.drawable.s_member_make_btn01_n);
								_idCheckImageView.setTag(NO);
							}
							createCheck();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}.execute();
			}
		});
		
		_emailText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count){}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after){}
			@Override
			public void afterTextChanged(Editable s) {
				final String email = _emailText.getText().toString();
				// Empty or badly formed addresses are marked NO here without any server call.
				if(email.length() != 0){
					if(isValidEmail(email)){
						new AsyncTask<Void, Void, HttpEntity>() {
							@Override
							protected HttpEntity doInBackground(Void... params) {
								return GaltatroManager.getInstance().getDuplicateEmail(email);
							}
							@Override
							protected void onPostExecute(HttpEntity result) {
								super.onPostExecute(result);
								try {
									JSONObject json = new JSONObject(EntityUtils.toString(result));
									// The reply counts only if the field still holds the address
									// that was checked, so a late reply for older text cannot mark
									// newer text OK.
									if(json.getString("isDuplicate").equals("0") && email.equals(_emailText.getText().toString())){
										_emailCheckImageView.setImageResource(R.drawable.s_member_make_btn01_s);
										_emailCheckImageView.setTag(OK);
									}else{
										_emailCheckImageView.setImageResource(R.drawable.s_member_make_btn01_n);
										_emailCheckImageView.setTag(NO);
									}
									createCheck();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}.execute();
					}else{
						_emailCheckImageView.setImageResource(R.drawable.s_member_make_btn01_n);
						_emailCheckImageView.setTag(NO);
					}
				}else{
					_emailCheckImageView.setImageResource(R.drawable.s_member_make_btn01_n);
					_emailCheckImageView.setTag(NO);
				}
				// Updates the button from the local result; the async reply calls createCheck
				// again when it arrives.
				createCheck();
			}
		});
		
		_recomText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count){}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after){}
			@Override
			public void afterTextChanged(Editable s) {
				String recom = _recomText.getText().toString();
				if (recom.length() != 0) {
					// This icon only shows whether text is present; the field has no tag and does
					// not affect the create button.
					_recomCheckImageView.setImageResource(R.drawable.s_member_make_btn01_s);
				} else {
					_recomCheckImageView.setImageResource(R.drawable.s_member_make_btn01_n);
				}
			}
		});
		
		_closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		_backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		_createButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Starts the request for whatever step tag currently holds, which is JOIN on a
				// fresh form.
				showProgressDialog("", "가입 중..");
			}
		});

	}

	@Override
	protected void getHttpResult(String result) {
		super.getHttpResult(result);
		try {
			JSONObject json = new JSONObject(result);
			int resultCode = json.getInt("resultCode");
			if(resultCode == 0){
				// Each success moves to the next step and starts its request; a failure shows
				// resultMsg and leaves tag unchanged, so pressing create again repeats that step.
				if (tag == JOIN) {
					tag = LOGIN;
					showProgressDialog("", "로그인 중");
				} else if (tag == LOGIN) {
					// The credentials are saved only after the login step succeeds, taken from the
					// current field text.
					SharedPreferences prefs = getSharedPreferences("Preference", MODE_PRIVATE); 
					SharedPreferences.Editor editor = prefs.edit();
					editor.putString("ID", _idText.getText().toString());
					editor.putString("PASSWORD", _passText.getText().toString());
					// commit writes the preferences synchronously before the terms step starts.
					editor.commit();
					tag = CLUS_UPDATE;
					showProgressDialog("", "약관 동의 중");
				} else if (tag == CLUS_UPDATE) {
					goCommunityJoinCheckActivity();
				}

			}else{
				showDialog("알림", json.getString("resultMsg"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected String callInThread() {
		super.callInThread();
		String result = null;
		// The request is built from the field text as it is when the call runs.
		if (tag == LOGIN) {
			result = GaltatroManager.getInstance().login(_idText.getText().toString(), _passText.getText().toString());
		} else if (tag == JOIN) {
			String id = _idText.getText().toString();
			String pass = _passText.getText().toString();
			String email = _emailText.getText().toString();
			String recom = _recomText.getText().toString();

			result = GaltatroManager.getInstance().galtatroJoin(id, pass, email, _phoneNum, recom);
		} else if (tag == CLUS_UPDATE) {
			result = GaltatroManager.getInstance().galtatroClusUpdate();
		}
		// Stays null if tag matches none of the three steps.
		return result;
	}

}
