/*
 * Turns each GaltatroCommunityinfo in a shared list into a row: name, relative date, contents,
 * comment count, lead marker and profile image. The list is the same instance the activity fills,
 * so rows it appends appear after notifyDataSetChanged. Each reply button carries its row position
 * as a tag and reports to the click listener passed in, which uses that position to find the
 * entry. When isForReply is set, rows also hide the comment counter and the reply button.
 */
package galtatro;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import org.qualeren.tadpolewarGoogle.R;

public class GaltatroCommunityAdapter extends ArrayAdapter<GaltatroCommunityinfo>{
	/**
	 * Read on every getView call; when true, rows hide the comment counter and the reply button.
	 */
	private boolean isForReply = false;
	
	private Context _context;
	private int _layoutResource;
	
	private ArrayList<GaltatroCommunityinfo> _list;
	private LayoutInflater _inflater;
	
	private View.OnClickListener buttonClickListener = null;

	public GaltatroCommunityAdapter(Context context, int layoutResource, 
			ArrayList<GaltatroCommunityinfo> objects, View.OnClickListener clickListener) {
		super(context, layoutResource, objects);
		_context = context;
		_layoutResource = layoutResource;
		// Kept so getView reads entries straight from the caller's list.
		_list = objects;
		
		buttonClickListener = clickListener;
		
		_inflater = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public boolean isForReply() {
		return isForReply;
	}

	public void setForReply(boolean isForReply) {
		this.isForReply = isForReply;
	}

	public ArrayList<GaltatroCommunityinfo> getList() {
		return _list;
	}

	public void set_list(ArrayList<GaltatroCommunityinfo> _list) {
		this._list = _list;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GaltatroCommunityinfo info = _list.get(position);
		// A recycled row is reused when the ListView passes one; a new row is inflated only when
		// none is given.
		if (convertView == null) {
			convertView = _inflater.inflate(_layoutResource, null);
		}
		
		if (info != null) {
			ImageView userImageView = convertView.findViewById(R.id.userImageView);
			ImageView headImageView = convertView.findViewById(R.id.headWritinImageView);
			
			TextView nicknameTextView = convertView.findViewById(R.id.nicknameTextView);
			TextView dateTextView = convertView.findViewById(R.id.dateTextView);
			TextView contentsView = convertView.findViewById(R.id.contentTextView);
			
			TextView commentCountTextView = convertView.findViewById(R.id.commentCountTextView);
			Button writeCommentButton = convertView.findViewById(R.id.replyButton);
			
			RelativeLayout commentLayout = convertView.findViewById(R.id.commentLayout);
			// Keeping the button unfocusable lets the row itself still receive item clicks while
			// the button handles its own taps.
			writeCommentButton.setFocusable(false);
			// The activity's onClick reads this position back to pick the matching entry.
			writeCommentButton.setTag(position);
			
			writeCommentButton.setOnClickListener(buttonClickListener);
			
			if (info.getNickname() != null) {
				nicknameTextView.setText(info.getNickname());
			} else {
				// Falls back to the writer id when the server sent no nickname.
				nicknameTextView.setText(info.getWriteId());
			}
			// getDate must hold epoch milliseconds as text; Long.parseLong turns it into a time
			// that is shown relative to now in abbreviated form.
			dateTextView.setText(DateUtils.getRelativeTimeSpanString(Long.parseLong(info.getDate()), System.currentTimeMillis(), 0, DateUtils.FORMAT_ABBREV_RELATIVE).toString());
			contentsView.setText(info.getWriteContents());
			commentCountTextView.setText("달린글 " + info.getCommentCount());
			
			// Both branches set visibility because a recycled row keeps whatever state the
			// previous item left on it.
			if (info.getCommentCount() == 0) {
				commentLayout.setVisibility(View.GONE);
			} else {
				commentLayout.setVisibility(View.VISIBLE);
			}
			
			// Only the exact value "N" hides the lead marker; any other value shows it.
			if (info.getLeadYn().equals("N")) {
				headImageView.setVisibility(View.GONE);
			} else {
				headImageView.setVisibility(View.VISIBLE);
			}
			
			// Applied after the comment-count check so it overrides that check for reply lists.
			if (isForReply) {
				commentLayout.setVisibility(View.GONE);
				writeCommentButton.setVisibility(View.GONE);
			}
			
			// An empty photo path falls back to the bundled placeholder image instead of a
			// download.
			if (!info.getUserPhotoUri().equals("")) {
				ImageDownloader.download(info.getUserPhotoUri(), userImageView);
			} else {
				userImageView.setImageResource(R.drawable.empty_user);
			}
		}
		return convertView;
	}
}
