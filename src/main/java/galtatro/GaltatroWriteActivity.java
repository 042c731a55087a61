/*
 * Composes a post or reply and uploads it. onCreate requests the soft keyboard for the text field
 * and reads the optional parentId and parentMakrSeq extras. A text watcher keeps the upload button
 * disabled and dimmed while the field is empty. Pressing upload only opens a progress dialog; the
 * callInThread override sends the current text and both parent values to galtatroWrite.
 * getHttpResult then closes the screen on resultCode 0, or shows the server's message otherwise.
 */
package galtatro;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import org.qualeren.tadpolewarGoogle.R;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 글을 쓰는 페이지
 * 
 * 처음에 포커싱이 되면 자동 으로 키패드 가 올라옴
 */
public class GaltatroWriteActivity extends GaltatroBaseActivity implements View.OnClickListener {
	
	//글 업로드 버튼
	private Button _uploadButton = null;
	//글 입력 창
	private EditText _writeText = null;
	//뒤로 가기 버튼
	private Button _backButton = null;
	//전에 한 클래스로부터 가져온 부모 아이디 - 댓글과 원문글을 구분짓기위해
	private String extraParentId = null;
	//전에 한 클래스로부터 가져온 부모 마커 시퀀스
	private String extraParentMakrSeq = null;

	@Override
	protected void getHttpResult(String result) {
		super.getHttpResult(result);
		try {
			JSONObject json = new JSONObject(result);
			int resultCode = json.getInt("resultCode");
			if(resultCode == 0){
				// Only a success closes the screen; on failure the dialog appears and the typed
				// text stays for another try.
				finish();
			}
			else{
				showDialog("알림", json.getString("resultMsg"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected String callInThread() {
		super.callInThread();
		// The text is read at request time, and the parent values are passed as they came from the
		// intent, null when those extras were not supplied.
		return GaltatroManager.getInstance().galtatroWrite(_writeText.getText().toString(), extraParentId, extraParentMakrSeq);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.writeview);
		_uploadButton = findViewById(R.id.uploadButton);
		_backButton = findViewById(R.id.backButton);
		_writeText = findViewById(R.id.writeText);
		
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		// SHOW_FORCED asks for the keyboard immediately rather than waiting for the user to tap
		// the field.
		imm.showSoftInput(_writeText, InputMethodManager.SHOW_FORCED);
		
		_uploadButton.setOnClickListener(this);
		_uploadButton.setEnabled(false);
		// The alpha value 178 of 255, about 70% opacity, marks the disabled state; the watcher
		// restores 255 once text appears.
		_uploadButton.getBackground().setAlpha(178);
		_backButton.setOnClickListener(this);
		
		Intent intent = getIntent();
		extraParentId = intent.getStringExtra("parentId");
		extraParentMakrSeq = intent.getStringExtra("parentMakrSeq");
		
		//텍스트가 하나도 없으면 업로드 버튼을 비활성화하고,
		//글이 쓰여짐에 따라 리스너 클릭 가능 , 알파값 조정
		_writeText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// This check runs after every edit, so deleting the last character disables the
				// button again. Whitespace-only text counts as non-empty and enables upload.
				if(_writeText.getText().length() == 0){
					_uploadButton.setEnabled(false);
					_uploadButton.getBackground().setAlpha(178);
				}
				else{
					_uploadButton.setEnabled(true);
					_uploadButton.getBackground().setAlpha(255);
				}
			}
		});
	}

	@Override
	public void onClick(View arg0) {
		switch(arg0.getId()){
		//업로드 버튼을 눌렀을때
		case R.id.uploadButton:
			showProgressDialog("","업로드 중");
			break;
		case R.id.backButton:
			finish();
			break;
		}
	}
	
}
