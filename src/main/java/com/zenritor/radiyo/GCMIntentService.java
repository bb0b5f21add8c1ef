/*
 * Receives GCM push callbacks and turns their payloads into system notifications. Registration and
 * unregistration send the registration ID through ServerUtilities and report status through
 * CommonUtilities.displayMessage. onMessage and onDeletedMessages both pass text to
 * generateNotification. That method reads the "radiyo" shared preferences and stops if
 * notifications are switched off or no access token is stored. Otherwise it parses the text as
 * JSON, branches on its "type" field ("1" to "4"), writes push_* keys to the preferences and posts
 * a notification. The static fields are shared across callbacks and are overwritten on each call
 * rather than built up.
 */
package com.zenritor.radiyo;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Base64;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Subclass of the GCM client library's base intent service, which calls the overrides below for
 * registration, incoming messages, deleted messages and errors.
 */
public class GCMIntentService extends GCMBaseIntentService {

	private static final String TAG = "GCMIntentService";

	public GCMIntentService() {
		super("YOUR_GCM_SENDER_ID");
	}

	/**
	 * Sends the new registration ID to the server together with Splash.name, Splash.email and the
	 * literal "jpg", then caches the context and a fresh Utils_2 in the static fields.
	 */
	@Override
	protected void onRegistered(Context context, String registrationId) {
		CommonUtilities
				.displayMessage(context, "Your device registred with GCM");
		ServerUtilities.register(context, Splash.name, Splash.email,
				registrationId, "jpg");
		con = context;
		util = new Utils_2(context);
	}

	/**
	 * Mirrors onRegistered by reporting the event and telling the server to drop this registration
	 * ID.
	 */
	@Override
	protected void onUnregistered(Context context, String registrationId) {
		CommonUtilities
				.displayMessage(context, getString(R.string.gcm_unregistered));
		ServerUtilities.unregister(context, registrationId);
	}

	static String email = "";

	/**
	 * The outer catch swallows every exception without logging. A push whose extras lack
	 * "message", or whose handling fails before generateNotification, therefore ends silently with
	 * no notification.
	 */
	@Override
	protected void onMessage(Context context, Intent intent) {
		try {
			con = context;
			String message = intent.getExtras().getString("message");
			// Concatenating with "" turns a null message into the text "null", so this log line
			// never receives a null argument.
			Log.d("meassage", "" + message);
			try {
				Log.d("message", message);

			} catch (Exception e) {

				e.printStackTrace();
			}
			// Broadcasts the raw payload before it is parsed, so display listeners see it even
			// when it is not valid JSON.
			CommonUtilities.displayMessage(context, message);
			// notifies user
			generateNotification(context, message);
		} catch (Exception e) {

		}
	}

	/**
	 * Builds text from a string resource and the count of dropped messages. generateNotification
	 * still parses this text as a JSON object, so a notification appears only if the text parses
	 * that way and has a recognised "type".
	 */
	@Override
	protected void onDeletedMessages(Context context, int total) {
		String message = getString(R.string.gcm_deleted, total);
		CommonUtilities.displayMessage(context, message);
		// notifies user
		generateNotification(context, message);
	}

	@Override
	public void onError(Context context, String errorId) {
		CommonUtilities.displayMessage(context,
				getString(R.string.gcm_error, errorId));
	}

	/**
	 * Returns the base class's decision on whether registration is retried; this override only
	 * adds the status message.
	 */
	@Override
	protected boolean onRecoverableError(Context context, String errorId) {
		CommonUtilities.displayMessage(context,
				getString(R.string.gcm_recoverable_error, errorId));
		return super.onRecoverableError(context, errorId);
	}

	static int noti = 0;
	/**
	 * con is set by onRegistered and onMessage, and util by onRegistered and generateNotification,
	 * so both hold the context from the most recent callback.
	 */
	static Context con;
	static Utils_2 util;
	static Bitmap bitmap;
	static SharedPreferences shf_name;
	static Typeface tf_light, tf_bold, tf_roman;
	static String font_light;
	static String font_roman;
	static String font_bold;

	/**
	 * Issues a notification to inform the user that server has sent a message.
	 */
	@SuppressLint("Wakelock")
	private static void generateNotification(Context context, String message) {
		// The drawable logo is the small icon for type 1 and for builds below Lollipop; Lollipop
		// and later builds of types 2 to 4 use the drawable icon instead.
		int icon = R.drawable.logo;
		long when = System.currentTimeMillis();
		shf_name = context.getSharedPreferences("radiyo", Context.MODE_PRIVATE);
		// The default is "1", so notifications stay on unless the preference has been set to
		// exactly "0".
		if (shf_name.getString("noti", "1").equals("0"))
			return;
		util = new Utils_2(context);
		try {
			// Only a signed-in user (one with a stored access token) is notified.
			if (shf_name.getString("access_token", "").length() > 0
					&& shf_name.getString("access_token", "") != null) {

					// The same payload produces a different layout depending on whether this app's
					// process is in the foreground; see isAppOnForeground.
					if (isAppOnForeground(context)) {

						// nextValue returns whatever JSON value the text begins with. If that is
						// not an object, the cast throws ClassCastException, which the outer catch
						// logs, and nothing is posted.
						JSONObject object = (JSONObject) new JSONTokener(
								message).nextValue();
						Log.e("object1", object + "");

						// Type 1 is a vote-count notice and, unlike types 2 to 4, is shown without
						// comparing the payload's user_access_token to the stored one.
						if (object.getString("type").equals("1")) {
							String news_id = object.getString("id");
							// The headline arrives Base64-encoded and is decoded as UTF-8 bytes.
							// If the decode fails, newsHeadline stays null.
							byte[] data = Base64.decode(
									object.getString("headline"),
									Base64.DEFAULT);
							String newsHeadline = null;
							try {
								newsHeadline = new String(data, "UTF-8");
							} catch (UnsupportedEncodingException e1) {
								e1.printStackTrace();
							}
							String count = object.getString("vote_count");

							String countvalue;
							// For example, vote_count "1" gives "1 person like your news." and "5"
							// gives "5 persons like your news."; the comparison is on the string,
							// so "01" takes the plural form.
							if (count.equals("1"))
								countvalue = " person like your news.";
							else
								countvalue = " persons like your news.";

							// The news ID and the "push" path are committed before the
							// notification is posted. The launch intent carries no extras, so
							// these preferences are the only place the target item is recorded.
							SharedPreferences.Editor editor = shf_name.edit();
							editor.putString("push_news_id", news_id).commit();
							editor.putString("path", "push").commit();

							Log.e("test",
									object.getString("id") + "//"
											+ object.getString("headline"));

							NotificationManager notificationManager = (NotificationManager) context
									.getSystemService(Context.NOTIFICATION_SERVICE);

							Intent notificationIntent = new Intent(context,
									Search_deatils.class);
							// CLEAR_TOP with SINGLE_TOP brings an existing instance of the
							// activity forward and removes activities above it, instead of
							// stacking a new copy.
							notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
									| Intent.FLAG_ACTIVITY_SINGLE_TOP);

							// The request code and flags are both 0, and the intent has no extras,
							// so every notification for the same activity gets an equivalent
							// PendingIntent.
							PendingIntent pendingIntent = PendingIntent
									.getActivity(context, 0,
											notificationIntent, 0);
							Notification not = new Notification.Builder(context)
									.setContentIntent(pendingIntent)
									.setSmallIcon(icon)
									.setContentTitle("Radiyo")
									.setContentInfo(
											count + countvalue)
									.getNotification();
							// Auto-cancel removes the notification when it is tapped; the defaults
							// add the system sound and vibration to whatever the builder set.
							not.flags |= Notification.FLAG_AUTO_CANCEL;

							not.defaults |= Notification.DEFAULT_SOUND;
							not.defaults |= Notification.DEFAULT_VIBRATE;
							// The news ID is the notification ID, so each news item has its own
							// slot and a newer count for the same item replaces the older one. A
							// non-numeric id makes parseInt throw, which the outer catch logs.
							notificationManager.notify(Integer.parseInt(news_id), not);
						} else if (object.getString("type").equals("2")) {

							Log.e("mine == access_token", "[redacted]");
							// Types 2, 3 and 4 are shown only when the payload's user_access_token
							// equals the stored token; otherwise the message is dropped without
							// logging.
							if (object.getString("user_access_token").equals(
									shf_name.getString("access_token", ""))) {
								String msg;
								msg = object.getString("message");
								SharedPreferences.Editor editor = shf_name
										.edit();
								// All three profile values are staged on one editor and written by
								// a single commit.
								editor.putString("push_profile_pic",
										object.getString("profile_pic"));
								editor.putString("push_username",
										object.getString("username"));
								editor.putString("push_user_id",
										object.getString("user_id"));
								editor.commit();

								NotificationCompat.BigPictureStyle notiStyle = new NotificationCompat.BigPictureStyle();
								notiStyle.setSummaryText(msg);

								// The picture is downloaded on the service's own thread before the
								// notification is built. On an IOException remote_picture stays
								// null and is passed to bigPicture as is.
								Bitmap remote_picture = null;
								try {
									remote_picture = BitmapFactory
											.decodeStream((InputStream) new URL(
													object.getString("profile_pic"))
													.getContent());
								} catch (IOException e1) {
									e1.printStackTrace();
								}
								notiStyle.bigPicture(remote_picture);

								NotificationManager notificationManager = (NotificationManager) context
										.getSystemService(Context.NOTIFICATION_SERVICE);

								Intent notificationIntent = new Intent(
										context, Profile_Activity.class);
								notificationIntent
										.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
												| Intent.FLAG_ACTIVITY_SINGLE_TOP);

								PendingIntent pendingIntent = PendingIntent
										.getActivity(context, 0,
												notificationIntent, 0);
								NotificationCompat.Builder nb = new NotificationCompat.Builder(
										context);
								nb.setContentIntent(pendingIntent);
								nb.setSmallIcon(icon);
								nb.setContentTitle("Radiyo");
								nb.setContentText(msg);
								nb.setTicker(msg);
								nb.setStyle(notiStyle);
								
								Notification not = nb.getNotification();
								not.flags |= Notification.FLAG_AUTO_CANCEL;

								not.defaults |= Notification.DEFAULT_SOUND;
								not.defaults |= Notification.DEFAULT_VIBRATE;
								// Types 2, 3 and 4 all use ID 0, so each one replaces the previous
								// notification from any of these types.
								notificationManager.notify(0, not);
							}
						} else if (object.getString("type").equals("3")) {
							Log.e("Mine_token", "[redacted]");
							Log.e("user_token", "[redacted]");

							// Type 3 opens the news detail screen and records its news_id and the
							// "push" path, like type 1, but needs the access-token match.
							if (object.getString("user_access_token").equals(
									shf_name.getString("access_token", ""))) {

								String msg;
								msg = object.getString("message");
								SharedPreferences.Editor editor = shf_name
										.edit();
								editor.putString("push_news_id",
										object.getString("news_id")).commit();
								editor.putString("path", "push").commit();

								NotificationManager notificationManager = (NotificationManager) context
										.getSystemService(Context.NOTIFICATION_SERVICE);

								Intent notificationIntent = new Intent(
										context, Search_deatils.class);
								notificationIntent
										.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
												| Intent.FLAG_ACTIVITY_SINGLE_TOP);

								PendingIntent pendingIntent = PendingIntent
										.getActivity(context, 0,
												notificationIntent, 0);
								Notification not;
								// An empty profile_pic skips the download entirely, and the
								// notification has no large icon.
								if (object.getString("profile_pic").equals("")) {
									// Lollipop and later builds use the drawable icon plus the
									// accent colour; earlier builds use the logo icon with no
									// colour.
									if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
										not = new Notification.Builder(context)
												.setContentIntent(pendingIntent)
												.setSmallIcon(R.drawable.icon)
												.setContentTitle("Radiyo")
												.setContentText(msg)
												.setColor(
														Color.parseColor("#5677fb"))
												.build();
									} else {
										not = new Notification.Builder(context)
												.setContentIntent(pendingIntent)
												.setSmallIcon(icon)
												.setContentTitle("Radiyo")
												.setContentText(msg).build();
									}
								} else {
									if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
										not = new Notification.Builder(context)
												.setContentIntent(pendingIntent)
												.setSmallIcon(R.drawable.icon)
												.setContentTitle("Radiyo")
												.setColor(
														Color.parseColor("#5677fb"))
												.setContentText(msg)
												.setLargeIcon(
														getBitmapFromURL(object
																.getString("profile_pic")))
												.build();
									} else {
										not = new Notification.Builder(context)
												.setContentIntent(pendingIntent)
												.setSmallIcon(icon)
												.setContentTitle("Radiyo")
												.setContentText(msg)
												.setLargeIcon(
														getBitmapFromURL(object
																.getString("profile_pic")))
												.build();
									}
								}

								not.flags |= Notification.FLAG_AUTO_CANCEL;

								not.defaults |= Notification.DEFAULT_SOUND;
								not.defaults |= Notification.DEFAULT_VIBRATE;
								notificationManager.notify(0, not);

							}
						} else if (object.getString("type").equals("4")) {
							

							// Type 4 opens Landing and writes no preferences, so the tap carries
							// no target item.
							if (object.getString("user_access_token").equals(
									shf_name.getString("access_token", ""))) {

								String msg;
								msg = object.getString("message");

								NotificationManager notificationManager = (NotificationManager) context
										.getSystemService(Context.NOTIFICATION_SERVICE);

								Intent notificationIntent = new Intent(
										context, Landing.class);
								notificationIntent
										.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
												| Intent.FLAG_ACTIVITY_SINGLE_TOP);

								PendingIntent pendingIntent = PendingIntent
										.getActivity(context, 0,
												notificationIntent, 0);
								Notification not;

								if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
									not = new Notification.Builder(context)
											.setContentIntent(pendingIntent)
											.setSmallIcon(R.drawable.icon)
											.setContentTitle("Radiyo")
											.setContentText(msg)
											.setColor(Color.parseColor("#5677fb"))
											.build();
								} else {
									not = new Notification.Builder(context)
											.setContentIntent(pendingIntent)
											.setSmallIcon(icon)
											.setContentTitle("Radiyo")
											.setContentText(msg).build();
								}
								not.flags |= Notification.FLAG_AUTO_CANCEL;

								not.defaults |= Notification.DEFAULT_SOUND;
								not.defaults |= Notification.DEFAULT_VIBRATE;
								notificationManager.notify(0, not);
							}
						}
					} else {
						// The background branch repeats the foreground one with differences: type
						// 1 puts the count in content text, and type 2 uses a plain large icon
						// instead of a big-picture style.
						JSONObject object = (JSONObject) new JSONTokener(
								message).nextValue();

						// Same as the foreground type 1 handling: a token match is not required,
						// and the news ID is both stored and used as the notification ID.
						if (object.getString("type").equals("1")) {
							String news_id = object.getString("id");
							byte[] data = Base64.decode(
									object.getString("headline"),
									Base64.DEFAULT);
							String newsHeadline = null;
							try {
								newsHeadline = new String(data, "UTF-8");
							} catch (UnsupportedEncodingException e1) {
								e1.printStackTrace();
							}
							String count = object.getString("vote_count");

							String countvalue;
							if (count.equals("1"))
								countvalue = " person like your news.";
							else
								countvalue = " persons like your news.";

							SharedPreferences.Editor editor = shf_name.edit();
							editor.putString("push_news_id", news_id).commit();
							editor.putString("path", "push").commit();

							Log.e("test",
									object.getString("id") + "//"
											+ object.getString("headline"));

							NotificationManager notificationManager = (NotificationManager) context
									.getSystemService(Context.NOTIFICATION_SERVICE);

							Intent notificationIntent = new Intent(context,
									Search_deatils.class);
							notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
									| Intent.FLAG_ACTIVITY_SINGLE_TOP);

							PendingIntent pendingIntent = PendingIntent
									.getActivity(context, 0,
											notificationIntent, 0);
							// Here the vote-count sentence becomes the content text, the main
							// visible line, whereas the foreground branch shows it as content
							// info.
							Notification not = new Notification.Builder(context)
									.setContentIntent(pendingIntent)
									.setSmallIcon(icon)
									.setContentTitle("Radiyo")
									.setContentText(
											count + countvalue)
									.getNotification();
							not.flags |= Notification.FLAG_AUTO_CANCEL;

							not.defaults |= Notification.DEFAULT_SOUND;
							not.defaults |= Notification.DEFAULT_VIBRATE;
							// Reusing the news ID here means foreground and background notices for
							// the same item share one slot.
							notificationManager.notify(Integer.parseInt(news_id), not);
						} else if (object.getString("type").equals("2")) {

							// Background type 2 stores the same three profile values as the
							// foreground branch before building the notification.
							if (object.getString("user_access_token").equals(
									shf_name.getString("access_token", ""))) {
								String msg;
								msg = object.getString("message");
								SharedPreferences.Editor editor = shf_name
										.edit();
								editor.putString("push_profile_pic",
										object.getString("profile_pic"));
								editor.putString("push_username",
										object.getString("username"));
								editor.putString("push_user_id",
										object.getString("user_id"));
								editor.commit();

								NotificationCompat.BigPictureStyle notiStyle = new NotificationCompat.BigPictureStyle();
								notiStyle.setSummaryText(msg);

								Bitmap remote_picture = null;
								try {
									remote_picture = BitmapFactory
											.decodeStream((InputStream) new URL(
													object.getString("profile_pic"))
													.getContent());
								} catch (IOException e1) {
									e1.printStackTrace();
								}
								notiStyle.bigPicture(remote_picture);

								NotificationManager notificationManager = (NotificationManager) context
										.getSystemService(Context.NOTIFICATION_SERVICE);

								Intent notificationIntent = new Intent(
										context, Profile_Activity.class);
								notificationIntent
										.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
												| Intent.FLAG_ACTIVITY_SINGLE_TOP);

								PendingIntent pendingIntent = PendingIntent
										.getActivity(context, 0,
												notificationIntent, 0);
								Notification not;

								// The profile picture is fetched again through getBitmapFromURL
								// for the large icon, on top of the download above.
								if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
									not = new Notification.Builder(context)
											.setContentIntent(pendingIntent)
											.setSmallIcon(R.drawable.icon)
											.setContentTitle("Radiyo")
											.setContentText(msg)
											.setColor(Color.parseColor("#5677fb"))
											.setLargeIcon(
													getBitmapFromURL(object
															.getString("profile_pic")))
											.build();
								} else {
									not = new Notification.Builder(context)
											.setContentIntent(pendingIntent)
											.setSmallIcon(icon)
											.setContentTitle("Radiyo")
											.setContentText(msg)
											.setLargeIcon(
													getBitmapFromURL(object
															.getString("profile_pic")))
											.build();
								}

								not.flags |= Notification.FLAG_AUTO_CANCEL;

								not.defaults |= Notification.DEFAULT_SOUND;
								not.defaults |= Notification.DEFAULT_VIBRATE;
								notificationManager.notify(0, not);

							}
						} else if (object.getString("type").equals("3")) {
							Log.e("Mine_token", "[redacted]");
							Log.e("user_token", "[redacted]");

							// Background type 3 matches the foreground type 3: same token check,
							// same preference writes and the same choice between an empty and a
							// non-empty profile_pic.
							if (object.getString("user_access_token").equals(
									shf_name.getString("access_token", ""))) {
								String msg;
								msg = object.getString("message");
								SharedPreferences.Editor editor = shf_name
										.edit();
								editor.putString("push_news_id",
										object.getString("news_id")).commit();
								editor.putString("path", "push").commit();

								NotificationManager notificationManager = (NotificationManager) context
										.getSystemService(Context.NOTIFICATION_SERVICE);

								Intent notificationIntent = new Intent(
										context, Search_deatils.class);
								notificationIntent
										.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
												| Intent.FLAG_ACTIVITY_SINGLE_TOP);

								PendingIntent pendingIntent = PendingIntent
										.getActivity(context, 0,
												notificationIntent, 0);
								Notification not;
								if (object.getString("profile_pic").equals("")) {
									if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
										not = new Notification.Builder(context)
												.setContentIntent(pendingIntent)
												.setSmallIcon(R.drawable.icon)
												.setContentTitle("Radiyo")
												.setContentText(msg)
												.setColor(
														Color.parseColor("#5677fb"))
												.build();
									} else {
										not = new Notification.Builder(context)
												.setContentIntent(pendingIntent)
												.setSmallIcon(icon)
												.setContentTitle("Radiyo")
												.setContentText(msg).build();
									}
								} else {
									if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
										not = new Notification.Builder(context)
												.setContentIntent(pendingIntent)
												.setSmallIcon(R.drawable.icon)
												.setContentTitle("Radiyo")
												.setColor(
														Color.parseColor("#5677fb"))
												.setContentText(msg)
												.setLargeIcon(
														getBitmapFromURL(object
																.getString("profile_pic")))
												.build();
									} else {
										not = new Notification.Builder(context)
												.setContentIntent(pendingIntent)
												.setSmallIcon(icon)
												.setContentTitle("Radiyo")
												.setContentText(msg)
												.setLargeIcon(
														getBitmapFromURL(object
																.getString("profile_pic")))
												.build();
									}
								}

								not.flags |= Notification.FLAG_AUTO_CANCEL;

								not.defaults |= Notification.DEFAULT_SOUND;
								not.defaults |= Notification.DEFAULT_VIBRATE;
								notificationManager.notify(0, not);
							}
						} else if (object.getString("type").equals("4")) {
							// Background type 4 is identical to the foreground type 4: same token
							// check and the Landing target.
							if (object.getString("user_access_token").equals(
									shf_name.getString("access_token", ""))) {
								String msg;
								msg = object.getString("message");

								NotificationManager notificationManager = (NotificationManager) context
										.getSystemService(Context.NOTIFICATION_SERVICE);

								Intent notificationIntent = new Intent(
										context, Landing.class);
								notificationIntent
										.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
												| Intent.FLAG_ACTIVITY_SINGLE_TOP);

								PendingIntent pendingIntent = PendingIntent
										.getActivity(context, 0,
												notificationIntent, 0);
								Notification not;

								if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
									not = new Notification.Builder(context)
											.setContentIntent(pendingIntent)
											.setSmallIcon(R.drawable.icon)
											.setContentTitle("Radiyo")
											.setContentText(msg)
											.setColor(Color.parseColor("#5677fb"))
											.build();
								} else {
									not = new Notification.Builder(context)
											.setContentIntent(pendingIntent)
											.setSmallIcon(icon)
											.setContentTitle("Radiyo")
											.setContentText(msg).build();
								}
								not.flags |= Notification.FLAG_AUTO_CANCEL;

								not.defaults |= Notification.DEFAULT_SOUND;
								not.defaults |= Notification.DEFAULT_VIBRATE;
								notificationManager.notify(0, not);
							}
						}
					}
			}
		} catch (Exception e) {
			// Any failure in parsing, a missing JSON key or posting is logged here, and the
			// message produces no notification. A type outside "1" to "4" posts nothing and raises
			// no error.
			e.printStackTrace();
		}
	}

	/**
	 * Opens an HTTP connection to src and decodes the response body into a Bitmap. It returns null
	 * on IOException, and BitmapFactory also returns null when the bytes are not a decodable
	 * image.
	 */
	public static Bitmap getBitmapFromURL(String src) {
		try {
			URL url = new URL(src);
			HttpURLConnection connection = (HttpURLConnection) url
					.openConnection();
			connection.setDoInput(true);
			connection.connect();
			InputStream input = connection.getInputStream();
			return BitmapFactory.decodeStream(input);
		} catch (IOException e) {

			return null;
		}
	}

	/**
	 * Returns true only when a running process named exactly after the package has foreground
	 * importance. A null process list counts as background, and so does a process with any other
	 * name, such as one with a suffix.
	 */
	public static boolean isAppOnForeground(Context context) {
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
				.getRunningAppProcesses();
		if (appProcesses == null) {
			return false;
		}
		final String packageName = context.getPackageName();
		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
			if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
					&& appProcess.processName.equals(packageName)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Queries every activity that handles MAIN with the LAUNCHER category and returns the class
	 * name of the first one whose package matches this app, ignoring case. It returns null if none
	 * matches.
	 */
	public static String getLauncherClassName(Context context) {

		PackageManager pm = context.getPackageManager();

		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);

		List<ResolveInfo> resolveInfos = pm.queryIntentActivities(intent, 0);
		for (ResolveInfo resolveInfo : resolveInfos) {
			String pkgName = resolveInfo.activityInfo.applicationInfo.packageName;
			if (pkgName.equalsIgnoreCase(context.getPackageName())) {
				return resolveInfo.activityInfo.name;

			}

		}

		return null;
	}
}
