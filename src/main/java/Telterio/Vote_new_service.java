/*
 * Sends a vote on a news item in the background and tells the user only about failures.
 * doInBackground posts news_id, status and the stored access_token and keeps the raw reply in
 * responsestr. onPostExecute parses it and shows a toast when the reply has an error key or cannot
 * be parsed. No loading dialog is shown, and a successful vote gives no visible feedback.
 */
package Telterio;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;
import org.json.JSONTokener;

public class Vote_new_service extends AsyncTask<String, Integer, Void> {
	Context context;
	SharedPreferences shf_name;
	/**
	 * Stays empty if the request throws, which onPostExecute treats as a failed vote.
	 */
	String responsestr = "";
	String status, news_id;

	public Vote_new_service(Context context,
			SharedPreferences shf_name, String news_id, String status) {
		super();
		this.context = context;
		this.shf_name = shf_name;
		this.news_id = news_id;
		this.status = status;
	}

	/**
	 * Left empty, so votes run without a loading dialog.
	 */
	@Override
	protected void onPreExecute() {
	}

	@Override
	protected Void doInBackground(String... params) {
		try {

			Log.e("news_id", news_id);
			Log.e("status", status);

			HttpPost http = new HttpPost(Constant_URL.vote_news);

			List<NameValuePair> namevaluepair = new ArrayList<NameValuePair>();

			namevaluepair.add(new BasicNameValuePair("news_id", news_id));
			// Uses the access_token written at sign-in or sign-up; an empty string is sent if none
			// was stored.
			namevaluepair.add(new BasicNameValuePair("access_token", shf_name
					.getString("access_token", "")));
			namevaluepair.add(new BasicNameValuePair("status", status));
			http.setEntity(new UrlEncodedFormEntity(namevaluepair));

			HttpClient client = new DefaultHttpClient();
			HttpResponse response = client.execute(http);

			HttpEntity entity = response.getEntity();
			responsestr = EntityUtils.toString(entity);

			Log.e("vote_news", responsestr);

		} catch (Exception e) {

		}
		// Exceptions are swallowed; onPostExecute detects the failure from the empty responsestr.
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {

		try {
			// A top-level value that is not a JSON object fails the cast and also reaches the
			// catch.
			JSONObject docs = (JSONObject) new JSONTokener(responsestr)
					.nextValue();

			// Any reply with an error key is reported as a deleted news item; every other reply is
			// ignored.
			if (docs.has("error")) {
				Toast.makeText(context, "Sorry ! this news has been deleted by the owner.",
						Toast.LENGTH_SHORT).show();

			}
		} catch (Exception e) {

			// Parsing fails when responsestr is "" after a network failure, so the vote failed.
			Toast.makeText(context, "Oops something went wrong.!!!", Toast.LENGTH_SHORT).show();

		}

	}

}
