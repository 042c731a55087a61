package galtatro;

import android.content.SharedPreferences;
import android.os.Bundle;

import org.qualeren.tadpolewarGoogle.R;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 저장된 계정으로 로그인하고, 가입 표시를 남긴 뒤 모임으로 간다
 */
public class GaltatroJoinCheckActivity extends GaltatroBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.joincheck);
		showProgressDialog("", "로그인 중");
	}

	@Override
	protected String callInThread() {
		super.callInThread();
		SharedPreferences prefs = getSharedPreferences("Preference", MODE_PRIVATE);
		return GaltatroManager.getInstance().login(prefs.getString("ID", ""), prefs.getString("PASSWORD", ""));
	}

	@Override
	protected void getHttpResult(String result) {
		super.getHttpResult(result);
		try {
			JSONObject json = new JSONObject(result);
			if (json.getInt("resultCode") == 0) {
				SharedPreferences.Editor editor = getSharedPreferences("Preference", MODE_PRIVATE).edit();
				editor.putString("WAGLEISJOIN", GaltatroManager.getInstance().encrypt_sha1("TRUE"));
				editor.commit();
				goCommunityActivity();
			} else {
				showDialog("알림", json.getString("resultMsg"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
