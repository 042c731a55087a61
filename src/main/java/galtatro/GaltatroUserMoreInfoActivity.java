/*
 * Shows one timeline post in a ListView header and pages its replies into the list below it.
 * onCreate fills the header from intent extras (text, author, date, comment count and photo URL)
 * and opens the progress dialog that goes with each reply request. The footer's more button opens
 * it again, but only while fewer replies are loaded than commentCount. The callInThread override
 * asks galtatroReplyList for replies to _gathWterId from the cursor pageGathWterID. getHttpResult
 * appends each parsed reply to _list, keeps the last reply's id as the next cursor and refreshes
 * the adapter.
 */
package galtatro;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import org.qualeren.tadpolewarGoogle.R;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 타임라인에서 글 하나를 클릭하면 글의 상세 정보가 자세하게 나옴
 * 
 * 이미지, 텍스트, 댓글 등등
 */
public class GaltatroUserMoreInfoActivity extends GaltatroBaseActivity implements View.OnClickListener{
	//닫기 버튼
	private Button _closeButton = null;
	//백버튼
	private Button _backButton = null;
	//더보기 버튼
	private Button _moreButton = null;
	//유저 사진 뷰
	private ImageView _userImageView = null;
	//닉네임 뷰
	private TextView _nicknameTextView = null;
	//유저 아이디 뷰
	private TextView _userIdTextView = null;
	//글 컨텐츠 뷰
	private TextView _contentTextView = null;
	//글 시간 뷰
	private TextView _dateTextView = null;
	//댓글 뷰
	private TextView _commentCountTextView = null;
	
	private ListView _listView = null;

	private GaltatroCommunityAdapter _adapter = null;
	
	/**
	 * This is the backing list shared with _adapter. Replies are only ever appended, so its size
	 * is the number loaded so far, which moreReply compares with _commentCount.
	 */
	private ArrayList<GaltatroCommunityinfo> _list = null;
	
	private String _content = null;
	
	private String _userId = null;
	
	/**
	 * Holds the total reply count from the intent, or 0 if the extra is absent; it is -1 only
	 * before onCreate runs.
	 */
	private int _commentCount = -1;
	
	private String _nickname = null;
	
	private String _date = null;
	
	private String _userUrl = null;
	
	private String _gathWterId = null;
	
	/**
	 * Acts as the paging cursor. It is -1 while no page has loaded; after that it is the
	 * gathWterID of the last reply parsed, and it is sent with the next request.
	 */
	private int pageGathWterID = -1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.usermorinfo);
		
		// Reset so the first request of each creation starts from the beginning rather than from
		// an earlier cursor.
		pageGathWterID = -1;
		
		_closeButton = findViewById(R.id.closebutton);
		_backButton = findViewById(R.id.backButton);
		
		_listView = findViewById(R.id.listView);
		
		_list = new ArrayList<GaltatroCommunityinfo>();
		_adapter = new GaltatroCommunityAdapter(this, R.layout.contentview, _list, null);
		// The adapter holds _list itself, so appending to _list and then calling
		// notifyDataSetChanged is enough to show new rows.
		_adapter.setForReply(true);
		
		//헤더뷰
		View header = getLayoutInflater().inflate(R.layout.header, null);
		// The header and footer are added before setAdapter, because platform versions before
		// KitKat throw if addHeaderView is called after an adapter is set.
		_listView.addHeaderView(header);
		
		_userImageView = header.findViewById(R.id.userImageView);
		_nicknameTextView = header.findViewById(R.id.nicknameTextView);
		_userIdTextView = header.findViewById(R.id.useridTextView);
		_contentTextView = header.findViewById(R.id.contentTextView);
		_dateTextView = header.findViewById(R.id.dateTextView);
		_commentCountTextView = header.findViewById(R.id.commentCountTextView);
		
		//푸터뷰
		View footer = getLayoutInflater().inflate(R.layout.footer, null);
		_listView.addFooterView(footer);
		
		_moreButton = footer.findViewById(R.id.moreButton);
		_moreButton.setOnClickListener(this);
		
		_listView.setAdapter(_adapter);
		
		_closeButton.setOnClickListener(this);
		_backButton.setOnClickListener(this);
		//인텐트로 전달 받은 값
		Intent intent = getIntent();
		
		_commentCount = intent.getIntExtra("commentCount", 0);
		_content = intent.getStringExtra("contents");
		_nickname = intent.getStringExtra("nickname");
		_userId = intent.getStringExtra("userId");
		_date = intent.getStringExtra("date");
		_gathWterId = intent.getStringExtra("gathWterId");
		_userUrl = intent.getStringExtra("userPhotoUrl");
		
		_nicknameTextView.setText(_nickname);
		_userIdTextView.setText("@" + _userId);
		_contentTextView.setText(_content);
		_dateTextView.setText(_date);
		// For example, a commentCount of 3 renders as "▼ 달린글 (3)".
		_commentCountTextView.setText("▼ 달린글 (" + _commentCount + ")");
		
		showProgressDialog("","데이터 받는 중");
		
		// An empty URL shows the bundled empty_user image instead of starting a download.
		if(!_userUrl.equals("")){
			ImageDownloader.download(_userUrl, _userImageView);
		}
		else{
			_userImageView.setImageResource(R.drawable.empty_user);
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		//더보기 버튼을 눌렀을때에는 계속해서 데이터를 받아온다
		case R.id.moreButton:
			moreReply();
			break;
		case R.id.backButton:
			finish();
			break;
		case R.id.closebutton:
			clear();
			break;
		}
	}
	
	/**
	 * 총 댓글의 수와 리스트의 크기를 비교해서 데이터 요청할 것인지를 결정한다
	 */
	private void moreReply(){
		// For example, with _commentCount 25 and 20 replies loaded, the dialog opens again. Once
		// all 25 are loaded, or if the count was 0, the press does nothing.
		if(_commentCount > _list.size())
		showProgressDialog("","데이터 받는 중");
	}
	
	@Override
	protected void getHttpResult(String result) {
		super.getHttpResult(result);
		try {
			JSONObject json = new JSONObject(result);
			int resultCode = json.getInt("resultCode");
			if(resultCode == 0){
				//메세지를 받는 부분
				JSONArray array = json.getJSONArray("wterList");
				//포문을 돌면서 값을 받아온다
				for(int i = 0 ; i < array.length(); i++){
					JSONObject object = array.getJSONObject(i);
					GaltatroCommunityinfo info = new GaltatroCommunityinfo();
					// Nickname is always null for replies; every other field maps one-to-one from
					// the reply's JSON keys.
					info.setNickname(null);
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
					
					// Overwritten on each pass, so after the loop it holds the last entry's id,
					// which becomes the cursor for the next page. An empty array leaves the cursor
					// unchanged.
					pageGathWterID = info.getGathWterId();
					
					_list.add(info);
				}
			}
			else{
				showDialog("알림", json.getString("resultMsg"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Runs after both success and failure, so any replies appended before a parse error are
		// still displayed.
		_adapter.notifyDataSetChanged();
	}

	@Override
	protected String callInThread() {
		super.callInThread();
		return GaltatroManager.getInstance().galtatroReplyList(_gathWterId, pageGathWterID);
	}
}
