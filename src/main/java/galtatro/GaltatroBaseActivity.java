/*
 * Base activity whose subclasses run one blocking call off the main thread behind a cancellable
 * progress dialog, and react through overridable hooks. showProgressDialog builds an AsyncTask:
 * onPreExecute shows the dialog, doInBackground calls callInThread, and onPostExecute passes a
 * non-null result to getHttpResult or shows a fixed network alert. The fields pd and _task are
 * shared by these steps and reset by dismissProgressDialog. The simple OK and OK/NO alerts report
 * button presses through the empty clickShowDialog, clickDialogOK and clickDialogNO hooks.
 */
package galtatro;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.SystemClock;

import org.qualeren.tadpolewarGoogle.TadpoleWar;

public class GaltatroBaseActivity extends Activity {

	private ProgressDialog pd = null;

	Thread thread = null;
	AsyncTask<Void, Void, String> _task;

	String _title = null;
	String _message = null;

	protected void showDialog(String title, String message) {

		new AlertDialog.Builder(this).setTitle(title).setMessage(message)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
						clickShowDialog();
					}
				}).create().show();
	}

	protected void clickShowDialog() {

	}

	protected void showConfirmDialog(String title, String message, int tag) {
		new AlertDialog.Builder(this).setTitle(title).setMessage(message)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
						clickDialogOK();
					}
				}).setNegativeButton("NO", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						clickDialogNO();
					}
				}).create().show();
	}

	protected void clickDialogOK() {

	}

	protected void clickDialogNO() {

	}

	// 프로그래스 다이어로그 세팅
	protected void showProgressDialog(String title, String message) {
		// The task reads the title and message from these fields when onPreExecute runs, so a
		// later call overwrites them.
		_title = title;
		_message = message;

		_task = new AsyncTask<Void, Void, String>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();

				// Both flags are true, so the spinner is indeterminate and the dialog can be
				// cancelled with back, which runs the listener below.
				pd = ProgressDialog.show(GaltatroBaseActivity.this, _title, _message, true, true,
						new DialogInterface.OnCancelListener() {

							@Override
							public void onCancel(DialogInterface dialog) {
								// cancel(true) interrupts the background thread, and onCancelled
								// runs instead of onPostExecute once the aborted request returns.
								_task.cancel(true);
								// 취소 버튼을 눌렀을 때 매니저 인스턴스에 취소를 등록
								GaltatroManager.getInstance().setCancel(true);
							}
						});
			}

			@Override
			protected String doInBackground(Void... params) {
				// The short pause lets a cancel that arrives right after start skip callInThread
				// entirely.
				SystemClock.sleep(100);

				if (isCancelled()) {
					return null;
				} else {
					return callInThread();
				}

			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);

				dismissProgressDialog();
				// The base callInThread returns null, so a subclass that does not override it
				// always lands in the alert branch.
				if (result != null) {
					getHttpResult(result);
				} else {
					showDialog("알림", "네트워크 상태가 불안정 합니다.\n잠시후 다시 시도해 주세요.");
				}

			}

			@Override
			protected void onCancelled() {
				super.onCancelled();
				// Cancellation takes this path instead of onPostExecute, so the dialog must be
				// closed here as well.
				dismissProgressDialog();
			}

		};

		_task.execute();
	}

	protected void getHttpResult(String result) {

	}

	protected void dismissProgressDialog() {
		if (pd != null)
			pd.dismiss();
		pd = null;
		thread = null;
		_task = null;
	}

	protected String callInThread() {

		return null;
	}

	protected void clear() {
		// The access token is dropped before navigating away.
		GaltatroManager.getInstance().setUserAcesToken(null);
		Intent intentTadpoleWar = new Intent(this, TadpoleWar.class);
		// Together these flags reuse an existing TadpoleWar instance and finish every activity
		// above it in the task.
		intentTadpoleWar.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intentTadpoleWar);
	}

	protected void goCommunityActivity() {
		Intent intentGaltatroActivity = new Intent(this, GaltatroCommunityActivity.class);
		intentGaltatroActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intentGaltatroActivity);
	}

	protected void goCommunityJoinCheckActivity() {
		Intent intentGaltatroActivity = new Intent(this, GaltatroJoinCheckActivity.class);
		// With NO_HISTORY, the check screen is not kept on the back stack once the user leaves it.
		intentGaltatroActivity.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		startActivity(intentGaltatroActivity);
	}
}
