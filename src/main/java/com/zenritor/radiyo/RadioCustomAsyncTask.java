/*
 * Runs one request off the main thread: the worker step goes to a listener with this task's
 * taskId, and the listener receives the JSON result back on the main thread.
 */
package com.zenritor.radiyo;

import android.content.Context;
import android.os.AsyncTask;

import org.json.JSONObject;

public class RadioCustomAsyncTask extends
		AsyncTask<String, String, JSONObject> {

	String loadMessage, taskId;
	private MyAsyncTaskListener mListener;
	private Context mContext;

	public interface MyAsyncTaskListener {
		public void onPreExecuteConcluded();

		public JSONObject doInBackground(String taskid);

		public void onPostExecuteConcluded(JSONObject result, String taskId);
	}

	public RadioCustomAsyncTask(Context con, String taskId) {
		mContext = con;
		this.taskId = taskId;
	}

	public final void setListener(MyAsyncTaskListener listener) {
		mListener = listener;
	}

	@Override
	protected final JSONObject doInBackground(String... params) {
		// Without a listener the result is null, so setListener has to be called before execute.
		return (mListener != null) ? mListener.doInBackground(this.taskId)
				: null;
	}

	@Override
	protected final void onPreExecute() 
	{
	}

	@Override
	protected final void onPostExecute(JSONObject result) {

		// Any exception from the listener's result handling is printed and then swallowed.
		try {
			if (mListener != null)
				mListener.onPostExecuteConcluded(result, this.taskId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
