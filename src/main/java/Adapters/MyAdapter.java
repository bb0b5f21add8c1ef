/*
 * Builds the rows of a navigation drawer list and routes taps on them to screens, a share sheet,
 * sign-in screens or a logout prompt. Position 0 is a header that shows the stored user name and
 * picture. Every later position is a menu row, whose title and icon come from the arrays given to
 * the constructor. The constructor copies the context, preferences, typefaces and screen size into
 * static fields. ViewHolder reads those fields, so an adapter must be built before any holder. A
 * preference value "not_login" equal to "0" marks a guest: guests are blocked from some rows,
 * shown a sign-up area and have the logout row hidden.
 */
package Adapters;

import Alvitra.fragments.Categories;
import Alvitra.fragments.Landingfr;
import Alvitra.fragments.Language;
import Alvitra.fragments.Playlists;
import Alvitra.fragments.Profile;
import Alvitra.fragments.Settings;

import Telterio.Logout_Service;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenritor.radiyo.Landing;
import com.zenritor.radiyo.R;
import com.zenritor.radiyo.Signin_dialog;
import com.zenritor.radiyo.Signup_dialog;
import com.cocosw.bottomsheet.BottomSheet;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.gc.materialdesign.views.ButtonFloatSmall;
import com.gc.materialdesign.views.LayoutRipple;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * Adapter with one header row followed by one row per title, so the list is one longer than the
 * title array.
 */
public class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder>{
    /**
     * Row labels; the row at adapter position p shows index p - 1, because position 0 is taken by
     * the header.
     */
    private String mNavTitles[];
    /**
     * Row icon resources, read with the same p - 1 index as the titles, so this array needs at
     * least as many entries as the titles.
     */
    private int mIcons[];
    /**
     * Keeps a reference to the share sheet most recently built by the invite row.
     */
    BottomSheet sheet;
    /**
     * The drawer's child view; every closeDrawer call passes it to choose which drawer to close.
     */
    RecyclerView mRecyclerView;
    /**
     * Shared flag for the header: 1 after the header opened Profile, reset to 0 by any row that
     * opens another screen or the invite row. While it is 1, tapping the header only closes the
     * drawer.
     */
    public static int pos = 0;

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    /**
     * These static fields are shared by every adapter instance and by ViewHolder. Building a new
     * adapter overwrites the values that earlier holders were set up with.
     */
    static Typeface tf_light;
    static int width,height;
    static SharedPreferences shf_name;
    static Context con;
    public static DrawerLayout drawer;
    static Typeface tf_bold;
    /**
     * The context must be an Activity, because of the cast below. The row click handlers cast it
     * further to FragmentActivity, so it must also be a FragmentActivity.
     */
    public MyAdapter(Context con, String Titles[], int Icons[],DrawerLayout drawer,
                     RecyclerView mRecyclerView,
                     SharedPreferences shf_name, Typeface tf_light, Typeface tf_bold){


            mNavTitles = Titles;
            mIcons = Icons;
            this.con = con;
            this.drawer = drawer;
        this.mRecyclerView = mRecyclerView;
        this.shf_name = shf_name;
        DisplayMetrics displaymetrics = new DisplayMetrics();
        ((Activity)con).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        width = displaymetrics.widthPixels;
        height = displaymetrics.heightPixels;
        Log.e("comming","comming");
        this.tf_bold = tf_bold;
        this.tf_light = tf_light;



    }



    @Override
    public MyAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_ITEM) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_row, parent, false);
            ViewHolder vhItem = new ViewHolder(v,viewType);
            return vhItem;
        } else if (viewType == TYPE_HEADER) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.header,parent,false);
            ViewHolder vhHeader = new ViewHolder(v,viewType);
            return vhHeader;
        }
        return null;
    }

    @Override
    public void onBindViewHolder(MyAdapter.ViewHolder holder, final int position) {
        if(holder.Holderid ==1) {
            // Shifts by one past the header: position 1 shows mNavTitles[0] and mIcons[0].
            holder.text_tittle.setText(mNavTitles[position-1]);
            holder.img_icon.setImageResource(mIcons[position -1]);
            // Row 7 is the logout row. Its text and icon are hidden for guests and shown again
            // otherwise. Both branches set the visibility, so a recycled holder never keeps a
            // stale state. The row itself keeps its height.
            if (position==7){
                if (shf_name.getString("not_login", "").equals("0")){
                    holder.text_tittle.setVisibility(View.GONE);
                    holder.img_icon.setVisibility(View.GONE);
                }else {
                    holder.text_tittle.setVisibility(View.VISIBLE);
                    holder.img_icon.setVisibility(View.VISIBLE);
                }
            }


            // Each row's handler branches on its position. Rows 1 to 5 swap the fragment in
            // R.id.ll_fragment, row 6 opens the invite sheet and row 7 asks to log out.
            holder.tittle_lay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Home row: it is the only one that sets Landing.check_back to 0. Every other
                    // screen opened from the drawer sets it to 1.
                    if (position == 1){
                        pos = 0;
                        Landing.check_back = 0;
                        Fragment fr = new Landingfr();
                        FragmentManager fm = ((FragmentActivity)con).getSupportFragmentManager();
                        FragmentTransaction fragmentTransaction = fm.beginTransaction();
                        // The fragment is replaced without addToBackStack, so Back does not return
                        // to the previous fragment through the fragment manager. The drawer is
                        // closed only after commit has been called.
                        fragmentTransaction.setCustomAnimations(R.anim.slide_in_left,R.anim.slide_out_left);
                        fragmentTransaction.replace(R.id.ll_fragment, fr);
                        fragmentTransaction.commit();
                        drawer.closeDrawer(mRecyclerView);
                    }else if (position == 2){
                        pos = 0;
                        Landing.check_back = 1;
                        Fragment fr = new Language();
                        FragmentManager fm = ((FragmentActivity)con).getSupportFragmentManager();
                        FragmentTransaction fragmentTransaction = fm.beginTransaction();
                        fragmentTransaction.setCustomAnimations(R.anim.slide_in_left,R.anim.slide_out_left);
                        fragmentTransaction.replace(R.id.ll_fragment, fr);
                        fragmentTransaction.commit();
                        drawer.closeDrawer(mRecyclerView);
                    }else if (position == 3){
                        pos = 0;
                        Landing.check_back = 1;
                        Fragment fr = new Categories();
                        FragmentManager fm = ((FragmentActivity)con).getSupportFragmentManager();
                        FragmentTransaction fragmentTransaction = fm.beginTransaction();
                        fragmentTransaction.setCustomAnimations(R.anim.slide_in_left,R.anim.slide_out_left);
                        fragmentTransaction.replace(R.id.ll_fragment, fr);
                        fragmentTransaction.commit();
                        drawer.closeDrawer(mRecyclerView);
                    }
                    else if (position == 4){
                        // Guests, marked by "not_login" equal to "0", get a toast instead of
                        // Playlists. If the key is missing, the empty default does not equal "0",
                        // so the user is treated as signed in.
                        if (shf_name.getString("not_login", "").equals("0")){
                            Toast.makeText(con,"Please Sign in or Sign up to continue radiyo services",Toast.LENGTH_SHORT).show();
                        }else {
                            pos = 0;
                            Landing.check_back = 1;
                            Fragment fr = new Playlists();
                            FragmentManager fm = ((FragmentActivity)con).getSupportFragmentManager();
                            FragmentTransaction fragmentTransaction = fm.beginTransaction();
                            fragmentTransaction.setCustomAnimations(R.anim.slide_in_left,R.anim.slide_out_left);
                            fragmentTransaction.replace(R.id.ll_fragment, fr);
                            fragmentTransaction.commit();
                            drawer.closeDrawer(mRecyclerView);
                        }
                    }
                    else if (position == 5){
                        // The Settings row has the same guest gate as Playlists.
                        if (shf_name.getString("not_login", "").equals("0")){
                            Toast.makeText(con,"Please Sign in or Sign up to continue radiyo services",Toast.LENGTH_SHORT).show();
                        }else {
                            pos = 0;
                            Landing.check_back = 1;
                            Fragment fr = new Settings();
                            FragmentManager fm = ((FragmentActivity)con).getSupportFragmentManager();
                            FragmentTransaction fragmentTransaction = fm.beginTransaction();
                            fragmentTransaction.setCustomAnimations(R.anim.slide_in_left,R.anim.slide_out_left);
                            fragmentTransaction.replace(R.id.ll_fragment, fr);
                            fragmentTransaction.commit();
                            drawer.closeDrawer(mRecyclerView);
                        }
                    }
                    else if (position == 6){
                        // The invite row resets pos so that the header can open Profile again
                        // afterwards. It then shows a bottom sheet built from R.menu.search.
                        pos = 0;

                        sheet = new BottomSheet.Builder(con,R.style.BottomSheet_Dialog).title("Invite Options").sheet(R.menu.search).listener(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // "which" is the menu item id of the chosen entry, so each case
                                // matches an id from that menu.
                                switch (which) {
                                    case R.id.facebook:
                                        // The link share is only shown when the share SDK reports
                                        // that the dialog can show link content; otherwise this
                                        // choice does nothing. It uses the ShareDialog held
                                        // statically by Landing.
                                        if (ShareDialog.canShow(ShareLinkContent.class)) {
                                            ShareLinkContent linkContent = new ShareLinkContent.Builder()
                                                    .setContentTitle("Radiyo App")
                                                    .setContentDescription(
                                                            "Check out Radiyo app for your smartphone. Download it today")
                                                    .setContentUrl(
                                                            Uri.parse("https://play.google.com/store/apps/details?id=com.zenritor.radiyo&hl=en"))
                                                    .setImageUrl(Uri.parse("http://cdn.example/media/badge.png"))
                                                    .build();

                                            Landing.shareDialog.show(linkContent);
                                        }
                                        break;
                                    case R.id.twitter:
                                        {

                                            // The badge image is decoded from resources so it can
                                            // be attached to the share as a file on external
                                            // storage.
                                            Bitmap image = BitmapFactory.decodeResource(con.getResources(),
                                                    R.drawable.badge);

                                            File sdcard = Environment.getExternalStorageDirectory();

                                            File folder = new File(sdcard.getAbsolutePath()
                                                    + "/Radiyo");
                                            // Creates the Radiyo folder under external storage,
                                            // with any parent folders, the first time it is
                                            // needed.
                                            if (!folder.exists()) {
                                                folder.mkdirs();
                                            }
                                            // the File to save to
                                            File file = new File(folder, "badge.png");
                                            // The PNG is written only when badge.png is missing,
                                            // so a file left from an earlier share is reused as it
                                            // is. Write errors are printed and the share still
                                            // goes ahead with whatever file exists.
                                            if (!file.exists()) {
                                                try {
                                                    FileOutputStream out = new FileOutputStream(file);
                                                    image.compress(
                                                            Bitmap.CompressFormat.PNG, 100, out);
                                                    out.flush();
                                                    out.close();

                                                } catch (FileNotFoundException e) {
                                                    e.printStackTrace();
                                                } catch (IOException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                            try {
                                                Intent tweetIntent = new Intent(Intent.ACTION_SEND);
                                                String exactPath = Environment
                                                        .getExternalStorageDirectory().toString();
                                                String imagepath = exactPath + "/Radiyo/badge.png";

                                                File fileTweet = new File(imagepath);

                                                tweetIntent
                                                        .putExtra(
                                                                Intent.EXTRA_TEXT,
                                                                "Check out Radiyo app for your smartphone. Download it today from https://play.google.com/store/apps/details?id=com.zenritor.radiyo&hl=en");
                                                tweetIntent.putExtra(Intent.EXTRA_STREAM,
                                                        Uri.fromFile(fileTweet));
                                                tweetIntent.setType("image/*");

                                                PackageManager packManager = con
                                                        .getPackageManager();
                                                // Lists only the activities that can handle this
                                                // send as a default action; the intent is then aimed
                                                // at one of them.
                                                List<ResolveInfo> resolvedInfoList = packManager
                                                        .queryIntentActivities(tweetIntent,
                                                                PackageManager.MATCH_DEFAULT_ONLY);

                                                boolean resolved = false;
                                                // Takes the first handler whose activity class name
                                                // contains "twitter" and binds the intent to it
                                                // explicitly, so no chooser appears.
                                                for (ResolveInfo resolveInfo : resolvedInfoList) {
                                                    if (resolveInfo.activityInfo.name
                                                            .contains("twitter")) {
                                                        tweetIntent.setClassName(
                                                                resolveInfo.activityInfo.packageName,
                                                                resolveInfo.activityInfo.name);
                                                        resolved = true;
                                                        break;
                                                    }
                                                }
                                                // Inside this branch resolved is true, so the
                                                // explicitly targeted send intent is the one
                                                // started.
                                                if (resolved) {
                                                    System.out.println("yes has twitter");
                                                    con.startActivity(resolved ? tweetIntent
                                                            : Intent.createChooser(tweetIntent,
                                                            "Choose one"));
                                                } else {

                                                    // When no matching app is installed, falls back to
                                                    // opening the web tweet intent in whatever handles
                                                    // ACTION_VIEW for that Uri. Any
                                                    // ActivityNotFoundException from either start is
                                                    // caught and ignored.
                                                    Intent intent = new Intent(Intent.ACTION_VIEW,
                                                            Uri.parse("https://twitter.com/intent/tweet?text= Check out Radiyo app for your smartphone. Download it today from https://play.google.com/store/apps/details?id=com.zenritor.radiyo&hl=en"));
                                                    con.startActivity(intent);
                                                }
                                            } catch (ActivityNotFoundException e) {

                                            }
                                        }

                                        break;
                                    case R.id.whatsapp:
                                        {

                                            // Same badge file and send intent as the previous
                                            // case. It reuses badge.png if a previous share
                                            // already wrote it.
                                            Bitmap image = BitmapFactory.decodeResource(con.getResources(),
                                                    R.drawable.badge);

                                            File sdcard = Environment.getExternalStorageDirectory();

                                            File folder = new File(sdcard.getAbsolutePath()
                                                    + "/Radiyo");
                                            if (!folder.exists()) {
                                                folder.mkdirs();
                                            }
                                            // the File to save to
                                            File file = new File(folder, "badge.png");
                                            if (!file.exists()) {
                                                try {
                                                    FileOutputStream out = new FileOutputStream(file);
                                                    image.compress(
                                                            Bitmap.CompressFormat.PNG, 100, out);
                                                    out.flush();
                                                    out.close();

                                                } catch (FileNotFoundException e) {
                                                    e.printStackTrace();
                                                } catch (IOException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                            try {
                                                Intent whatsappIntent = new Intent(Intent.ACTION_SEND);
                                                String exactPath = Environment
                                                        .getExternalStorageDirectory().toString();
                                                String imagepath = exactPath + "/Radiyo/badge.png";

                                                File fileWhatsapp = new File(imagepath);

                                                whatsappIntent
                                                        .putExtra(
                                                                Intent.EXTRA_TEXT,
                                                                "Check out Radiyo app for your smartphone. Download it today from https://play.google.com/store/apps/details?id=com.zenritor.radiyo&hl=en");
                                                whatsappIntent.putExtra(Intent.EXTRA_STREAM,
                                                        Uri.fromFile(fileWhatsapp));
                                                whatsappIntent.setType("image/*");

                                                PackageManager packManager = con
                                                        .getPackageManager();
                                                List<ResolveInfo> resolvedInfoList = packManager
                                                        .queryIntentActivities(whatsappIntent,
                                                                PackageManager.MATCH_DEFAULT_ONLY);

                                                boolean resolved = false;
                                                for (ResolveInfo resolveInfo : resolvedInfoList) {
                                                    // Matches on "whatsapp" in the activity class name.
                                                    // The first match is bound explicitly, and the
                                                    // search stops there.
                                                    if (resolveInfo.activityInfo.name
                                                            .contains("whatsapp")) {
                                                        whatsappIntent.setClassName(
                                                                resolveInfo.activityInfo.packageName,
                                                                resolveInfo.activityInfo.name);
                                                        resolved = true;
                                                        break;
                                                    }
                                                }
                                                // Inside this branch resolved is true, so the
                                                // targeted intent is started directly without a
                                                // chooser.
                                                if (resolved) {
                                                    System.out.println("yes has twitter");
                                                    con.startActivity(resolved ? whatsappIntent
                                                            : Intent.createChooser(whatsappIntent,
                                                            "Choose one"));
                                                } else {

                                                    // With no matching app there is no web fallback; the
                                                    // user only gets a toast.
                                                    Toast.makeText(con,
                                                            "Please install whatsapp",
                                                            Toast.LENGTH_SHORT).show();
                                                }
                                            } catch (ActivityNotFoundException e) {

                                            }
                                        }
                                        break;
                                    case R.id.msg:
                                        // Asks for the SMS composer through the mms-sms MIME type,
                                        // with the message text in the "sms_body" extra.
                                        Intent sendIntent = new Intent(Intent.ACTION_VIEW);
                                        sendIntent.setType("vnd.android-dir/mms-sms");
                                        sendIntent
                                                .putExtra(
                                                        "sms_body",
                                                        "Check out Radiyo app for your smartphone. Download it today from https://play.google.com/store/apps/details?id=com.zenritor.radiyo&hl=en");
                                        // Wrapped in a chooser, so the user picks the messaging
                                        // app each time. Unlike the other cases, this start is not
                                        // inside a try block.
                                        con.startActivity(Intent.createChooser(sendIntent,
                                                "SMS:"));
                                        break;
                                }
                            }
                        }).show();
                    }else if (position == 7 && !shf_name.getString("not_login", "").equals("0")){
                        // Logout asks for confirmation first. See showLogoutDialog.
                        showLogoutDialog();
                    }



                }
            });
        }else {
            // Header avatar tap: guests get the sign-in toast. Signed-in users open Profile only
            // when pos is 0; when Profile was already opened from the header, the drawer just
            // closes.
            holder.circleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (shf_name.getString("not_login", "").equals("0")){
                        Toast.makeText(con,"Please Sign in or Sign up to continue radiyo services",Toast.LENGTH_SHORT).show();
                    }else {
                        if (pos == 0) {
                            Landing.check_back = 1;
                            Fragment fr = new Profile();
                            FragmentManager fm = ((FragmentActivity) con).getSupportFragmentManager();
                            FragmentTransaction fragmentTransaction = fm.beginTransaction();
                            fragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left);
                            fragmentTransaction.replace(R.id.ll_fragment, fr);
                            fragmentTransaction.commit();
                            // Set after committing Profile, so a second header tap does not
                            // replace Profile with a fresh copy. Any drawer row that changes
                            // screens, and the invite row, reset it to 0.
                            pos = 1;
                            drawer.closeDrawer(mRecyclerView);
                        } else {
                            drawer.closeDrawer(mRecyclerView);
                        }
                    }


                }
            });
            // The name text repeats the avatar's behaviour exactly, so either part of the header
            // opens Profile under the same guest and pos rules.
            holder.text_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (shf_name.getString("not_login", "").equals("0")){
                        Toast.makeText(con,"Please Sign in or Sign up to continue radiyo services",Toast.LENGTH_SHORT).show();
                    }else {
                        if (pos == 0) {
                            Landing.check_back = 1;
                            Fragment fr = new Profile();
                            FragmentManager fm = ((FragmentActivity) con).getSupportFragmentManager();
                            FragmentTransaction fragmentTransaction = fm.beginTransaction();
                            fragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left);
                            fragmentTransaction.replace(R.id.ll_fragment, fr);
                            fragmentTransaction.commit();
                            pos = 1;
                            drawer.closeDrawer(mRecyclerView);
                        } else {
                            drawer.closeDrawer(mRecyclerView);
                        }
                    }



                }
            });

            // Starts the sign-up screen for a result with request code 0 and a "path" extra of
            // "0". Any result is delivered to the activity passed in as the context.
            holder.signup_lay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent ii   = new Intent(con,Signup_dialog.class);
                    ii.putExtra("path","0");
                    ((Activity)con).startActivityForResult(ii, 0);
                }
            });

            // Sign-in uses the same request code and "path" extra as sign-up, so the hosting
            // activity receives both results under request code 0.
            holder.lay_signin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent ii  =  new Intent(con,Signin_dialog.class);
                    ii.putExtra("path","0");
                    ((Activity)con).startActivityForResult(ii,0);

                }
            });



        }
    }



    @Override
    public int getItemCount() {
        // One extra slot for the header. With 7 titles the list has 8 positions: 0 is the header
        // and 1 to 7 are rows.
        return mNavTitles.length+1;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the header; every other position is a menu row.
        if (isPositionHeader(position))
            return TYPE_HEADER;

        return TYPE_ITEM;
    }

    private boolean isPositionHeader(int position) {
        return position == 0;
    }



   /**
    * Holds the views for both row kinds. Only the fields for the inflated kind are set; the others
    * stay null. Sizes are set from the screen width and height, and the header's content is filled
    * here rather than in onBindViewHolder.
    */
   public static class ViewHolder extends RecyclerView.ViewHolder {
       LinearLayout lay_signin;
       LinearLayout fbsignup_lay;
       LinearLayout signup_lay;
       TextView text_sign;
       TextView text_signup;
       TextView text_signupfb;
        LinearLayout lay_signup;
        LinearLayout main_lay;
        LayoutRipple tittle_lay;
        ImageView img_icon;
        TextView text_tittle;
        /**
         * 1 for a menu row and 0 for the header. onBindViewHolder branches on this value instead
         * of the position.
         */
        int Holderid;

        LinearLayout header_lay;
        TextView text_name;
        CircularImageView circleView;


        /**
         * Reads the static con, shf_name, tf_bold and tf_light, so it depends on the adapter
         * constructor having set them. ViewType 1 is TYPE_ITEM; any other value builds the header.
         */
        public ViewHolder(View itemView,int ViewType) {
            super(itemView);
            // Measures the screen again and overwrites the shared static width and height before
            // sizing the views.
            DisplayMetrics displaymetrics = new DisplayMetrics();
            ((Activity)con).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            width = displaymetrics.widthPixels;
            height = displaymetrics.heightPixels;
            if(ViewType == 1){
                LinearLayout.LayoutParams main_parms = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, width/6);
                main_lay = (LinearLayout)itemView.findViewById(R.id.main_lay);
                main_lay.setLayoutParams(main_parms);



                tittle_lay = (LayoutRipple)itemView.findViewById(R.id.tittle_lay);
                img_icon = (ImageView)itemView.findViewById(R.id.img_icon);
                text_tittle = (TextView)itemView.findViewById(R.id.text_tittle);
                // Text size is set in pixels as 4% of the width, cut to an int: 1080 * 0.04 = 43.2
                // becomes 43 px. The left padding is 1080 / 32 = 33 px.
                text_tittle.setTextSize(TypedValue.COMPLEX_UNIT_PX,(int)(width * 0.04));
                text_tittle.setTypeface(tf_bold);
                text_tittle.setPadding(width / 32,0,0,0);
                Holderid = 1;}
            else{
                LinearLayout.LayoutParams header_parms = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, height/4);
                header_lay = (LinearLayout)itemView.findViewById(R.id.header_lay);
                header_lay.setLayoutParams(header_parms);
                text_name  = (TextView)itemView.findViewById(R.id.text_name);
                text_name.setTextSize(TypedValue.COMPLEX_UNIT_PX,(int)(width * 0.05));
                text_name.setTypeface(tf_light);

                // Shows the stored user name, or "Anonymous" when it is empty or missing. The
                // value is read once, when the holder is created, not on each bind.
                if (!shf_name.getString("username","").equals("")){

                    text_name.setText(shf_name.getString("username", ""));
                }else {
                    text_name.setText("Anonymous");
                }

                lay_signup = (LinearLayout)itemView.findViewById(R.id.lay_signup);
                lay_signin = (LinearLayout)itemView.findViewById(R.id.lay_signin);

                // The sign-up area is visible only for guests ("not_login" equal to "0"). Like the
                // name, this is decided once, when the holder is created.
                if (shf_name.getString("not_login", "").equals("0")){
                    lay_signup.setVisibility(View.VISIBLE);
                }else {
                    lay_signup.setVisibility(View.GONE);
                }


                text_sign = (TextView)itemView.findViewById(R.id.text_sign);
                text_sign.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (width * 0.04));
                text_sign.setTypeface(tf_light);

                text_signup = (TextView)itemView.findViewById(R.id.text_signup);
                text_signup.setTextSize(TypedValue.COMPLEX_UNIT_PX,(int)(width * 0.04));
                text_signup.setTypeface(tf_light);


                LinearLayout.LayoutParams profile_aprms = new LinearLayout.LayoutParams(
                        width/6,width/6);
                circleView = (CircularImageView)itemView.findViewById(R.id.circleView);
                circleView.setLayoutParams(profile_aprms);

                // With no stored "profile_pic", the default drawable is shown. Otherwise Picasso
                // loads the stored value into a square of the same size, showing the default until
                // the load finishes.
                if (shf_name.getString("profile_pic","").equals("")){
                    circleView.setImageResource(R.drawable.profile_a);
                }else {
                    Picasso.with(con).load(shf_name.getString("profile_pic","")).placeholder(R.drawable.profile_a).resize(width/6,width/6).into(circleView);
                }



                signup_lay = (LinearLayout)itemView.findViewById(R.id.signup_lay);
                fbsignup_lay = (LinearLayout)itemView.findViewById(R.id.fbsignup_lay);

                // Marks the holder as the header, so onBindViewHolder attaches the header click
                // handlers instead of the row ones.
                Holderid = 0;
            }

        }
    }


    /**
     * Builds and shows a confirm dialog for logout. All sizes come from the "width" and "height"
     * ints stored in preferences, each defaulting to 0, not from the static screen fields.
     */
    public void showLogoutDialog(){
        final Dialog logout_dialog = new Dialog(con);
        logout_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        logout_dialog.setContentView(R.layout.delete_dialog);
        // Touches outside the dialog do not dismiss it, so the user has to choose one of the two
        // buttons, or press Back.
        logout_dialog.setCanceledOnTouchOutside(false);


        LinearLayout.LayoutParams main_lp = new LinearLayout.LayoutParams(
                shf_name.getInt("width", 0)-shf_name.getInt("width",0)/8,
                shf_name.getInt("height", 0)/3);
        RelativeLayout layout = (RelativeLayout)logout_dialog.findViewById(R.id.main_phone_lay);

        // The top panel is the stored width minus 30 px by one sixth of the stored height; with
        // 1080 x 1920 stored, that is 1050 x 320.
        RelativeLayout.LayoutParams upper_parms = new RelativeLayout.LayoutParams(shf_name.getInt("width", 0)-30, shf_name.getInt("height", 0)/6);
        LinearLayout upper_lay = (LinearLayout)logout_dialog.findViewById(R.id.upper_lay);
        upper_lay.setLayoutParams(upper_parms);


        RelativeLayout.LayoutParams lower_parms = new RelativeLayout.LayoutParams(shf_name.getInt("width",0)-30, shf_name.getInt("height", 0)/12);
        // The bottom panel has the same width and one twelfth of the height, 1050 x 160 for 1080 x
        // 1920. It is placed below the top panel by id.
        lower_parms.addRule(RelativeLayout.BELOW, R.id.upper_lay);

        LinearLayout lower_lay = (LinearLayout)logout_dialog.findViewById(R.id.lower_lay);
        lower_lay.setLayoutParams(lower_parms);

        RelativeLayout.LayoutParams check_params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        check_params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        check_params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // Confirm button, pinned top-right: top margin is height / 7.2 (1920 / 7.2 = 266 px) and
        // right margin is height / 24 (80 px).
        check_params.setMargins(0, (int) (shf_name.getInt("height",0)/7.2),shf_name.getInt("height", 0)/24,0);

        ButtonFloatSmall button_check = (ButtonFloatSmall)logout_dialog.findViewById(R.id.button_check);
        button_check.setLayoutParams(check_params);

        RelativeLayout.LayoutParams cross_params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        cross_params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        cross_params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // The cancel button uses the same top margin but a right margin of height / 8 (240 px), so
        // it sits to the left of the confirm button.
        cross_params.setMargins(0, (int) (shf_name.getInt("height",0)/7.2),shf_name.getInt("height", 0)/8,0);

        ButtonFloatSmall button_cross = (ButtonFloatSmall)logout_dialog.findViewById(R.id.button_cross);
        button_cross.setLayoutParams(cross_params);


        TextView text_delete_hint = (TextView)logout_dialog.findViewById(R.id.text_delete_hint);
        // The prompt text is 5% of the stored width in pixels: 1080 * 0.05 = 54 px.
        text_delete_hint.setTextSize(TypedValue.COMPLEX_UNIT_PX,(int)(shf_name.getInt("width",0)*0.05));
        text_delete_hint.setText("Are you sure you want\nto logout?");
        text_delete_hint.setTypeface(tf_light);




        button_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming starts Logout_Service with the context and preferences and the
                // argument "main", then closes the dialog straight away.
                new Logout_Service(con,shf_name).execute("main");
                logout_dialog.dismiss();



            }
        });


        // The cancel button only closes the dialog and leaves the stored login state unchanged.
        button_cross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logout_dialog.dismiss();


            }
        });

        // Shown only after both buttons have their layout and listeners.
        logout_dialog.show();
    }



}
