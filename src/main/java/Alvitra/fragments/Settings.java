/*
 * Shows a settings screen and runs two account actions against a server: changing the password and
 * deleting the account. Text sizes, paddings and button sizes are derived from the screen width
 * and height stored in the "radiyo" preferences, which also hold the notification flag and the
 * access token. Each account action starts in a dialog, then a RadioCustomAsyncTask is created
 * with a task id and this fragment as its listener. doInBackground posts a form to a Constant_URL
 * endpoint and returns the parsed JSON or null, and onPostExecuteConcluded turns that into a toast
 * or, after a deletion, a wipe of local state and a restart at Splash.
 */
package Alvitra.fragments;

import Telterio.Constant_URL;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TypefaceSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenritor.radiyo.Landing;
import com.zenritor.radiyo.LoadingDialog;
import com.zenritor.radiyo.R;
import com.zenritor.radiyo.RadioCustomAsyncTask;
import com.zenritor.radiyo.Search;
import com.zenritor.radiyo.Send_audio;
import com.zenritor.radiyo.Splash;
import com.cocosw.bottomsheet.BottomSheet;
import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.share.widget.ShareDialog;
import com.gc.materialdesign.views.ButtonFloatSmall;
import com.gc.materialdesign.views.ButtonRectangle;
import com.gc.materialdesign.views.Switch;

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

public class Settings extends Fragment implements View.OnClickListener,
		RadioCustomAsyncTask.MyAsyncTaskListener {
	View rootView;
	/**
	 * Read from preferences in onCreateView and reused by both dialogs; they are 0 when the keys
	 * were never stored, which collapses every size derived from them to 0.
	 */
	int width, height;
	Typeface tf_light, tf_bold;
	String font_light, font_bold;
	SharedPreferences shf_name;
	LinearLayout lay_privacy, lay_terms, lay_about, lay_rate, lay_change;
	TextView text_noti, text_privacy, text_terms, text_about, text_change,
			text_rate;
	ButtonRectangle btn_delete;
	Switch switchView;
	String noti = "";
	TextView text_delete;
	BottomSheet sheet;
	CallbackManager callbackManager;
	ShareDialog shareDialog;
	/**
	 * Kept so toasts and intents in later callbacks have a Context without calling getActivity()
	 * again.
	 */
	Context con;
	/**
	 * Filled on the UI thread just before the change-password task starts, and read by
	 * doInBackground on the worker thread; the task has no other way to get them.
	 */
	String old_pass = "", new_pass = "";
	/**
	 * Holds the body of the most recent server reply.
	 */
	String responsestr = "";
	Boolean flag = false;
	String type = "image/*";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this flag the fragment would not take part in the options menu, and
		// onPrepareOptionsMenu would never be called.
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.settings, container, false);
		// The span covers zero characters because the string is empty, so the activity title is
		// cleared; the visible heading is the text set on Landing.text_tittle below.
		SpannableString s = new SpannableString("");
		s.setSpan(new TypefaceSpan("Caecilia-LT-Std-55-Roman.ttf"), 0,
				s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		getActivity().setTitle(s);
		con = getActivity();
		Landing.text_tittle.setText("Settings");
		shf_name = getActivity().getSharedPreferences("radiyo",
				Context.MODE_PRIVATE);
		font_light = "fonts/Caecilia-LT-Std-45-Light.ttf";
		font_bold = "fonts/Caecilia-LT-Std-55-Roman.ttf";
		tf_light = Typeface.createFromAsset(getActivity().getAssets(),
				font_light);
		tf_bold = Typeface.createFromAsset(getActivity().getAssets(), font_bold);
		// Example with width 1080: the delete button is 180 px tall (1080/6) with side margins of
		// 33 px (1080/32 = 33.75, truncated), labels are 43 px (1080*0.04 = 43.2 cast to int), and
		// row padding is 45 px (1080/24).
		width = shf_name.getInt("width", 0);
		height = shf_name.getInt("height", 0);
		// The SDK is initialised before the CallbackManager and ShareDialog are created, because
		// both belong to it.
		FacebookSdk.sdkInitialize(getActivity());
		callbackManager = CallbackManager.Factory.create();
		shareDialog = new ShareDialog(this);
		RelativeLayout.LayoutParams btn_parms = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, width / 6);
		btn_parms.addRule(RelativeLayout.CENTER_IN_PARENT);
		btn_parms.setMargins(shf_name.getInt("width", 0) / 32, 0,
				shf_name.getInt("width", 0) / 32, 0);

		btn_delete = (ButtonRectangle) rootView
				.findViewById(R.id.btn_delete);
		btn_delete.setLayoutParams(btn_parms);
		btn_delete.setOnClickListener(this);

		text_delete = (TextView) rootView.findViewById(R.id.text_delete);
		text_delete.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				(int) (shf_name.getInt("width", 0) * 0.04));
		text_delete.setTypeface(tf_bold);

		text_change = (TextView) rootView.findViewById(R.id.text_change);
		text_change.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				(int) (shf_name.getInt("width", 0) * 0.04));
		text_change.setTypeface(tf_light);
		text_change.setPadding(width / 24, 0, 0, 0);

		text_rate = (TextView) rootView.findViewById(R.id.text_rate);
		text_rate.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				(int) (shf_name.getInt("width", 0) * 0.04));
		text_rate.setTypeface(tf_light);
		text_rate.setPadding(width / 24, 0, 0, 0);

		text_noti = (TextView) rootView.findViewById(R.id.text_noti);
		text_noti.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				(int) (shf_name.getInt("width", 0) * 0.04));
		text_noti.setTypeface(tf_light);
		text_noti.setPadding(width / 24, 0, 0, 0);

		text_privacy = (TextView) rootView.findViewById(R.id.text_privacy);
		text_privacy.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				(int) (shf_name.getInt("width", 0) * 0.04));
		text_privacy.setTypeface(tf_light);
		text_privacy.setPadding(width / 24, 0, 0, 0);

		text_terms = (TextView) rootView.findViewById(R.id.text_terms);
		text_terms.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				(int) (shf_name.getInt("width", 0) * 0.04));
		text_terms.setTypeface(tf_light);
		text_terms.setPadding(width / 24, 0, 0, 0);

		text_about = (TextView) rootView.findViewById(R.id.text_about);
		text_about.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				(int) (shf_name.getInt("width", 0) * 0.04));
		text_about.setTypeface(tf_light);
		text_about.setPadding(width / 24, 0, 0, 0);

		switchView = (Switch) rootView.findViewById(R.id.switchView);
		// On only when "noti" is something other than "0"; the default "1" means the switch starts
		// on for a user who has never touched it.
		switchView.setChecked(!shf_name.getString("noti", "1").equals("0"));

		lay_privacy = (LinearLayout) rootView.findViewById(R.id.lay_privacy);
		lay_privacy.setOnClickListener(this);

		lay_terms = (LinearLayout) rootView.findViewById(R.id.lay_terms);
		lay_terms.setOnClickListener(this);

		lay_about = (LinearLayout) rootView.findViewById(R.id.lay_about);
		lay_about.setOnClickListener(this);

		lay_change = (LinearLayout) rootView.findViewById(R.id.lay_change);
		lay_change.setOnClickListener(this);

		lay_rate = (LinearLayout) rootView.findViewById(R.id.lay_rate);
		lay_rate.setOnClickListener(this);

		// Password change is only offered to users logged in with their own account
		if (!shf_name.getString("user_type", "").equals("1")
				&& (!shf_name.getString("not_login", "").equals("0"))) {
			lay_change.setVisibility(View.VISIBLE);
		} else {
			lay_change.setVisibility(View.GONE);
		}

		// The switch position is kept as "noti" in the preferences; GCMIntentService posts no
		// notification while it is "0".
		switchView.setOncheckListener(new Switch.OnCheckListener() {
			@Override
			public void onCheck(Switch view, boolean check) {
				if (check) {
					noti = "1";
				} else {
					noti = "0";
				}
				shf_name.edit().putString("noti", noti).commit();
			}
		});

		// Each static adapter from the other screens is null until that screen has built it, so
		// the checks skip any that do not exist yet and call remove_media only on the rest.
		if (Inner_fragment.adp_trend != null) {
			Inner_fragment.adp_trend.remove_media();
		}
		if (Inner_fragment.adp_latest != null) {
			Inner_fragment.adp_latest.remove_media();
		}
		if (Inner_fragment.adp_near != null) {
			Inner_fragment.adp_near.remove_media();
		}
		if (Profile.adp_myaudio != null) {
			Profile.adp_myaudio.remove_media();
		}

		return rootView;
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		// Clearing first drops items added by the previous screen, so only the landing menu shows.
		menu.clear();
		getActivity().getMenuInflater().inflate(R.menu.landing, menu);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lay_change:
			change_pass();
			break;
		case R.id.lay_rate:
			try {
				// The market scheme opens the store app. If no installed activity handles it,
				// startActivity throws ActivityNotFoundException and the same listing is opened as
				// a web page instead.
				startActivity(new Intent(Intent.ACTION_VIEW, Uri
						.parse("market://details?id=com.zenritor.radiyo")));
			} catch (ActivityNotFoundException anfe) {
				startActivity(new Intent(
						Intent.ACTION_VIEW,
						Uri.parse("http://play.google.com/store/apps/details?id=com.zenritor.radiyo")));
			}
			break;
		case R.id.lay_privacy:
			// The three web rows open their pages with ACTION_VIEW and have no fallback for a
			// device that has no activity to handle the link.
			Uri uri1 = Uri.parse("http://audio-station.example/policy");
			Intent intent1 = new Intent(Intent.ACTION_VIEW, uri1);
			startActivity(intent1);
			break;
		case R.id.lay_terms:
			Uri uri2 = Uri.parse("http://audio-station.example/termsCondition");
			Intent intent2 = new Intent(Intent.ACTION_VIEW, uri2);
			startActivity(intent2);
			break;
		case R.id.lay_about:
			Uri uri = Uri.parse("http://audio-station.example/about");
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
			break;
		case R.id.btn_delete:
			showDeleteDialog();
			break;
		default:
			break;
		}
	}

	public void change_pass() {
		final Dialog pass_dialog = new Dialog(getActivity());
		pass_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		pass_dialog.setContentView(R.layout.change_pass);
		pass_dialog.setCanceledOnTouchOutside(false);
		// Example with width 1080 and height 1920: the dialog body is 945 px wide (1080 - 135) and
		// 768 px tall (1920/2.5).
		LinearLayout.LayoutParams dialog_params = new LinearLayout.LayoutParams(
				width - (width / 8), (int) (height / 2.5));
		LinearLayout main_lay = (LinearLayout) pass_dialog
				.findViewById(R.id.main_lay);
		main_lay.setLayoutParams(dialog_params);

		final EditText edit_old = (EditText) pass_dialog
				.findViewById(R.id.edit_old);
		edit_old.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				(int) (shf_name.getInt("width", 0) * 0.04));
		edit_old.setTypeface(tf_light);

		final EditText edit_new = (EditText) pass_dialog
				.findViewById(R.id.edit_new);
		edit_new.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				(int) (shf_name.getInt("width", 0) * 0.04));
		edit_new.setTypeface(tf_light);

		final EditText edit_confirm = (EditText) pass_dialog
				.findViewById(R.id.edit_confirm);
		edit_confirm.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				(int) (shf_name.getInt("width", 0) * 0.04));
		edit_confirm.setTypeface(tf_light);

		// The same 1 px high params object is set on all three divider views, so each gets the
		// bottom margin of width/16, which is 67 px at width 1080.
		LinearLayout.LayoutParams view_parms = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 1);
		View view1 = pass_dialog.findViewById(R.id.view1);
		view_parms.setMargins(0, 0, 0, width / 16);
		view1.setLayoutParams(view_parms);
		View view2 = pass_dialog.findViewById(R.id.view2);
		view2.setLayoutParams(view_parms);
		View view3 = pass_dialog.findViewById(R.id.view_3);
		view3.setLayoutParams(view_parms);

		RelativeLayout.LayoutParams btn_parms = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, height / 12);
		btn_parms.addRule(RelativeLayout.CENTER_IN_PARENT);
		btn_parms.setMargins(shf_name.getInt("width", 0) / 32, 0,
				shf_name.getInt("width", 0) / 32, 0);

		ButtonRectangle btn_save = (ButtonRectangle) pass_dialog
				.findViewById(R.id.btn_save);
		btn_save.setLayoutParams(btn_parms);
		btn_save.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checks run in order on trimmed text: the old password must have at least 8
				// characters, then the new and confirm entries must each have at least 8, then
				// they must match. Only the first check that fails produces a toast, and the two
				// length failures share the same message.
				if (edit_old.getText().toString().trim().length() >= 8) {
					if (edit_new.getText().toString().trim().length() >= 8
							&& edit_confirm.getText().toString().trim()
									.length() >= 8) {
						if (edit_new.getText().toString().trim()
								.equals(edit_confirm.getText().toString().trim())) {
							// Trimmed values go into fields because doInBackground reads old_pass
							// and new_pass from there.
							old_pass = edit_old.getText().toString().trim();
							new_pass = edit_new.getText().toString().trim();
							RadioCustomAsyncTask task = new RadioCustomAsyncTask(
									getActivity(), "change_password");
							task.setListener(Settings.this);
							// The dialog is dismissed right after the task starts, so the result
							// reaches the user only as a toast from onPostExecuteConcluded; no
							// loading screen is opened for this action.
							task.execute(new String[] { "" });

							pass_dialog.dismiss();
						} else {
							Toast.makeText(
									getActivity(),
									"You must enter the same password twice in order to confirm it.",
									Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(getActivity(),
								"Your password should contain minimum 8 characters!",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(getActivity(),
							"Your password should contain minimum 8 characters!",
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		TextView text_save = (TextView) pass_dialog
				.findViewById(R.id.text_save);
		text_save.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				(int) (shf_name.getInt("width", 0) * 0.04));
		text_save.setTypeface(tf_bold);

		TextView text_cancel = (TextView) pass_dialog
				.findViewById(R.id.text_cancel);
		text_cancel.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				(int) (shf_name.getInt("width", 0) * 0.04));
		text_cancel.setTypeface(tf_bold);
		text_cancel.setPadding(0, width / 32, 0, 0);
		text_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pass_dialog.dismiss();
			}
		});
		pass_dialog.show();
	}

	/**
	 * Builds the confirm-deletion dialog, sizing its parts from the stored screen width and
	 * height. Only the check button starts the delete task; the cross button just closes the
	 * dialog.
	 */
	public void showDeleteDialog() {
		final Dialog delete_dialog = new Dialog(getActivity());
		delete_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		delete_dialog.setContentView(R.layout.delete_dialog);
		delete_dialog.setCanceledOnTouchOutside(false);
		LinearLayout.LayoutParams dialog_params = new LinearLayout.LayoutParams(
				shf_name.getInt("width", 0) - (shf_name.getInt("width", 0) / 8),
				(shf_name.getInt("height", 0) / 3));

		RelativeLayout layout = (RelativeLayout) delete_dialog
				.findViewById(R.id.main_phone_lay);
		// Both bands are 30 px narrower than the screen. The upper band is a sixth of the height
		// and the lower band, placed below it, a twelfth; at height 1920 that is 320 px and 160
		// px.
		RelativeLayout.LayoutParams upper_parms = new RelativeLayout.LayoutParams(
				shf_name.getInt("width", 0) - 30,
				(shf_name.getInt("height", 0) / 6));
		LinearLayout upper_lay = (LinearLayout) delete_dialog
				.findViewById(R.id.upper_lay);
		upper_lay.setLayoutParams(upper_parms);

		RelativeLayout.LayoutParams lower_parms = new RelativeLayout.LayoutParams(
				shf_name.getInt("width", 0) - 30,
				(shf_name.getInt("height", 0) / 12));
		lower_parms.addRule(RelativeLayout.BELOW, R.id.upper_lay);
		LinearLayout lower_lay = (LinearLayout) delete_dialog
				.findViewById(R.id.lower_lay);
		lower_lay.setLayoutParams(lower_parms);

		RelativeLayout.LayoutParams check_params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		check_params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		check_params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		// Both round buttons sit height/7.2 from the top, which is 266 px at 1920. The check
		// button is height/24 (80 px) from the right edge and the cross button height/8 (240 px),
		// so the cross sits to the left of the check.
		check_params.setMargins(0, (int) (shf_name.getInt("height", 0) / 7.2),
				(shf_name.getInt("height", 0) / 24), 0);
		ButtonFloatSmall button_check = (ButtonFloatSmall) delete_dialog
				.findViewById(R.id.button_check);
		button_check.setLayoutParams(check_params);

		RelativeLayout.LayoutParams cross_params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		cross_params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		cross_params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		cross_params.setMargins(0,
				(int) (shf_name.getInt("height", 0) / 7.2),
				(shf_name.getInt("height", 0) / 8), 0);
		ButtonFloatSmall button_cross = (ButtonFloatSmall) delete_dialog
				.findViewById(R.id.button_cross);
		button_cross.setLayoutParams(cross_params);

		TextView text_delete_hint = (TextView) delete_dialog
				.findViewById(R.id.text_delete_hint);
		// At width 1080 the hint text is 54 px (1080*0.05).
		text_delete_hint.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				(int) (shf_name.getInt("width", 0) * 0.05));
		text_delete_hint.setText("Are you sure you want\ndelete your account?");
		text_delete_hint.setTypeface(tf_light);
		button_check.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The LoadingDialog activity is shown before the request starts.
				// LoadingDialog.dismis() closes it when the reply comes, or when the request fails.
				Intent ii = new Intent(con, LoadingDialog.class);
				startActivity(ii);
				RadioCustomAsyncTask task = new RadioCustomAsyncTask(
						getActivity(), "delete_account");
				task.setListener(Settings.this);
				// The deletion task runs on the thread-pool executor, while the password task uses
				// the default execute().
				task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
						new String[] { "main" });
				delete_dialog.dismiss();
			}
		});
		button_cross.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				delete_dialog.dismiss();

			}
		});
		delete_dialog.show();
	}

	@Override
	public void onPreExecuteConcluded() {

	}

	@SuppressWarnings("deprecation")
	@Override
	public JSONObject doInBackground(String taskId) {
		try {
			if (taskId.equals("change_password")) {
				HttpPost http = new HttpPost(Constant_URL.change_password);
				List<NameValuePair> namevaluepair = new ArrayList<NameValuePair>(
						2);
				namevaluepair.add(new BasicNameValuePair("old_password",
						old_pass));
				namevaluepair.add(new BasicNameValuePair("new_password",
						new_pass));
				// The token is read from preferences and is sent as an empty string when it has
				// never been stored.
				namevaluepair.add(new BasicNameValuePair("access_token",
						shf_name.getString("access_token", "")));
				http.setEntity(new UrlEncodedFormEntity(namevaluepair));
				HttpClient client = new DefaultHttpClient();
				HttpResponse response = client.execute(http);
				HttpEntity entity = response.getEntity();
				// The whole reply body is read into a string so it can be logged and then parsed
				// as one JSON object.
				responsestr = EntityUtils.toString(entity);
				Log.e("change_password", responsestr);
				return new JSONObject(responsestr);
			} else if (taskId.equals("delete_account")) {
				HttpPost http = new HttpPost(Constant_URL.delete_account);
				List<NameValuePair> namevaluepair = new ArrayList<NameValuePair>(
						2);
				// Deletion sends only the access token; the server identifies the account from it.
				namevaluepair.add(new BasicNameValuePair("access_token",
						shf_name.getString("access_token", "")));
				http.setEntity(new UrlEncodedFormEntity(namevaluepair));
				HttpClient client = new DefaultHttpClient();
				HttpResponse response = client.execute(http);
				HttpEntity entity = response.getEntity();
				responsestr = EntityUtils.toString(entity);
				Log.e("delete_account", responsestr);
				return new JSONObject(responsestr);
			}
		} catch (Exception e) {

		}
		return null;
	}

	@Override
	public void onPostExecuteConcluded(JSONObject result, String taskId) {
		try {
			if (result != null) {
				if (taskId.equals("change_password")) {
					if (result.has("error")) {
						Toast.makeText(getActivity(),
								"Old password is invalid", Toast.LENGTH_SHORT)
								.show();
					} else {
						Toast.makeText(getActivity(),
								"Password changed successfully",
								Toast.LENGTH_SHORT).show();
					}
				} else if (taskId.equals("delete_account")) {
					if (!result.has("error")) {
						try {
							// Each static selection from the other screens is reset to "" only
							// when it is already non-null, so the account's choices do not carry
							// over to the next session.
							if (Language.selected != null) {
								Language.selected = "";
							}
							if (Search.selected != null) {
								Search.selected = "";
							}
							if (Send_audio.selected != null) {
								Send_audio.selected = "";
							}
						} catch (Exception e) {
						}
						LoadingDialog.dismis();
						NotificationManager notificationManager = (NotificationManager) getActivity()
								.getSystemService(Context.NOTIFICATION_SERVICE);
						// Notifications already posted are removed along with the rest of the
						// account's state.
						notificationManager.cancelAll();
						SharedPreferences settings = getActivity()
								.getSharedPreferences("radiyo",
										Context.MODE_PRIVATE);
						// Clears every key in the "radiyo" file, including the access token, the
						// notification flag and the stored width and height, so the next screens
						// start as if on a fresh install.
						settings.edit().clear().commit();

						Intent splash = new Intent(getActivity(),
								Splash.class);
						splash.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						// NEW_TASK with CLEAR_TASK starts Splash in a new task and removes the
						// activities already on the back stack, so Back cannot return to this
						// screen after the account is gone.
						splash.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_CLEAR_TASK);
						getActivity().startActivity(splash);
					} else {
						LoadingDialog.dismis();
						Toast.makeText(con, "Oops something went wrong...",
								Toast.LENGTH_SHORT).show();
					}
				}
			} else {
				// A null result can come from either action, but only deletion opens the
				// LoadingDialog, so dismis() is called only when LoadingDialog.load is set.
				if (LoadingDialog.load != null) {
					LoadingDialog.dismis();
				}
				Toast.makeText(con, "Oops something went wrong...",
						Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			// Any exception in handling, for example from getActivity() returning null once the
			// fragment is detached, is logged here and the user sees nothing.
			Log.e("Exception", "" + e);
		}
	}

	private void shareUrlTo(String type, String mediaPath,
			String strPackage) {
		try {
			if (strPackage.equals("com.facebook.katana")) {
				Intent share = new Intent(Intent.ACTION_SEND);
				share.setType("text/plain");
				share.putExtra(Intent.EXTRA_TEXT,
						shf_name.getString("url", ""));
				share.setPackage(strPackage);
				startActivity(Intent.createChooser(share, "Share to"));
			} else if (strPackage.equals("com.whatsapp")) {
				Intent whatsappIntent = new Intent(android.content.Intent.ACTION_SEND);
				whatsappIntent.setType("text/plain");
				whatsappIntent.setPackage("com.whatsapp");
				whatsappIntent.putExtra(Intent.EXTRA_TEXT,
						shf_name.getString("url", ""));
				startActivity(whatsappIntent);
			} else if (strPackage.equals("com.twitter.android")) {
				Intent twitterIntent = new Intent(android.content.Intent.ACTION_SEND);
				twitterIntent.setType("text/plain");
				twitterIntent.setPackage("com.twitter.android");
				twitterIntent.putExtra(Intent.EXTRA_TEXT,
						shf_name.getString("url", ""));
				startActivity(twitterIntent);
			}
		} catch (Exception e) {

		}
	}

	private boolean appInstalledOrNot(String strPackage) {
		boolean app_installed = false;
		try {
			getActivity().getPackageManager().getApplicationInfo(strPackage, 0);
			app_installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			app_installed = false;
		}
		return app_installed;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards the result to the SDK's callback manager so dialogs it launched for this
		// fragment, such as the ShareDialog created with it, receive their outcome.
		callbackManager.onActivityResult(requestCode, resultCode, data);
	}

}
