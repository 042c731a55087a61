/*
 * Holds one community post as parsed from a wterList entry by
 * GaltatroCommunityActivity.getHttpResult. The adapter draws rows from its getters, and the
 * activity copies them into extras for the detail and write screens. It does no checking: fields
 * keep whatever the JSON held.
 */
package galtatro;

public class GaltatroCommunityinfo {

	/**
	 * Taken from the JSON makrSeq; it is sent as parentMakrSeq when the user replies to this post.
	 */
	private int _makrSeq;
	//닉네임
	private String _nickname;
	//작성자의 Photo
	private String _userPhotoUrl;
	/**
	 * Filled from reprImgPrvwPath in the JSON reply.
	 */
	private String _reprImgUrl;
	//작성자의 ID
	private String _writeId;
	//작성 종류
	private String _writeKind;
	//작성 내용
	private String _writeContents;
	//작성 날짜
	private String _date;
	//모임ID
	private int _gathWterId;
	//대표작성유무
	private String _leadYn;
	//달린글 개수(댓글 개수)
	private int _commentCount;
	
	public int getMakrSeq() {
		return _makrSeq;
	}

	public void setMakrSeq(int seq) {
		_makrSeq = seq;
	}

	public String getNickname() {
		return _nickname;
	}

	public void setNickname(String name) {
		_nickname = name;
	}

	public String getUserPhotoUri() {
		return _userPhotoUrl;
	}

	public void setUserPhotoUri(String url) {
		_userPhotoUrl = url;
	}
	
	public String getReprImgUri() {
		return _reprImgUrl;
	}

	public void setReprImgUri(String url) {
		_reprImgUrl = url;
	}

	public String getWriteId() {
		return _writeId;
	}

	public void setWriteId(String id) {
		_writeId = id;
	}

	public String getWriteKind() {
		return _writeKind;
	}

	public void setWriteKind(String kind) {
		_writeKind = kind;
	}
	
	public String getWriteContents() {
		return _writeContents;
	}

	public void setWriteContents(String contents) {
		_writeContents = contents;
	}
	
	public String getDate() {
		return _date;
	}

	public void setDate(String date) {
		_date = date;
	}

	/**
	 * The activity also uses this value as its paging cursor and as parentId when replying.
	 */
	public int getGathWterId() {
		return _gathWterId;
	}

	public void setGathWterId(int id) {
		_gathWterId = id;
	}

	/**
	 * The adapter compares this with "N" to decide whether the lead marker is hidden.
	 */
	public String getLeadYn() {
		return _leadYn;
	}

	public void setLeadYn(String leadYn) {
		_leadYn = leadYn;
	}

	/**
	 * Zero makes the adapter hide the comment counter row.
	 */
	public int getCommentCount() {
		return _commentCount;
	}

	public void setCommentCount(int count) {
		_commentCount = count;
	}
	
	
}
