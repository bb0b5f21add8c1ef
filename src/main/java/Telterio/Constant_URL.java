/*
 * Holds the endpoint addresses that the network tasks below post to, plus a connectivity check.
 * Each endpoint is a mutable static String that the AsyncTask classes read when they build an
 * HttpPost, so changing a field at runtime changes where later requests go. The check walks every
 * network the system reports and returns true if a Wi-Fi or mobile one is connected.
 */
package Telterio;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Constant_URL {
     
	/**
	 * All endpoints share one host, so moving to another server means editing each field.
	 */
	public static String sign_in_update = "https://newsapp.example/sign_in_update"  ;
	public static String sign_up_update="https://newsapp.example/sign_up_update";
	public static String forgot_password="https://newsapp.example/forgot_password";
	public static String change_password="https://newsapp.example/change_password";
	public static String logout="https://newsapp.example/logout";
	public static String edit_profile="https://newsapp.example/edit_profile_update";
	public static String news_feed="https://newsapp.example/news_feed"; 
	public static String vote_news="https://newsapp.example/vote_news";
	public static String report="https://newsapp.example/report";
	public static String play_news="https://newsapp.example/play_news";
	public static String search_news="https://newsapp.example/search_news";
	public static String create_news="https://newsapp.example/create_news";
	public static String delete_account="https://newsapp.example/delete_account";
	public static String delete_news="https://newsapp.example/delete_news";
	public static String create_playlist_folder="https://newsapp.example/create_playlist_folder";
	public static String view_all_playlist="https://newsapp.example/view_all_playlist";
	public static String view_playlist_by_id="https://newsapp.example/view_playlist_by_id";
	public static String create_playlist="https://newsapp.example/create_playlist";
	public static String delete_playlist="https://newsapp.example/delete_playlist";
	public static String add_to_playlist="https://newsapp.example/add_to_playlist";
	public static String get_news_push_detail="https://newsapp.example/get_news_push_detail";
	public static String news_feed_new="https://newsapp.example/news_feed_new";
	public static String follow_user="https://newsapp.example/follow_user";
	public static String view_profile="https://newsapp.example/view_profile";
	public static String get_followers="https://newsapp.example/get_followers";
	public static String get_version="https://newsapp.example/get_version"; 
	public static String update_version="https://newsapp.example/update_version";
	

	/**
	 * Returns false when neither a Wi-Fi nor a mobile network is connected. It also returns false
	 * when anything inside the try throws, because the catch swallows the exception and both flags
	 * keep their false defaults.
	 */
	public static boolean isNetworkAvailable(Context context)
	{
	    boolean haveConnectedWifi = false;
	    boolean haveConnectedMobile = false;
	    try
	    {
	    	// The context is cast to Activity, so an application or service context throws
	    	// ClassCastException here, and the catch turns that into a false result.
	    	ConnectivityManager cm = (ConnectivityManager) ((Activity) context).getSystemService(Context.CONNECTIVITY_SERVICE);
	    	NetworkInfo[] netInfo = cm.getAllNetworkInfo();
	    	for (NetworkInfo ni : netInfo) {
	    		// Type names are compared case-insensitively, and networks of any other type, such
	    		// as Ethernet, never set a flag.
	    		if (ni.getTypeName().equalsIgnoreCase("WIFI"))
		            if (ni.isConnected())
		                haveConnectedWifi = true;
		        if (ni.getTypeName().equalsIgnoreCase("MOBILE"))
		            if (ni.isConnected())
		                haveConnectedMobile = true;
		    }
	    }
	    catch(Exception e)
	    {
	    	
	    }
	    // Example: Wi-Fi disconnected and mobile connected gives false || true, which is true.
	    return haveConnectedWifi || haveConnectedMobile;
	}
}
