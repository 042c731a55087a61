package galtatro;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 커뮤니티 서버와 통신한다. 각 요청은 서버의 JSON 응답을 돌려주고, 응답이 없으면 null 을 돌려준다.
 * 서버 주소는 시스템 속성 galtatro.server 로 바꿀 수 있다.
 */
public class GaltatroManager {
	private static GaltatroManager _instance = null;
	//로그인으로 받은 토큰, 회원이 필요한 요청에 보낸다
	private String _userAcesToken = null;
	//진행 중인 요청
	private volatile HttpPost _post = null;

	public static synchronized GaltatroManager getInstance() {
		if (_instance == null) {
			_instance = new GaltatroManager();
		}
		return _instance;
	}

	/**
	 * true 이면 진행 중인 요청을 중단한다
	 */
	public void setCancel(boolean cancel) {
		HttpPost post = _post;
		if (cancel && post != null) {
			post.abort();
		}
	}

	public void setUserAcesToken(String token) {
		_userAcesToken = token;
	}

	public String encrypt_sha1(String text) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes("UTF-8"))) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException | IOException e) {
			throw new IllegalStateException(e);
		}
	}

	public String callAuthNum(String phone) {
		return callString("authNum", "phone", phone);
	}

	public String galtatroClusInfo(int clusSetNo) {
		return callString("clusInfo", "clusSetNo", Integer.toString(clusSetNo));
	}

	public HttpEntity getDuplicateID(String id) {
		return call("duplicateId", "userID", id);
	}

	public HttpEntity getDuplicateEmail(String email) {
		return call("duplicateEmail", "email", email);
	}

	public String galtatroJoin(String id, String pass, String email, String phone, String recom) {
		return callString("join", "userID", id, "password", pass, "email", email, "phone", phone, "recomID", recom);
	}

	public String login(String id, String pass) {
		String result = callString("login", "userID", id, "password", pass);
		if (result != null) {
			try {
				JSONObject json = new JSONObject(result);
				if (json.getInt("resultCode") == 0) {
					_userAcesToken = json.getString("userAcesToken");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	public String galtatroClusUpdate() {
		return callString("clusUpdate");
	}

	public String listCommunity(int gathWterID) {
		return callString("communityList", "gathWterID", Integer.toString(gathWterID));
	}

	public String galtatroReplyList(String gathWterId, int pageGathWterID) {
		return callString("replyList", "gathWterID", gathWterId, "pageGathWterID", Integer.toString(pageGathWterID));
	}

	public String galtatroWrite(String contents, String parentId, String parentMakrSeq) {
		return callString("write", "wterConts", contents, "parentId", parentId, "parentMakrSeq", parentMakrSeq);
	}

	private String callString(String path, String... namesAndValues) {
		HttpEntity entity = call(path, namesAndValues);
		try {
			return entity == null ? null : EntityUtils.toString(entity, "UTF-8");
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * 이름과 값을 번갈아 받아 서버에 보낸다. 값이 null 인 항목은 보내지 않는다.
	 */
	private HttpEntity call(String path, String... namesAndValues) {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		for (int i = 0; i < namesAndValues.length; i += 2) {
			if (namesAndValues[i + 1] != null) {
				params.add(new BasicNameValuePair(namesAndValues[i], namesAndValues[i + 1]));
			}
		}
		if (_userAcesToken != null) {
			params.add(new BasicNameValuePair("userAcesToken", _userAcesToken));
		}
		HttpPost post = new HttpPost(System.getProperty("galtatro.server", "http://localhost:8080/") + path);
		DefaultHttpClient client = new DefaultHttpClient();
		try {
			post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			_post = post;
			return new BufferedHttpEntity(client.execute(post).getEntity());
		} catch (IOException e) {
			return null;
		} finally {
			_post = null;
			client.getConnectionManager().shutdown();
		}
	}
}
