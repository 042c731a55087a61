package org.qualeren.tadpolewarGoogle;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import galtatro.GaltatroJoinCheckActivity;
import galtatro.GaltatroPhoneAuthActivity;

/**
 * Stand-in for the game's launcher activity. The game itself (engine, GL renderer) is not part of
 * this project: layout game_demo holds a plain view as game_gl_surfaceview, and a click on it stands
 * in for the game's community menu.
 */
public class TadpoleWar extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game_demo);
		findViewById(R.id.game_gl_surfaceview).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//저장된 계정이 있으면 가입 확인, 없으면 휴대폰 인증
				boolean isSaved = getSharedPreferences("Preference", MODE_PRIVATE).getString("ID", null) != null;
				Intent intent = new Intent(TadpoleWar.this, isSaved ? GaltatroJoinCheckActivity.class : GaltatroPhoneAuthActivity.class);
				if (isSaved) {
					intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
				}
				startActivity(intent);
			}
		});
	}
}
