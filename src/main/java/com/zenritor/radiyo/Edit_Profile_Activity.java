/*
 * Lets the user edit the stored profile (name, country code, phone and photo) and saves it to the
 * server. onCreate reads screen size and user fields from the "radiyo" preferences, sizes views in
 * proportion to the width and height, and fills the form. The photo picker (request 2) and the
 * country-code list (request 1) return through onActivityResult; setImage turns the chosen photo
 * into two JPEG byte arrays. Done starts a RadioCustomAsyncTask with this activity as listener:
 * doInBackground posts the form and returns the JSON reply. onPostExecuteConcluded then writes the
 * reply back into the same preferences and finishes with RESULT_OK.
 */
package com.zenritor.radiyo;

import Alvitra.fragments.Profile;

import Telterio.Constant_URL;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gc.materialdesign.views.ButtonIcon;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.rengwuxian.materialedittext.validation.RegexpValidator;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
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

/**
 * Besides handling clicks, the activity is the listener that RadioCustomAsyncTask calls for the
 * network work and for its result.
 */
public class Edit_Profile_Activity extends Activity implements View.OnClickListener, RadioCustomAsyncTask.MyAsyncTaskListener {
    ButtonIcon buttonback, buttondone;
    LinearLayout upper_lay, lay_code, lay_code_upper;
    MaterialEditText edit_name, edit_code, edit_phone, edit_waste;
    CircularImageView profile_img;
    Context con;
    SharedPreferences shf_name;
    int width, height;
    TextView text_profile;
    Typeface tf_light, tf_bold;
    String font_bold, font_light;
    View view1, view2;
    /**
     * JPEG bytes of the chosen photo and of its thumbnail; they stay null until setImage succeeds,
     * and null means the stored picture URLs are sent instead.
     */
    byte[] pic, pic_thumb;
    /**
     * image_url and thumbnail_url start as the stored picture URLs, and setImage clears them once
     * a new photo is encoded.
     */
    String code_first = "", responsestr, countryCode = "", image_url = "", thumbnail_url = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);
        con = this;
        shf_name = getSharedPreferences("radiyo", MODE_PRIVATE);

        font_light = "fonts/Caecilia-LT-Std-45-Light.ttf";
        font_bold = "fonts/Caecilia-LT-Std-55-Roman.ttf";

        tf_light = Typeface.createFromAsset(getAssets(), font_light);
        tf_bold = Typeface.createFromAsset(getAssets(), font_bold);

        // These default to 0 when never stored, and every size and margin below is a fraction of
        // them; for example, a width of 1080 gives side margins of 1080/16 = 67 px.
        width = shf_name.getInt("width", 0);
        height = shf_name.getInt("height", 0);

        image_url = shf_name.getString("profile_pic", "");
        thumbnail_url = shf_name.getString("pic_thumbnail", "");


        String codes[] = getResources().getStringArray(R.array.CountryCodes);
        String g[];
        String dialCode = "";
        // countryCode is still its initial empty string here, so only an entry whose second field
        // trims to empty matches; if none matches, code_first stays empty.
        Log.e("countryCode", "" + countryCode + "//" + dialCode);
        for (int i = 0; i < codes.length; i++) {
            // Each entry must contain a comma, or g[1] throws; the first field is the dial code,
            // which is prefixed with "+" to give code_first.
            g = codes[i].split(",");
            if (g[1].trim().equals(countryCode.trim())) {
                dialCode = g[0];
                code_first = "+" + dialCode;
                break;
            }
        }

        LinearLayout.LayoutParams upper_parms = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height / 12);
        upper_lay = (LinearLayout) findViewById(R.id.upper_lay);
        upper_lay.setLayoutParams(upper_parms);

        LinearLayout.LayoutParams upper_parms1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        upper_parms1.setMargins(width / 16, 0, width / 16, 0);
        lay_code_upper = (LinearLayout) findViewById(R.id.lay_code_upper);
        lay_code_upper.setLayoutParams(upper_parms1);

        LinearLayout.LayoutParams view_parms = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height / 14);
        view1 = findViewById(R.id.view1);
        view1.setLayoutParams(view_parms);

        LinearLayout.LayoutParams view_parms2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height / 12);
        view2 = findViewById(R.id.view2);
        view2.setLayoutParams(view_parms2);

        buttonback = (ButtonIcon) findViewById(R.id.buttonback);
        buttonback.setOnClickListener(this);

        buttondone = (ButtonIcon) findViewById(R.id.buttondone);
        buttondone.setOnClickListener(this);

        lay_code = (LinearLayout) findViewById(R.id.lay_code);
        lay_code.setOnClickListener(this);

        text_profile = (TextView) findViewById(R.id.text_profile);
        // The unit is TypedValue.COMPLEX_UNIT_PX, so the text size is 5% of the stored screen width
        // in pixels. For example, a width of 1080 gives 54 px.
        text_profile.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (shf_name.getInt("width", 0) * 0.05));
        text_profile.setTypeface(tf_light);

        LinearLayout.LayoutParams edit_parms = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        edit_parms.setMargins(width / 16, 0, width / 16, 0);
        edit_name = (MaterialEditText) findViewById(R.id.edit_name);
        edit_name.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (shf_name.getInt("width", 0) * 0.04));
        // The name must have at least one character from letters, digits, space and _@./#&+-, and
        // validate() on Done checks it against this.
        edit_name.addValidator(new RegexpValidator("Name Required!", "[ A-Za-z0-9_@./#&+-]{1,}"));
        edit_name.setLayoutParams(edit_parms);
        edit_name.setTypeface(tf_light);
        edit_name.setText(shf_name.getString("username", ""));
        edit_name.setSelection(edit_name.getText().toString().length());

        edit_code = (MaterialEditText) findViewById(R.id.edit_code);
        edit_code.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (shf_name.getInt("width", 0) * 0.04));
        edit_code.setTypeface(tf_light);
        // With a null key listener the field cannot be typed into, so the code only changes
        // through the Country_codes result.
        edit_code.setKeyListener(null);

        edit_waste = (MaterialEditText) findViewById(R.id.edit_waste);
        edit_waste.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (shf_name.getInt("width", 0) * 0.04));
        edit_waste.setTypeface(tf_light);
        edit_waste.setKeyListener(null);
        // A country code already saved for the user wins over code_first from the lookup above.
        if (!shf_name.getString("user_country_code", "").equals("")) {
            edit_code.setText(shf_name.getString("user_country_code", ""));
        } else {
            edit_code.setText(code_first);

        }

        LinearLayout.LayoutParams edit_parms1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        edit_parms1.setMargins(width / 64, 0, 0, 0);
        edit_phone = (MaterialEditText) findViewById(R.id.edit_phone);
        edit_phone.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (shf_name.getInt("width", 0) * 0.04));
        edit_phone.setTypeface(tf_light);
        // The phone number must be 6 to 15 digits, with no spaces or plus sign.
        edit_phone.addValidator(new RegexpValidator("Invalid Number!", "[0-9]{6,15}"));
        edit_phone.setLayoutParams(edit_parms1);

        if (!shf_name.getString("phone_number", "").equals("")) {
            edit_phone.setText(shf_name.getString("phone_number", ""));
            edit_phone.setSelection(edit_phone.getText().toString().length());
        }

        // The profile image is a square a third of the screen width, and Picasso resizes the
        // stored picture to the same size.
        LinearLayout.LayoutParams profile_aprms = new LinearLayout.LayoutParams(width / 3, width / 3);
        profile_aprms.setMargins(0, width / 24, 0, 0);
        profile_img = (CircularImageView) findViewById(R.id.profile_img);
        profile_img.setLayoutParams(profile_aprms);
        profile_img.setOnClickListener(this);
        if (!shf_name.getString("profile_pic", "").equals("")) {
            Picasso.with(con).load(shf_name.getString("profile_pic", "")).placeholder(R.drawable.profile_a).resize(width / 3, width / 3).into(profile_img);
        }
    }

    @Override
    public void onClick(View v) {

        // Done submits only after the name validates. With a country code, the phone must validate
        // too. Without a code, a typed phone number ends at the toast, because the inner code
        // check repeats the outer one. An empty phone is submitted with an empty code.
        switch (v.getId()) {
            case R.id.buttonback:
                finish();
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                break;
            case R.id.buttondone:
                if (edit_name.validate() == true) {
                    if (edit_code.getText().toString().length() > 0) {
                        if (edit_phone.validate() == true) {
                            RadioCustomAsyncTask task = new RadioCustomAsyncTask(this, "edit_profile");
                            task.setListener(this);
                            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "main");
                        }

                    } else {

                        if (edit_phone.getText().toString().trim().length() > 0) {

                            if (edit_phone.validate() == true) {
                                if (edit_code.getText().length() > 0) {
                                    RadioCustomAsyncTask task = new RadioCustomAsyncTask(this, "edit_profile");
                                    task.setListener(this);
                                    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "main");
                                } else {
                                    Toast.makeText(con, "Please fill country code .!!!", Toast.LENGTH_SHORT).show();
                                }
                            }
                        } else {

                            RadioCustomAsyncTask task = new RadioCustomAsyncTask(this, "edit_profile");
                            task.setListener(this);
                            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "main");

                        }


                    }
                }
                break;
            case R.id.profile_img:
                // The Profile fragment's static adapter exists only if that screen was built; when
                // it is present, its remove_media is called before the photo picker opens.
                if (Profile.adp_myaudio != null) {
                    Profile.adp_myaudio.remove_media();
                }
                Intent ii = new Intent(con, options_select.class);
                startActivityForResult(ii, 2);
                break;
            case R.id.lay_code:
                Intent code = new Intent(con, Country_codes.class);
                startActivityForResult(code, 1);
                overridePendingTransition(0, 0);
                break;

        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 2 is the photo picker, which returns a file path under "path"; request 1 is the
        // country list, which returns the code under "Country_code". Cancelled results change
        // nothing.
        if (requestCode == 2) {
            if (resultCode == RESULT_OK) {
                String path = data.getStringExtra("path");
                setImage(path);
            }
        }
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                edit_code.setText(data.getStringExtra("Country_code"));
            }
        }

    }

    /**
     * Builds the photo upload: it reads the EXIF rotation, decodes a reduced copy, squares it to
     * width/5 regardless of aspect ratio, rotates it, and makes a width/8 thumbnail. Both images
     * are stored as JPEG at quality 70.
     */
    public void setImage(String sPicturePath) {

        try {
            int rotation = getImageOrientation(sPicturePath);
            Matrix matrix = new Matrix();
            matrix.postRotate(rotation);

            BitmapFactory.Options options = new BitmapFactory.Options();
            // The photo is decoded at no more than about twice the width/5 it is scaled to, so a
            // large camera photo does not exhaust memory.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(sPicturePath, options);
            // For a 4000x3000 photo and a width of 1080, width/5 is 216 and 3000/216 gives 13,
            // which the decoder rounds down to a power of two, 8, so the decode is 500x375. A
            // width of 0 divides by zero, and the catch shows the toast.
            options.inSampleSize = Math.max(1, Math.min(options.outWidth, options.outHeight) / (width / 5));
            options.inJustDecodeBounds = false;

            Bitmap sourceBitmap = BitmapFactory.decodeFile(sPicturePath, options);
            sourceBitmap = Bitmap.createScaledBitmap(sourceBitmap, width / 5, width / 5, false);
            // Rotating a square leaves it square, so the upload is always width/5 on each side,
            // for example 216x216.
            Bitmap imgBm = Bitmap.createBitmap(sourceBitmap, 0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight(), matrix, true);
            int thumb = (int) (width * 0.3);
            // The thumbnail is taken from the rotated image, so both are oriented alike; imgBm is
            // still used below, so it is not recycled here.
            Bitmap bitmap_small = ThumbnailUtils.extractThumbnail(imgBm, width / 8, width / 8);

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            imgBm.compress(Bitmap.CompressFormat.JPEG, 70, baos);
            ByteArrayOutputStream baos1 = new ByteArrayOutputStream();
            bitmap_small.compress(Bitmap.CompressFormat.JPEG, 70, baos1);
            pic = null;
            pic = baos.toByteArray();
            pic_thumb = null;
            pic_thumb = baos1.toByteArray();

            if (sourceBitmap != null) {
                sourceBitmap.recycle();
            }
            System.gc();
            // Clearing the URLs tells doInBackground to send the new bytes as Base64 instead of
            // the stored picture links.
            if (pic != null) {
                image_url = "";
                thumbnail_url = "";
                profile_img.setImageBitmap(imgBm);
            }
        } catch (Exception e) {
            Toast.makeText(con, "Something went wrong", Toast.LENGTH_SHORT).show();

            e.printStackTrace();
        }
    }


    /**
     * Maps the EXIF orientation to clockwise degrees for Matrix.postRotate. Flipped, transposed or
     * unknown orientations give 0, and so does a file that cannot be read.
     */
    public static int getImageOrientation(String imagePath) {
        int rotate = 0;
        try {

            File imageFile = new File(imagePath);
            ExifInterface exif = new ExifInterface(
                    imageFile.getAbsolutePath());
            int orientation = exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);

            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotate = 270;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotate = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotate = 90;
                    break;
            }

            return rotate;
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
    }

    @Override
    public void onPreExecuteConcluded() {

    }

    @Override
    public JSONObject doInBackground(String taskId) {

        if (pic != null) {
            Log.e("profile_pic", "" + pic.toString());
        }
        Log.e("profile_pic", shf_name.getString("profile_pic", ""));

        try {
            if (taskId.equals("edit_profile")) {
                // The loading screen is its own activity, and it is closed by
                // LoadingDialog.dismis() in onPostExecuteConcluded on both the success and the
                // failure path.
                Intent ii = new Intent(con, LoadingDialog.class);
                startActivity(ii);
                HttpPost hhtp = new HttpPost(Constant_URL.edit_profile);
                List<NameValuePair> namevaluepair = new ArrayList<NameValuePair>(2);

                namevaluepair.add(new BasicNameValuePair("username", edit_name.getText().toString().trim()));
                // Without a new photo, the stored URL is resent. With one, its Base64 bytes are
                // sent, since setImage has cleared image_url. The thumbnail below follows the same
                // rule.
                if (pic == null) {
                    namevaluepair.add(new BasicNameValuePair("profile_pic", shf_name.getString("profile_pic", "")));
                } else {
                    if (image_url.equals("")) {
                        namevaluepair.add(new BasicNameValuePair("profile_pic", Base64.encodeToString(pic, Base64.NO_WRAP)));
                    }
                }

                if (pic_thumb == null) {

                    namevaluepair.add(new BasicNameValuePair("thumbnail", shf_name.getString("pic_thumbnail", "")));
                } else {
                    if (thumbnail_url.equals("")) {
                        namevaluepair.add(new BasicNameValuePair("thumbnail", Base64.encodeToString(pic_thumb, Base64.NO_WRAP)));
                    }
                }
                namevaluepair.add(new BasicNameValuePair("phone_number", edit_phone.getText().toString().trim()));
                namevaluepair.add(new BasicNameValuePair("user_country_code", edit_code.getText().toString()));
                namevaluepair.add(new BasicNameValuePair("access_token", shf_name.getString("access_token", "")));


                // Six fields are posted form-encoded (username, profile_pic, thumbnail,
                // phone_number, user_country_code and access_token); the list's initial capacity
                // of 2 only sets its starting size.
                hhtp.setEntity(new UrlEncodedFormEntity(namevaluepair));
                HttpClient client = new DefaultHttpClient();
                HttpResponse response = client.execute(hhtp);
                HttpEntity entity = response.getEntity();
                responsestr = EntityUtils.toString(entity);

                return new JSONObject(responsestr);
            }

        } catch (Exception e1) {
            Log.e("Edit profile exception", "" + e1);

        }
        return null;
    }

    @Override
    public void onPostExecuteConcluded(JSONObject result, String type) {

        if (result != null) {
            try {
                LoadingDialog.dismis();
                // The server nests the user object as a JSON string under "response", so it is
                // parsed a second time. Any missing key throws; the screen stays open and says so.
                JSONObject user = (JSONObject) new JSONTokener(result.getString("response")).nextValue();

                SharedPreferences.Editor editor = shf_name.edit();
                editor.putString("username", user.getString("username"));
                editor.putString("access_token", user.getString("user_access_token"));
                editor.putString("user_id", user.getString("user_id"));
                editor.putString("user_type", user.getString("user_type"));
                editor.putString("profile_pic", user.getString("profile_pic"));
                editor.putString("pic_thumbnail", user.getString("pic_thumbnail"));
                editor.putString("phone_number", user.getString("phone_number"));
                editor.putString("user_country_code", user.getString("user_country_code"));


                // commit writes the preferences synchronously, so the values are saved before
                // finish returns control to the caller.
                editor.commit();

                Intent i = new Intent();
                setResult(RESULT_OK, i);
                finish();
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);


            } catch (Exception r) {
                Toast.makeText(con, "Oops something went wrong.!!!", Toast.LENGTH_SHORT).show();
            }
        } else {
            LoadingDialog.dismis();
            Toast.makeText(con, "Oops something went wrong.!!!", Toast.LENGTH_SHORT).show();
        }
    }

}
