/*
 * Onboarding screen that lists 20 language names through Language_adpater and sizes its views from
 * the width and height stored in the "radiyo" preferences. Next requires the static selected field
 * to be non-empty, saves it under "language" and opens Categories, while skip opens Categories
 * without saving anything. Because selected is static, a choice outlives this activity until back
 * clears it.
 */
package com.zenritor.radiyo;

import Adapters.Language_adpater;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gc.materialdesign.views.ButtonRectangle;
import com.gc.materialdesign.views.LayoutRipple;

import java.util.ArrayList;

public class Language extends Activity implements View.OnClickListener {

    ListView list_language;
    public static Language_adpater adp_lang;
    ArrayList<String> langu = new ArrayList<>();

    /**
     * Next reads this field. Only onBackPressed resets it, so a choice survives returning from
     * Categories.
     */
    public static String selected = "";

    LayoutRipple lay_skip;
    TextView text_selct, text_skip, text_Next;
    ButtonRectangle btn_Next;
    Context con;
    int width, height;
    String font_bold, font_light;
    Typeface tf_bold, tf_light;
    SharedPreferences shf_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language);
        con = this;
        shf_name = getSharedPreferences("radiyo", Context.MODE_PRIVATE);
        font_light = "fonts/Caecilia-LT-Std-45-Light.ttf";
        font_bold = "fonts/Caecilia-LT-Std-55-Roman.ttf";
        tf_light = Typeface.createFromAsset(this.getAssets(), font_light);
        tf_bold = Typeface.createFromAsset(this.getAssets(), font_bold);
        // If no screen size was ever stored, both values are 0 and every derived size below is 0.
        width = shf_name.getInt("width", 0);
        height = shf_name.getInt("height", 0);
        langu = new ArrayList<>();
        // The names are handed to the adapter in this order.
        langu.add("English");
        langu.add("Hindi");
        langu.add("Telugu");
        langu.add("Malayalam");
        langu.add("Punjabi");
        langu.add("Gujarati");
        langu.add("Urdu");
        langu.add("Tamil");
        langu.add("Marathi");
        langu.add("Sindhi");
        langu.add("Kannada");
        langu.add("Bengali");
        langu.add("Chinese");
        langu.add("Spanish");
        langu.add("Arabic");
        langu.add("Portuguese");
        langu.add("Japanese");
        langu.add("German");
        langu.add("Korean");
        langu.add("French");

        // Example: with height 1920 and width 1080, the Next button is 174px tall with 33px side
        // margins.
        RelativeLayout.LayoutParams btn_parms = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height / 11);
        btn_parms.addRule(RelativeLayout.CENTER_IN_PARENT);
        btn_parms.setMargins(shf_name.getInt("width", 0) / 32, 0, shf_name.getInt("width", 0) / 32, 0);
        btn_Next = (ButtonRectangle) findViewById(R.id.btn_Next);
        btn_Next.setLayoutParams(btn_parms);
        btn_Next.setOnClickListener(this);
        text_selct = (TextView) findViewById(R.id.text_selct);
        // Text sizes are in pixels: 5% of the width for the heading and 4% for the skip and next
        // labels, for example 54px and 43px at width 1080.
        text_selct.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (shf_name.getInt("width", 0) * 0.05));
        text_selct.setTypeface(tf_bold);
        text_skip = (TextView) findViewById(R.id.text_skip);
        text_skip.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (shf_name.getInt("width", 0) * 0.04));
        text_skip.setTypeface(tf_light);
        text_skip.setPadding(width / 32, width / 32, width / 32, width / 32);
        text_Next = (TextView) findViewById(R.id.text_Next);
        text_Next.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (shf_name.getInt("width", 0) * 0.04));
        text_Next.setTypeface(tf_light);
        lay_skip = (LayoutRipple) findViewById(R.id.lay_skip);
        lay_skip.setOnClickListener(this);
        list_language = (ListView) findViewById(R.id.list_language);
        adp_lang = new Language_adpater(con, tf_light, tf_bold, shf_name, langu);
        list_language.setAdapter(adp_lang);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lay_skip:
                // Skipping leaves any stored "language" value unchanged.
                Intent ii1 = new Intent(con, Categories.class);
                startActivity(ii1);
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                break;
            case R.id.btn_Next:
                // An empty selected field means no choice has been made, so the user is told to
                // pick one and stays on this screen.
                if (selected.equals("")) {
                    Toast.makeText(con, "Please select a language to proceed further.", Toast.LENGTH_SHORT).show();
                } else {
                    SharedPreferences.Editor editor = shf_name.edit();
                    editor.putString("language", selected).commit();
                    Intent ii = new Intent(con, Categories.class);
                    startActivity(ii);
                    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Clearing selected here means the next visit starts with no choice.
        selected = "";
        finish();
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
    }
}
