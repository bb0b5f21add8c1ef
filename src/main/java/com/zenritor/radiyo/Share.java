/*
 * Shows a share sheet at the bottom of the screen that posts the current news item to Twitter,
 * WhatsApp or Facebook, reading the item from the "radiyo" shared preferences. onCreate sizes the
 * views from the stored screen width and height, then builds final_url once from the stored "url"
 * key. onClick branches on the tapped row's id. The Twitter and WhatsApp branches write the badge
 * drawable to external storage as a PNG, then attach it as a file Uri next to a text built from
 * "desc" and final_url. The Facebook branch posts a link through the SDK's ShareDialog, and
 * onActivityResult passes results to the CallbackManager made in onCreate.
 */
package com.zenritor.radiyo;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/** 
* Whatsapp,Facebook,Twitter Share coding 
*
*/
public class Share extends Activity implements View.OnClickListener{
	
	/**
	 * Source of the width, height, desc and url keys read below; a missing key yields 0 or an
	 * empty string.
	 */
	SharedPreferences shf_name;
	Boolean flag=false;
	ImageView btn_whatsapp,btn_twit,btn_fb1;
	LinearLayout  main_lay,whatsapp_lay,twit_lay,fb1_lay;
	/**
	 * Screen size in pixels as stored under "width" and "height"; both are 0 when absent, which
	 * leaves main_lay with zero size.
	 */
	int width,height;
	TextView text_share;
	Context con;
	String font_light,font_bold;
	Typeface tf_light,tf_bold;
	String type="image/*";
	/**
	 * final_url is the base address plus the stored "url" value, built once in onCreate and reused
	 * by every share branch in onClick.
	 */
	String url="",final_url="";
	ShareDialog shareDialog;
	/**
	 * Receives activity results forwarded from onActivityResult.
	 */
	CallbackManager callbackManager;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		/**  remove title**/
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Bottom gravity on the window attributes anchors the sheet at the screen bottom; the
		// empty BitmapDrawable draws nothing, so the default window background is not shown.
		WindowManager.LayoutParams wmlp = getWindow().getAttributes();
		getWindow().setBackgroundDrawable(new BitmapDrawable());
        wmlp.gravity = Gravity.BOTTOM ;
		setContentView(R.layout.activity_share);
		// The SDK is initialised before the CallbackManager and ShareDialog are created, since
		// both rely on it.
		FacebookSdk.sdkInitialize(getApplicationContext());
		callbackManager = CallbackManager.Factory.create();
		shareDialog = new ShareDialog(this);
			con=this;
			/**  shared preference and font coding**/
			shf_name=getSharedPreferences("radiyo", MODE_PRIVATE);
			font_light="fonts/Caecilia-LT-Std-45-Light.ttf";
			font_bold="fonts/Caecilia-LT-Std-55-Roman.ttf";
			tf_light=Typeface.createFromAsset(getAssets(), font_light);
			tf_bold=Typeface.createFromAsset(getAssets(), font_bold);
			/**  device info coding**/
			width=shf_name.getInt("width", 0);
			height=shf_name.getInt("height", 0);
		 btn_twit= (ImageView)findViewById(R.id.btn_twit);
		 btn_fb1=  (ImageView)findViewById(R.id.btn_fb1);
		 btn_whatsapp= (ImageView)findViewById(R.id.btn_whatsapp);
		 
		
		/**  share textview**/
		text_share=(TextView) findViewById(R.id.text_share);
		// Text size is 5% of the stored width in pixels, truncated: a width of 1080 gives 54 px.
		text_share.setTextSize(TypedValue.COMPLEX_UNIT_PX,(int) (shf_name.getInt("width", 0)*0.05) );
		text_share.setTypeface(tf_bold);
		// main_lay spans the stored width and the stored height divided by 3.5: 1920 / 3.5 =
		// 548.57, cast to 548 px.
		android.widget.LinearLayout.LayoutParams main_parms=new android.widget.LinearLayout.LayoutParams(width,(int)(height/3.5));
		/**  overall layout coding**/
		main_lay=(LinearLayout)findViewById(R.id.main_lay);
		main_lay.setLayoutParams(main_parms);
		/**  twitter coding**/
		twit_lay=(LinearLayout) findViewById(R.id.twit_lay);	
		twit_lay.setOnClickListener(this);
		twit_lay=(LinearLayout) findViewById(R.id.twit_lay);	
		twit_lay.setOnClickListener(this);
		twit_lay=(LinearLayout) findViewById(R.id.twit_lay);	
		twit_lay.setOnClickListener(this);
		// Each platform row is a LinearLayout with this activity as its listener; onClick tells
		// the rows apart by view id.
		fb1_lay=(LinearLayout) findViewById(R.id.fb1_lay);	
		fb1_lay.setOnClickListener(this);
		
		/**  whatsapp coding**/
		whatsapp_lay=(LinearLayout) findViewById(R.id.whatsapp_lay);	
		whatsapp_lay.setOnClickListener(this);
		Log.e("url", shf_name.getString("desc", ""));
		url="http://news-share.example/playNews?value=";
		// An absent "url" key leaves only the base address, ending in "value=".
		final_url=url+shf_name.getString("url","");
		
	}

	/**  package verification coding**/
	private boolean appInstalledOrNot(String strPackage) {
		// getApplicationInfo throws NameNotFoundException when the package is not installed, so
		// the result is true only when the lookup succeeds.
		boolean app_installed = false;
		try {
			PackageManager pm = getPackageManager();
			pm.getApplicationInfo(strPackage, 0);
			app_installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			app_installed = false;
		}
		return app_installed;
	}
	/**  share the stored url as text to a specific app **/
		private void shareUrlTo(String type, String mediaPath,String strPackage) {
			try{
				// Sends the raw stored "url" value as plain text, not final_url. The Facebook
				// package goes through a chooser, while WhatsApp and Twitter target their package
				// directly. Any other package does nothing, and every exception, including a
				// missing target app, is swallowed.
				if(strPackage.equals("com.facebook.katana")){		
					
					Intent share = new Intent(Intent.ACTION_SEND);
					share.setType("text/plain");
					share.putExtra(Intent.EXTRA_TEXT,shf_name.getString("url", ""));
					share.setPackage(strPackage);
					startActivity(Intent.createChooser(share, "Share to"));
				}
				
			
			else if(strPackage.equals("com.whatsapp")) {
				Intent whatsappIntent = new Intent(android.content.Intent.ACTION_SEND);
				whatsappIntent.setType("text/plain");
				whatsappIntent.setPackage("com.whatsapp");
				whatsappIntent.putExtra(Intent.EXTRA_TEXT, shf_name.getString("url", ""));
				startActivity(whatsappIntent);
			
			}else if(strPackage.equals("com.twitter.android")){
				Intent twitterIntent = new Intent(android.content.Intent.ACTION_SEND);
				twitterIntent.setType("text/plain");
				twitterIntent.setPackage("com.twitter.android");
				twitterIntent.putExtra(Intent.EXTRA_TEXT,shf_name.getString("url", ""));
				startActivity(twitterIntent);
			}
			}
			catch(Exception e){}
		}

		/** share layout onclick coding **/
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
	
	case R.id.twit_lay:
			// The badge is written only when Radiyo/badge.png does not yet exist in external
			// storage, so later shares reuse the first file; a write failure is only printed and
			// the intent still points at the path.
			final Bitmap image1 = BitmapFactory.decodeResource( con.getResources(), R.drawable.badge);
			File sdcard1 = Environment.getExternalStorageDirectory( );
			File directory1 = new File( sdcard1.getAbsolutePath( ) + "/Radiyo");
			if( !directory1.exists( ) )
			{
			    directory1.mkdirs( );
			}

			File file1 = new File( directory1, "badge.png" );
			if( !file1.exists( ) )
			{
			    FileOutputStream outputStream;
				try {
					outputStream = new FileOutputStream( file1  );
					// The quality value has no effect for PNG, which is lossless.
					image1.compress( Bitmap.CompressFormat.PNG, 100, outputStream  );
				    outputStream.flush();
				    outputStream.close();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			try {
		        Intent tweetIntent = new Intent(Intent.ACTION_SEND);

		        
		        String path=Environment.getExternalStorageDirectory().toString();

		        String imagepath= path+"/Radiyo/badge.png";
		        File f = new File(imagepath);

		        // The text joins a fixed prefix, the stored "desc" and final_url; the PNG travels
		        // as EXTRA_STREAM with an image MIME type.
		        tweetIntent.putExtra(Intent.EXTRA_TEXT, "Check out Radiyo News... "+shf_name.getString("desc", "")+" "+final_url);
		        tweetIntent.putExtra(Intent.EXTRA_STREAM,  Uri.fromFile(f));
		        tweetIntent.setType("image/*"); 

		        PackageManager pm = con.getPackageManager();
		        // Lists activities that accept this image send and picks the first whose class
		        // name contains "twitter", pinning the intent to it with setClassName.
		        List<ResolveInfo> activities = pm.queryIntentActivities(tweetIntent, PackageManager.MATCH_DEFAULT_ONLY);
		        boolean resolved = false;
		        for(ResolveInfo ri: activities){
		            if(ri.activityInfo.name.contains("twitter")){
		                tweetIntent.setClassName(ri.activityInfo.packageName, ri.activityInfo.name);
		                resolved = true;
		                break;
		            }

		        }                            
		        if(resolved){
		            System.out.println("yes has twitter");
		            con.startActivity(resolved ? tweetIntent : Intent.createChooser(tweetIntent, "Choose one"));
		        }else{
		            // no Twitter app: fall back to the web tweet page
		            Intent intent3 = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/intent/tweet?text=" + Uri.encode("Check out Radiyo News... "+shf_name.getString("desc", "")+" "+final_url)));                              
		            // The web fallback carries only the text, URL-encoded with Uri.encode; no
		            // image can be attached on that path.
		            con. startActivity(intent3);
		        }

		    } catch (ActivityNotFoundException e) {
		    }
		break;
	case R.id.whatsapp_lay:
		// Same badge setup as the Twitter branch, repeated so this branch works even when it is
		// tapped first.
		final Bitmap image2 = BitmapFactory.decodeResource( con.getResources(), R.drawable.badge);
		File sdcard2 = Environment.getExternalStorageDirectory( );
		File directory2 = new File( sdcard2.getAbsolutePath( ) + "/Radiyo");
		if( !directory2.exists( ) )
		{
		    directory2.mkdirs( );
		}

		File file2 = new File( directory2, "badge.png" );
		if( !file2.exists( ) )
		{
		    FileOutputStream outputStream;
			try {
				outputStream = new FileOutputStream( file2  );
				image2.compress( Bitmap.CompressFormat.PNG, 100, outputStream  );
			    outputStream.flush();
			    outputStream.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		try {
	        Intent whatsappIntent = new Intent(Intent.ACTION_SEND);
	        String path=Environment.getExternalStorageDirectory().toString();
	        String imagepath= path+"/Radiyo/badge.png";
	        File f = new File(imagepath);
	        whatsappIntent.putExtra(Intent.EXTRA_TEXT, "Check out Radiyo News... "+shf_name.getString("desc", "")+" "+final_url);
	        whatsappIntent.putExtra(Intent.EXTRA_STREAM,  Uri.fromFile(f));
	        whatsappIntent.setType("image/*"); 
	        PackageManager pm = con.getPackageManager();
	        List<ResolveInfo> activities = pm.queryIntentActivities(whatsappIntent, PackageManager.MATCH_DEFAULT_ONLY);
	        boolean resolved = false;
	        for(ResolveInfo ri: activities){
	            // Matches "whatsapp" in the activity class name; with no match the user gets a
	            // toast instead of a web fallback.
	            if(ri.activityInfo.name.contains("whatsapp")){
	                whatsappIntent.setClassName(ri.activityInfo.packageName, ri.activityInfo.name);
	                resolved = true;
	                break;
	            }
	        }                            
	        if(resolved){
	            System.out.println("yes has twitter");
	            con.startActivity(resolved ? whatsappIntent : Intent.createChooser(whatsappIntent, "Choose one"));
	        }else{
	        	Toast.makeText(con, "Please install whatsapp", Toast.LENGTH_SHORT).show();
	        }
	    } catch (ActivityNotFoundException e) {
	    }
		break;
	case R.id.fb1_lay:
		// When the SDK cannot present a link share, the tap does nothing. The title is the stored
		// desc, the content URL is final_url and the image comes from a fixed remote address.
		if (ShareDialog.canShow(ShareLinkContent.class)) {
		    ShareLinkContent linkContent = new ShareLinkContent.Builder()
		            .setContentTitle(shf_name.getString("desc", ""))
		             .setContentDescription(
		            		 "Radiyo App")
		            .setContentUrl(Uri.parse(final_url))
		            .setImageUrl(Uri.parse("http://assets.example/images/badge.png"))
		            .build();
		    shareDialog.show(linkContent);
		    }
		break;
	default:
		break;
	}
		
	}
	/** forward results to the Facebook callback manager**/
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    // Passes every result on to callbackManager after the default handling.
	    callbackManager.onActivityResult(requestCode, resultCode, data);
	   
	}
	/** share onbackpress animation coding**/
	@Override
	public void onBackPressed() {
		finish(); 
		// Must follow finish directly so the slide-down animations replace the default exit
		// transition.
		overridePendingTransition(R.anim.slidedown_in,R.anim.slidedown_out);
	}
}
