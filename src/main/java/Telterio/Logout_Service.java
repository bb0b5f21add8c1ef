/*
 * Signs the user out. It shows a loading screen, tells the server to end the session for this
 * device, then wipes local state and restarts at the splash screen. doInBackground posts the
 * stored device id and access token, and nothing reads the reply, so the local logout goes ahead
 * even when the request fails. onPostExecute clears static selections on three screens, empties
 * the radiyo preferences, cancels all notifications and launches the splash screen as a fresh
 * task.
 */
package Telterio;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.zenritor.radiyo.Language;
import com.zenritor.radiyo.LoadingDialog;
import com.zenritor.radiyo.Search;
import com.zenritor.radiyo.Send_audio;
import com.zenritor.radiyo.Splash;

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

public class Logout_Service extends AsyncTask<String, Integer, Void> {
	Context context;
	String responsestr = "";
    SharedPreferences shf_name;
	String email  ;

	@Override
	protected void onPreExecute()
	{
		// The loading screen starts from the caller's screen. If that launch fails, the exception
		// propagates out of onPreExecute.
		Intent ii=new Intent(context,LoadingDialog.class);
		context.startActivity(ii);
		
		
	}

	/**
	 * shf_name supplies the device id and token for the request, while onPostExecute clears the
	 * radiyo preference file separately through the context.
	 */
	public Logout_Service(Context context, SharedPreferences shf_name) {
		this.context=context;
		this.shf_name=shf_name;
		
		
		
	}

	@Override
	protected Void doInBackground(String... params)
	{
		try 
		{
			HttpPost httppost = new HttpPost(Constant_URL.logout);
			List<NameValuePair> namevaluepair = new ArrayList<NameValuePair>();
			
			// These values are read before onPostExecute clears the preferences, because
			// onPostExecute runs only after this method returns.
			namevaluepair.add(new BasicNameValuePair("device_id", shf_name.getString("device_id", "")));
			namevaluepair.add(new BasicNameValuePair("access_token", shf_name.getString("access_token", "")));
			httppost.setEntity(new UrlEncodedFormEntity(namevaluepair));
			HttpClient httpclient = new DefaultHttpClient();
			HttpResponse response = httpclient.execute(httppost);
			HttpEntity entity = response.getEntity();
			responsestr = EntityUtils.toString(entity);
			Log.e("logout", responsestr);
			 
		}
		catch(Exception e)
		{
			
		}


		return null;

	}

	@Override
	protected void onPostExecute(Void result) 
	{
		try
		{
			// Resetting these static selections is wrapped in its own try so that a failure here
			// cannot skip the logout steps below.
			Language.selected="";
			Search.selected="";
			Send_audio.selected="";
		
		}
		catch(Exception e){
			
		}
		try
		{
			// The loading screen is dismissed before the splash launch, and the catch dismisses it
			// again if any later step throws.
			LoadingDialog.dismis();
			SharedPreferences settings = context.getSharedPreferences("radiyo", Context.MODE_PRIVATE);
	        // commit writes synchronously, so the clearing is finished before the notifications
	        // are cancelled and the splash screen starts.
	        settings.edit().clear().commit();
	        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	        notificationManager.cancelAll();
			Intent splash = new Intent(context, Splash.class);
			splash.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// setFlags overwrites the flags set on the line above, so the launch uses NEW_TASK
			// with CLEAR_TASK, which clears the existing task before the splash screen starts.
			splash.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
			context.startActivity(splash);
		}
		
		catch(Exception e)
		{
			LoadingDialog.dismis();
		}
		
	}
}
