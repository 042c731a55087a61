/*
 * Fetches two agreement texts in the background as soon as the screen opens and shows them in two
 * text views. A resultCode of 0 fills both views, while any other code shows the server's
 * resultMsg in an alert. The confirm button starts disabled and half-transparent and is
 * re-evaluated on every checkbox change. Close clears the session and returns to TadpoleWar,
 * cancel just finishes this screen, and confirm opens the join screen.
 */
package galtatro;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import org.qualeren.tadpolewarGoogle.R;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows two agreement texts. Only once both boxes are checked can the user continue to
 * GaltatroJoinActivity, which receives phoneNum unchanged.
 */
public class GaltatroClusInfoActivity extends GaltatroBaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	private Button _closeButton = null;
	private Button _confirmButton = null;
	private Button _cancelButton = null;
	private CheckBox _motionCheckBox = null;
	private CheckBox _privateCheckBox = null;
	private TextView _clusInfo1View = null;
	private TextView _clusInfo2View = null;
	private String _phoneNum = null;

	protected void getHttpResult(String result) {
		super.getHttpResult(result);

		try {
			JSONObject json = new JSONObject(result);
			// A missing key or malformed JSON throws here or below, and the catch only logs it, so
			// the views stay empty with no alert.
			int resultCode = json.getInt("resultCode");

			if (resultCode == 0) {
				JSONObject clusinfo1 = json.getJSONObject("clusInfo1");
				_clusInfo1View.setText(clusinfo1.getString("clusConts"));

				JSONObject clusInfo2 = json.getJSONObject("clusInfo2");
				_clusInfo2View.setText(clusInfo2.getString("clusConts"));

			} else {
				showDialog("알림", json.getString("resultMsg"));
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	protected String callInThread() {
		// The base call always returns null, so its result is ignored.
		super.callInThread();

		return GaltatroManager.getInstance().galtatroClusInfo(23);
	}

	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wagleclusinfo);
		// If the extra is absent this is null and is forwarded to the join screen unchanged.
		_phoneNum = getIntent().getStringExtra("phoneNum");

		_closeButton = findViewById(R.id.closeBtn);
		_confirmButton = findViewById(R.id.confirmbtn);
		_cancelButton = findViewById(R.id.cancelbtn);
		_clusInfo1View = findViewById(R.id.clusInfo1View);
		_clusInfo2View = findViewById(R.id.clusInfo2View);

		_closeButton.setOnClickListener(this);
		_confirmButton.setOnClickListener(this);
		_cancelButton.setOnClickListener(this);

		_motionCheckBox = findViewById(R.id.motionCheckBox);
		_privateCheckBox = findViewById(R.id.privateCheckBox);

		_motionCheckBox.setOnCheckedChangeListener(this);
		_privateCheckBox.setOnCheckedChangeListener(this);
		_confirmButton.setEnabled(false);
		// Alpha 128 out of 255 dims the button to about half, marking it as disabled.
		_confirmButton.getBackground().setAlpha(128);

		// The fetch is started only after the text views are bound, because getHttpResult writes
		// into them.
		showProgressDialog("", "데이터 받는..");
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.closeBtn:
			clear();
			break;

		case R.id.confirmbtn:
			Intent intentGaltatroActivity = new Intent(this, GaltatroJoinActivity.class);
			// NO_HISTORY keeps the join screen off the back stack once the user leaves it.
			intentGaltatroActivity.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			Bundle extras = new Bundle();
			extras.putString("phoneNum", _phoneNum);
			intentGaltatroActivity.putExtras(extras);
			startActivity(intentGaltatroActivity);
			break;

		case R.id.cancelbtn:
			finish();
			break;
		}
	}

	/**
	 * Both boxes are read rather than isChecked, so a change on either one re-checks the pair.
	 */
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The confirm button is only active when both agreements are checked
		if (_privateCheckBox.isChecked() && _motionCheckBox.isChecked()) {
			_confirmButton.setEnabled(true);
			_confirmButton.getBackground().setAlpha(255);
		} else {
			_confirmButton.setEnabled(false);
			_confirmButton.getBackground().setAlpha(128);
		}
	}
}
