/*
 * Shows a paged list of community posts and lets the user open one, reply to one, or write a new
 * one. Fetches are started with showProgressDialog. callInThread asks
 * GaltatroManager.listCommunity for the posts after gathWterID, and getHttpResult parses the JSON
 * rows into _list and refreshes the adapter. gathWterID is the paging cursor and _lock stops a
 * second "more" fetch while one is open. isNeedRestart makes the list reload from the first page
 * after the user comes back from the write screen.
 */
package galtatro;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import org.qualeren.tadpolewarGoogle.R;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GaltatroCommunityActivity extends GaltatroBaseActivity implements		View.OnClickListener, AdapterView.OnItemClickListener{

	/**
	 * Static, so it is shared by every instance in the process; once set, the join thank-you toast
	 * is not checked again until the process restarts.
	 */
	public static boolean isShowBro = false;
	private Button _closeButton = null;
	private Button _writeButton = null;
	
	private Button _moreButton = null;
    
	private ListView _listView = null;
	
	private GaltatroCommunityAdapter _adapter = null;

	private ArrayList<GaltatroCommunityinfo> _list = null;

	/**
	 * Paging cursor: -1 asks for the first page, and after a reply it holds the gathWterId of the
	 * last row appended.
	 */
	private int gathWterID = -1;
	/**
	 * True while a fetch is running; it is set before a fetch starts and cleared only in
	 * dismissProgressDialog.
	 */
	private boolean _lock = false;
	
	/**
	 * Set by goWriteActivity so that returning from the write screen reloads the list.
	 */
	private boolean isNeedRestart = false;
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onRestart() {
		// Clearing the rows and resetting the cursor to -1 makes the reload start from the first
		// page instead of appending the same posts after the old rows.
		if (isNeedRestart) {
			isNeedRestart = false;
			_list.clear();
			_adapter.notifyDataSetChanged();
			gathWterID = -1;
			showProgressDialog("", "데이터 받는 중");
		}
		super.onRestart();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		gathWterID = -1;
		setContentView(R.layout.waglecommunity);
		_closeButton = this.findViewById(R.id.closebutton);
		_writeButton = this.findViewById(R.id.writebutton);
		_listView = this.findViewById(R.id.listView);
		// Locks paging before the first fetch so the more button cannot start a second request
		// until the first one ends.
		_lock = true;
		_list = new ArrayList<GaltatroCommunityinfo>();
		_adapter= new GaltatroCommunityAdapter(this,  R.layout.contentview, _list, this);

		// The footer holds the more button, which is routed to this activity's onClick like the
		// other buttons.
		View footer = getLayoutInflater().inflate(R.layout.footer, null);
		_listView.addFooterView(footer);
		
		_moreButton = footer.findViewById(R.id.moreButton);
		_moreButton.setOnClickListener(this);
		
		_listView.setAdapter(_adapter);
		_listView.setOnItemClickListener(this);
		showProgressDialog("", "데이터 받는 중");
		
		_closeButton.setOnClickListener(this);
		_writeButton.setOnClickListener(this);
		if (!isShowBro) {
			isShowBro = true;
			String isJoin = this.getSharedPreferences("Preference", MODE_PRIVATE).getString("WAGLEISJOIN", "");
			// The stored value is compared with GaltatroManager's SHA-1 of "TRUE", so the toast
			// shows only when the stored flag equals that hash.
			if (isJoin.equals(GaltatroManager.getInstance().encrypt_sha1("TRUE"))) {
				Toast.makeText(this, "번식전쟁 모임에 가입해주셔서 감사합니다. 지급된 브로콜리 10개는 콜로세움을 통해 확인 가능합니다.", Toast.LENGTH_LONG).show();
			}
		}
	}
	private void moreList() {
		// Taps are ignored while a fetch is open; otherwise this takes the lock and fetches the
		// next page after the current gathWterID.
		if (!_lock) {
			_lock = true;
			showProgressDialog("", "데이터 받는 중");
		}
	}

	@Override
	protected void dismissProgressDialog() {
		super.dismissProgressDialog();
		//실패하거나 취소된 요청도 끝나면 더보기를 다시 받는다
		_lock = false;
	}

	@Override
	protected void getHttpResult(String result) {
		super.getHttpResult(result);

		try {
			JSONObject json = new JSONObject(result);
			// Only resultCode 0 adds rows; any other value shows resultMsg and leaves the list and
			// cursor as they were.
			int resultCode = json.getInt("resultCode");
			if (resultCode == 0) {
				JSONObject object;
				JSONArray jsonArray = json.getJSONArray("wterList");
				
				// Rows are appended in reply order and the cursor follows the last one. For
				// example, rows with ids 40, 39, 38 leave gathWterID at 38 for the next page.
				for (int i = 0; i < jsonArray.length(); i++) {
					object = jsonArray.getJSONObject(i);
					GaltatroCommunityinfo info = new GaltatroCommunityinfo();
					info.setNickname(object.getString("userNm"));
					info.setDate(object.getString("regDttm"));
					info.setUserPhotoUri(object.getString("userPotoFilePath"));
					info.setGathWterId(object.getInt("gathWterID"));
					info.setCommentCount(object.getInt("commentCount"));
					info.setMakrSeq(object.getInt("makrSeq"));
					info.setLeadYn(object.getString("leadYn"));
					info.setReprImgUri(object.getString("reprImgPrvwPath"));
					info.setWriteContents(object.getString("wterConts"));
					info.setWriteId(object.getString("userID"));
					info.setWriteKind(object.getString("wterKind"));
					
					_list.add(info);
					gathWterID = info.getGathWterId();
				}
			} else {
				showDialog("알림", json.getString("resultMsg"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Runs after every reply, including failures, so the list also redraws after the clear
		// done in onRestart.
		_adapter.notifyDataSetChanged();
	}

	@Override
	protected String callInThread() {
		super.callInThread();
		// With -1 this requests the first page; otherwise it requests the posts that follow the
		// last row received.
		return GaltatroManager.getInstance().listCommunity(gathWterID);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.replyButton:
			// The adapter tags each reply button with its row position, which indexes _list
			// directly.
			int position = (Integer) v.getTag();
			GaltatroCommunityinfo info = _list.get(position);
			// Replying passes the row's makrSeq and gathWterId as the parent values for the write
			// screen.
			goWriteActivity(Integer.toString(info.getMakrSeq()), Integer.toString(info.getGathWterId()));
			break;
		case R.id.moreButton:
			moreList();
			break;
			
		case R.id.closebutton:
			clear();
			break;
		case R.id.writebutton:
			// Null parents mean a new top-level post, so no parent extras are added.
			goWriteActivity(null, null);
			break;
		default:
			break;
		}
		
	}
	
	private void goWriteActivity(String parentMakrSeq, String parentWriteId) {
		// Flags the list for a full reload when this activity restarts after the write screen.
		isNeedRestart = true;
		Intent intentGaltatroActivity = new Intent(GaltatroCommunityActivity.this , GaltatroWriteActivity.class);
		Bundle extras = new Bundle();
		
		if (parentMakrSeq != null) {
			extras.putString("parentMakrSeq", parentMakrSeq);
		}
		if (parentWriteId != null) {
			extras.putString("parentId", parentWriteId);
		}
		intentGaltatroActivity.putExtras(extras);
		startActivity(intentGaltatroActivity);
	}

	
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position,
			long id) {
		GaltatroCommunityinfo info = _list.get(position);
		TextView dateTextView = v.findViewById(R.id.dateTextView);
		Bundle extras = new Bundle();
		extras.putString("makrSeq", Integer.toString(info.getMakrSeq()));
		extras.putString("gathWterId", Integer.toString(info.getGathWterId()));
		extras.putString("contents", info.getWriteContents());
		extras.putString("nickname", info.getNickname());
		// The date is read from the row's TextView, so the detail screen gets the relative text
		// shown in the list, not the raw timestamp.
		extras.putString("date", dateTextView.getText().toString());
		extras.putString("userId", info.getWriteId());
		extras.putInt("commentCount", info.getCommentCount());
		extras.putString("userPhotoUrl", info.getUserPhotoUri());
		Intent intent = new Intent(GaltatroCommunityActivity.this, GaltatroUserMoreInfoActivity.class);
		intent.putExtras(extras);
		
		startActivity(intent);
	}
}
