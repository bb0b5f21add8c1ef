/*
 * Lets the user pick one news category from a grid of fourteen tappable layouts and stores the
 * choice in the "radiyo" shared preferences under the key "category". onCreateView inflates the
 * grid, sizes fonts and padding from a stored screen width, hides every tint overlay and then
 * reveals the one matching the saved category, so the screen opens on the last saved choice. Taps
 * handled by onClick change only the in-memory field selected and the overlays, then invalidate
 * the options menu. The menu built in onPrepareOptionsMenu offers Clear, which wipes the saved
 * category at once, and Done, which saves selected and swaps this screen for Landingfr inside
 * R.id.ll_fragment.
 */
package Alvitra.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TypefaceSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenritor.radiyo.Landing;
import com.zenritor.radiyo.R;

/**
 * A simple {@link Fragment} subclass.
 * Fragment to allow the user to select a category
 */
public class Categories extends Fragment implements View.OnClickListener {
    /**
     * Inflated layout root, kept so every findViewById in onCreateView resolves against this one
     * view tree.
     */
    View rootView;
    /**
     * Screen size in pixels read from preferences; width drives every text size and padding below,
     * and both fall back to 0 when the keys were never stored.
     */
    int width, height;
    /**
     * One overlay per category, matched in this order: 1 Politics, 2 Sports, 3 Entertainment, 4
     * Technologies, 5 Health, 6 Events, 7 Movies, 8 Weather, 9 Business, 10 Traffic, 11 Railway,
     * 12 Horoscope, 13 My First Post, 14 Education. Every code path that changes them leaves at
     * most one VISIBLE, and that one marks the current value of selected.
     */
    ImageView img_tint1, img_tint2, img_tint3, img_tint4, img_tint5, img_tint6, img_tint7, img_tint8, img_tint9, img_tint10, img_tint11, img_tint12, img_tint13, img_tint14;
    /**
     * The category layouts that take taps are the fourteen from lay_technologies onward; each one
     * is wired to onClick in onCreateView.
     */
    LinearLayout first_lay, second_lay, third_lay, fourth_lay, fifth_lay, lay_technologies, lay_events, lay_sports, lay_politics, lay_entertainment, lay_health, lay_movie, lay_weather, lay_business, lay_traffic, lay_railway, lay_horo, lay_myfirst, lay_education;
    /**
     * Private "radiyo" preferences; "category" is the only key this class writes, and both menu
     * handlers commit it synchronously.
     */
    SharedPreferences shf_name;
    TextView text_choose, text_Politics, text_Sports, text_Entertainment, text_Technologies, text_Health, text_events, text_Movies, text_Weather, text_Business, text_traffic, text_rail, text_horo, text_myfirst, text_edu;
    /**
     * Asset paths relative to the app's assets folder, used once to build the two typefaces below.
     */
    String font_light, font_bold;
    Typeface tf_light, tf_bold;
    /**
     * Category picked on this screen but not yet saved, with "" meaning no choice. Done writes it
     * unchanged, so it must hold one of the fourteen exact strings that onCreateView recognises,
     * or be empty.
     */
    String selected = "";
    int pol = 0, spo = 0, ent = 0, tec = 0, hea = 0, stoc = 0, mov = 0, wea = 0, bus = 0, tra = 0, rail = 0, hor = 0;

    /**
     * setHasOptionsMenu(true) makes the host call onPrepareOptionsMenu on this fragment; without
     * it neither Clear nor Done would appear.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    /**
     * Builds the grid, applies width-based sizing, restores the overlay for the saved category and
     * then calls remove_media on the shared adapters before returning the view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The fragment manager attaches the returned view to container itself, so inflating with
        // attachToRoot true would hand back a view that already has a parent.
        rootView = inflater.inflate(R.layout.categories_wrap, container, false);
        // The span covers the zero characters of an empty string, so the activity title is set to
        // empty text; the visible heading comes from the Landing.text_tittle call that follows.
        SpannableString s = new SpannableString("");
        s.setSpan(new TypefaceSpan("Caecilia-LT-Std-55-Roman.ttf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Update the action bar title with the TypefaceSpan instance
        getActivity().setTitle(s);
        // Landing.text_tittle is read statically, so it must already hold a view when this runs or
        // the call fails with a null reference.
        Landing.text_tittle.setText("Categories");
        shf_name = getActivity().getSharedPreferences("radiyo", Context.MODE_PRIVATE);//initializind shared preferences
        font_light = "fonts/Caecilia-LT-Std-45-Light.ttf";
        font_bold = "fonts/Caecilia-LT-Std-55-Roman.ttf";
        // createFromAsset fails at runtime if the path under fonts/ does not match a file in
        // assets, so both names must match the packaged files exactly.
        tf_light = Typeface.createFromAsset(getActivity().getAssets(), font_light);
        tf_bold = Typeface.createFromAsset(getActivity().getAssets(), font_bold);

        // With a stored width of 0, every text size and padding computed below also becomes 0.
        width = shf_name.getInt("width", 0);
        height = shf_name.getInt("height", 0);

        text_choose = (TextView) rootView.findViewById(R.id.text_choose);//text view for the title
        // Text size is a fixed fraction of screen width in raw pixels, so it scales with the
        // device rather than with the user's font setting; for a 1080 px width, 1080 × 0.05 = 54
        // px, with the int cast dropping any fraction.
        text_choose.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (shf_name.getInt("width", 0) * .05));
        text_choose.setTypeface(tf_bold);

        text_Politics = (TextView) rootView.findViewById(R.id.text_Politics);
        // Category labels use 4% of width: 1080 × 0.04 = 43.2, truncated to 43 px.
        text_Politics.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (shf_name.getInt("width", 0) * .04));
        // The vertical padding width/64 uses integer division: 1080 / 64 = 16.875, applied as 16
        // px above and below.
        text_Politics.setPadding(0, width / 64, 0, width / 64);
        text_Politics.setTypeface(tf_light);

        text_Sports = (TextView) rootView.findViewById(R.id.text_Sports);
        text_Sports.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (shf_name.getInt("width", 0) * .04));
        text_Sports.setPadding(0, width / 64, 0, width / 64);
        text_Sports.setTypeface(tf_light);

        text_Entertainment = (TextView) rootView.findViewById(R.id.text_Entertainment);
        // Entertainment is the one label at 3.8% of width, 1080 × 0.038 = 41.04 → 41 px, slightly
        // smaller than the 4% used by the others.
        text_Entertainment.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (shf_name.getInt("width", 0) * .038));
        text_Entertainment.setPadding(0, width / 64, 0, width / 64);
        text_Entertainment.setTypeface(tf_light);

        text_Technologies = (TextView) rootView.findViewById(R.id.text_Technologies);
        text_Technologies.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (shf_name.getInt("width", 0) * .04));
        text_Technologies.setPadding(0, width / 64, 0, width / 64);
        text_Technologies.setTypeface(tf_light);

        text_Health = (TextView) rootView.findViewById(R.id.text_Health);
        text_Health.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (shf_name.getInt("width", 0) * .04));
        text_Health.setPadding(0, width / 64, 0, width / 64);
        text_Health.setTypeface(tf_light);

        text_events = (TextView) rootView.findViewById(R.id.text_events);
        text_events.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (shf_name.getInt("width", 0) * .04));
        text_events.setPadding(0, width / 64, 0, width / 64);
        text_events.setTypeface(tf_light);

        text_Movies = (TextView) rootView.findViewById(R.id.text_Movies);
        text_Movies.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (shf_name.getInt("width", 0) * .04));
        text_Movies.setPadding(0, width / 64, 0, width / 64);
        text_Movies.setTypeface(tf_light);

        text_Weather = (TextView) rootView.findViewById(R.id.text_Weather);
        text_Weather.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (shf_name.getInt("width", 0) * .04));
        text_Weather.setPadding(0, width / 64, 0, width / 64);
        text_Weather.setTypeface(tf_light);

        text_Business = (TextView) rootView.findViewById(R.id.text_Business);
        text_Business.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (shf_name.getInt("width", 0) * .04));
        text_Business.setPadding(0, width / 64, 0, width / 64);
        text_Business.setTypeface(tf_light);

        text_traffic = (TextView) rootView.findViewById(R.id.text_traffic);
        text_traffic.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (shf_name.getInt("width", 0) * .04));
        text_traffic.setPadding(0, width / 64, 0, width / 64);
        text_traffic.setTypeface(tf_light);

        text_rail = (TextView) rootView.findViewById(R.id.text_rail);
        text_rail.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (shf_name.getInt("width", 0) * .04));
        text_rail.setPadding(0, width / 64, 0, width / 64);
        text_rail.setTypeface(tf_light);

        text_horo = (TextView) rootView.findViewById(R.id.text_horo);
        text_horo.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (shf_name.getInt("width", 0) * .04));
        text_horo.setPadding(0, width / 64, 0, width / 64);
        text_horo.setTypeface(tf_light);

        text_myfirst = (TextView) rootView.findViewById(R.id.text_myfirst);
        text_myfirst.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (shf_name.getInt("width", 0) * .04));
        text_myfirst.setPadding(0, width / 64, 0, width / 64);
        text_myfirst.setTypeface(tf_light);


        text_edu = (TextView) rootView.findViewById(R.id.text_edu);
        text_edu.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (shf_name.getInt("width", 0) * .04));
        text_edu.setPadding(0, width / 64, 0, width / 64);
        text_edu.setTypeface(tf_light);

        // Each category layout sends its taps to onClick on this fragment; only some of them get
        // extra horizontal padding, set below.
        lay_politics = (LinearLayout) rootView.findViewById(R.id.lay_politics);
        lay_politics.setOnClickListener(this);

        lay_sports = (LinearLayout) rootView.findViewById(R.id.lay_sports);
        // Sports, Health, Weather and Railway get width/64 left and right padding, 16 px at 1080
        // px wide; setPadding replaces all four sides, so top and bottom become 0 whatever the XML
        // set.
        lay_sports.setPadding(width / 64, 0, width / 64, 0);
        lay_sports.setOnClickListener(this);

        lay_entertainment = (LinearLayout) rootView.findViewById(R.id.lay_entertainment);
        lay_entertainment.setOnClickListener(this);

        lay_technologies = (LinearLayout) rootView.findViewById(R.id.lay_technologies);
        lay_technologies.setOnClickListener(this);

        lay_health = (LinearLayout) rootView.findViewById(R.id.lay_health);
        lay_health.setPadding(width / 64, 0, width / 64, 0);
        lay_health.setOnClickListener(this);

        lay_events = (LinearLayout) rootView.findViewById(R.id.lay_events);
        lay_events.setOnClickListener(this);

        lay_movie = (LinearLayout) rootView.findViewById(R.id.lay_movie);
        lay_movie.setOnClickListener(this);

        lay_weather = (LinearLayout) rootView.findViewById(R.id.lay_weather);
        lay_weather.setPadding(width / 64, 0, width / 64, 0);
        lay_weather.setOnClickListener(this);

        lay_business = (LinearLayout) rootView.findViewById(R.id.lay_business);
        lay_business.setOnClickListener(this);

        lay_traffic = (LinearLayout) rootView.findViewById(R.id.lay_traffic);
        lay_traffic.setOnClickListener(this);

        lay_railway = (LinearLayout) rootView.findViewById(R.id.lay_railway);
        lay_railway.setPadding(width / 64, 0, width / 64, 0);
        lay_railway.setOnClickListener(this);

        lay_horo = (LinearLayout) rootView.findViewById(R.id.lay_horo);
        lay_horo.setOnClickListener(this);

        lay_myfirst = (LinearLayout) rootView.findViewById(R.id.lay_myfirst);
        // My First Post and Education get only right padding of width/128, 1080 / 128 = 8 px, with
        // left, top and bottom set to 0.
        lay_myfirst.setPadding(0, 0, width / 128, 0);
        lay_myfirst.setOnClickListener(this);

        lay_education = (LinearLayout) rootView.findViewById(R.id.lay_education);
        lay_education.setPadding(0, 0, width / 128, 0);
        lay_education.setOnClickListener(this);

        // tint overlays marking the selected category, all hidden at first
        img_tint1 = (ImageView) rootView.findViewById(R.id.img_tint1);
        img_tint1.setVisibility(View.GONE);

        img_tint2 = (ImageView) rootView.findViewById(R.id.img_tint2);
        img_tint2.setVisibility(View.GONE);

        img_tint3 = (ImageView) rootView.findViewById(R.id.img_tint3);
        img_tint3.setVisibility(View.GONE);

        img_tint4 = (ImageView) rootView.findViewById(R.id.img_tint4);
        img_tint4.setVisibility(View.GONE);

        img_tint5 = (ImageView) rootView.findViewById(R.id.img_tint5);
        img_tint5.setVisibility(View.GONE);

        img_tint6 = (ImageView) rootView.findViewById(R.id.img_tint6);
        img_tint6.setVisibility(View.GONE);

        img_tint7 = (ImageView) rootView.findViewById(R.id.img_tint7);
        img_tint7.setVisibility(View.GONE);

        img_tint8 = (ImageView) rootView.findViewById(R.id.img_tint8);
        img_tint8.setVisibility(View.GONE);

        img_tint9 = (ImageView) rootView.findViewById(R.id.img_tint9);
        img_tint9.setVisibility(View.GONE);

        img_tint10 = (ImageView) rootView.findViewById(R.id.img_tint10);
        img_tint10.setVisibility(View.GONE);

        img_tint11 = (ImageView) rootView.findViewById(R.id.img_tint11);
        img_tint11.setVisibility(View.GONE);

        img_tint12 = (ImageView) rootView.findViewById(R.id.img_tint12);
        img_tint12.setVisibility(View.GONE);

        img_tint13 = (ImageView) rootView.findViewById(R.id.img_tint13);
        img_tint13.setVisibility(View.GONE);

        img_tint14 = (ImageView) rootView.findViewById(R.id.img_tint14);
        img_tint14.setVisibility(View.GONE);

        // The saved category is compared with the fourteen fixed strings in order, and the first
        // match sets selected and reveals its overlay. A missing key reads as "", and an empty or
        // unrecognised value matches no branch, so selected keeps its current value ("" on a fresh
        // fragment) and every overlay stays hidden. These spellings must stay in step with
        // onClick, because Done stores whatever onClick put in selected.
        if (shf_name.getString("category", "").equals("Politics")) {
            selected = "Politics";
            img_tint1.setVisibility(View.VISIBLE);
        } else if (shf_name.getString("category", "").equals("Sports")) {
            selected = "Sports";
            img_tint2.setVisibility(View.VISIBLE);
        } else if (shf_name.getString("category", "").equals("Entertainment")) {
            selected = "Entertainment";
            img_tint3.setVisibility(View.VISIBLE);
        } else if (shf_name.getString("category", "").equals("Technologies")) {
            selected = "Technologies";
            img_tint4.setVisibility(View.VISIBLE);
        } else if (shf_name.getString("category", "").equals("Health")) {
            selected = "Health";
            img_tint5.setVisibility(View.VISIBLE);
        } else if (shf_name.getString("category", "").equals("Events")) {
            selected = "Events";
            img_tint6.setVisibility(View.VISIBLE);
        } else if (shf_name.getString("category", "").equals("Movies")) {
            selected = "Movies";
            img_tint7.setVisibility(View.VISIBLE);
        } else if (shf_name.getString("category", "").equals("Weather")) {
            selected = "Weather";
            img_tint8.setVisibility(View.VISIBLE);
        } else if (shf_name.getString("category", "").equals("Business")) {
            selected = "Business";
            img_tint9.setVisibility(View.VISIBLE);
        } else if (shf_name.getString("category", "").equals("Traffic")) {
            selected = "Traffic";
            img_tint10.setVisibility(View.VISIBLE);
        } else if (shf_name.getString("category", "").equals("Railway")) {
            selected = "Railway";
            img_tint11.setVisibility(View.VISIBLE);
        } else if (shf_name.getString("category", "").equals("Horoscope")) {
            selected = "Horoscope";
            img_tint12.setVisibility(View.VISIBLE);
        } else if (shf_name.getString("category", "").equals("My First Post")) {
            selected = "My First Post";
            img_tint13.setVisibility(View.VISIBLE);
        } else if (shf_name.getString("category", "").equals("Education")) {
            selected = "Education";
            img_tint14.setVisibility(View.VISIBLE);
        }
        // Each adapter held statically by Inner_fragment and Profile gets remove_media called on
        // it; the null checks skip any that has not been set.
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

    /**
     * Runs each time the menu is prepared, including after every invalidateOptionsMenu call in
     * this class, so Clear follows the saved category.
     */
    @Override
    public void onPrepareOptionsMenu(android.view.Menu menu) {
        // Clearing first keeps Clear, Done and the inflated items from being added again on every
        // rebuild, which would otherwise stack duplicates.
        menu.clear();
        // Clear depends on the category saved in preferences, not on selected; after tapping a
        // layout with nothing saved yet, Clear stays hidden until Done stores the choice.
        if (!shf_name.getString("category", "").equals("")) {
            menu.add("Clear")
                    .setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                        public boolean onMenuItemClick(MenuItem item) {
                            // Resetting selected means a later Done stores "" instead of restoring
                            // the category just cleared.
                            selected = "";
                            // commit writes synchronously, so the empty value is in preferences
                            // before the menu is rebuilt and the check above hides Clear.
                            shf_name.edit().putString("category", "").commit();
                            selected = "";
                            img_tint1.setVisibility(View.GONE);
                            img_tint2.setVisibility(View.GONE);
                            img_tint3.setVisibility(View.GONE);
                            img_tint4.setVisibility(View.GONE);
                            img_tint5.setVisibility(View.GONE);
                            img_tint6.setVisibility(View.GONE);
                            img_tint7.setVisibility(View.GONE);
                            img_tint8.setVisibility(View.GONE);
                            img_tint9.setVisibility(View.GONE);
                            img_tint10.setVisibility(View.GONE);
                            img_tint11.setVisibility(View.GONE);
                            img_tint12.setVisibility(View.GONE);
                            img_tint13.setVisibility(View.GONE);
                            img_tint14.setVisibility(View.GONE);
                            // Triggers onPrepareOptionsMenu again; since the stored category is
                            // now "", Clear is left out and Done remains.
                            getActivity().invalidateOptionsMenu();
                            return true;
                        }
                    })
                    .setShowAsAction(
                            MenuItem.SHOW_AS_ACTION_IF_ROOM);
        }
        // Done is added on every rebuild, whether or not anything is selected.
        menu.add("Done")
                .setIcon(R.drawable.ic_done1)
                .setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        Landing.check_back = 0;

                        Editor editor = shf_name.edit();
                        // Saves selected even when it is "", so pressing Done with nothing chosen
                        // stores an empty category, the same result as Clear. A category that was
                        // tapped but not confirmed here leaves preferences unchanged.
                        editor.putString("category", selected).commit();

                        // A new Landingfr replaces whatever occupies R.id.ll_fragment; this
                        // transaction makes no addToBackStack call, so it adds no back-stack entry
                        // leading back to this screen.
                        Fragment fr = new Landingfr();
                        FragmentManager fm = getActivity().getSupportFragmentManager();
                        FragmentTransaction fragmentTransaction = fm.beginTransaction();
                        fragmentTransaction.replace(R.id.ll_fragment, fr);
                        fragmentTransaction.commit();
                        return true;
                    }
                })
                .setShowAsAction(
                        MenuItem.SHOW_AS_ACTION_IF_ROOM);
        // The landing menu resource is inflated after Clear and Done, so its items join the same
        // menu each time it is prepared.
        getActivity().getMenuInflater().inflate(R.menu.landing, menu);
    }

    /**
     * Each case follows one pattern: set selected to the category string, make that category's
     * overlay VISIBLE, set the other thirteen GONE, then invalidate the options menu. Nothing is
     * written to preferences here; the choice is saved only when Done is pressed.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {//clicking any one of the layout
            // Overlay numbers follow the field order, not the order of these cases; Events,
            // handled near the end, uses img_tint6.
            case R.id.lay_politics:
                selected = "Politics";
                img_tint1.setVisibility(View.VISIBLE);
                img_tint2.setVisibility(View.GONE);
                img_tint3.setVisibility(View.GONE);
                img_tint4.setVisibility(View.GONE);
                img_tint5.setVisibility(View.GONE);
                img_tint6.setVisibility(View.GONE);
                img_tint7.setVisibility(View.GONE);
                img_tint8.setVisibility(View.GONE);
                img_tint9.setVisibility(View.GONE);
                img_tint10.setVisibility(View.GONE);
                img_tint11.setVisibility(View.GONE);
                img_tint12.setVisibility(View.GONE);
                img_tint13.setVisibility(View.GONE);
                img_tint14.setVisibility(View.GONE);
                // Rebuilding the menu here does not change whether Clear appears, since that
                // depends on the stored value rather than on selected.
                getActivity().invalidateOptionsMenu();
                break;
            case R.id.lay_sports:
                selected = "Sports";
                img_tint1.setVisibility(View.GONE);
                img_tint2.setVisibility(View.VISIBLE);
                img_tint3.setVisibility(View.GONE);
                img_tint4.setVisibility(View.GONE);
                img_tint5.setVisibility(View.GONE);
                img_tint6.setVisibility(View.GONE);
                img_tint7.setVisibility(View.GONE);
                img_tint8.setVisibility(View.GONE);
                img_tint9.setVisibility(View.GONE);
                img_tint10.setVisibility(View.GONE);
                img_tint11.setVisibility(View.GONE);
                img_tint12.setVisibility(View.GONE);
                img_tint13.setVisibility(View.GONE);
                img_tint14.setVisibility(View.GONE);
                getActivity().invalidateOptionsMenu();
                break;
            case R.id.lay_entertainment:
                selected = "Entertainment";
                img_tint1.setVisibility(View.GONE);
                img_tint2.setVisibility(View.GONE);
                img_tint3.setVisibility(View.VISIBLE);
                img_tint4.setVisibility(View.GONE);
                img_tint5.setVisibility(View.GONE);
                img_tint6.setVisibility(View.GONE);
                img_tint7.setVisibility(View.GONE);
                img_tint8.setVisibility(View.GONE);
                img_tint9.setVisibility(View.GONE);
                img_tint10.setVisibility(View.GONE);
                img_tint11.setVisibility(View.GONE);
                img_tint12.setVisibility(View.GONE);
                img_tint13.setVisibility(View.GONE);
                img_tint14.setVisibility(View.GONE);
                getActivity().invalidateOptionsMenu();
                break;
            case R.id.lay_technologies:
                selected = "Technologies";
                img_tint1.setVisibility(View.GONE);
                img_tint2.setVisibility(View.GONE);
                img_tint3.setVisibility(View.GONE);
                img_tint4.setVisibility(View.VISIBLE);
                img_tint5.setVisibility(View.GONE);
                img_tint6.setVisibility(View.GONE);
                img_tint7.setVisibility(View.GONE);
                img_tint8.setVisibility(View.GONE);
                img_tint9.setVisibility(View.GONE);
                img_tint10.setVisibility(View.GONE);
                img_tint11.setVisibility(View.GONE);
                img_tint12.setVisibility(View.GONE);
                img_tint13.setVisibility(View.GONE);
                img_tint14.setVisibility(View.GONE);
                getActivity().invalidateOptionsMenu();
                break;
            case R.id.lay_health:
                selected = "Health";
                img_tint1.setVisibility(View.GONE);
                img_tint2.setVisibility(View.GONE);
                img_tint3.setVisibility(View.GONE);
                img_tint4.setVisibility(View.GONE);
                img_tint5.setVisibility(View.VISIBLE);
                img_tint6.setVisibility(View.GONE);
                img_tint7.setVisibility(View.GONE);
                img_tint8.setVisibility(View.GONE);
                img_tint9.setVisibility(View.GONE);
                img_tint10.setVisibility(View.GONE);
                img_tint11.setVisibility(View.GONE);
                img_tint12.setVisibility(View.GONE);
                img_tint13.setVisibility(View.GONE);
                img_tint14.setVisibility(View.GONE);
                getActivity().invalidateOptionsMenu();
                break;
            case R.id.lay_movie:
                selected = "Movies";
                img_tint1.setVisibility(View.GONE);
                img_tint2.setVisibility(View.GONE);
                img_tint3.setVisibility(View.GONE);
                img_tint4.setVisibility(View.GONE);
                img_tint5.setVisibility(View.GONE);
                img_tint6.setVisibility(View.GONE);
                img_tint7.setVisibility(View.VISIBLE);
                img_tint8.setVisibility(View.GONE);
                img_tint9.setVisibility(View.GONE);
                img_tint10.setVisibility(View.GONE);
                img_tint11.setVisibility(View.GONE);
                img_tint12.setVisibility(View.GONE);
                img_tint13.setVisibility(View.GONE);
                img_tint14.setVisibility(View.GONE);
                getActivity().invalidateOptionsMenu();
                break;
            case R.id.lay_weather:
                selected = "Weather";
                img_tint1.setVisibility(View.GONE);
                img_tint2.setVisibility(View.GONE);
                img_tint3.setVisibility(View.GONE);
                img_tint4.setVisibility(View.GONE);
                img_tint5.setVisibility(View.GONE);
                img_tint6.setVisibility(View.GONE);
                img_tint7.setVisibility(View.GONE);
                img_tint8.setVisibility(View.VISIBLE);
                img_tint9.setVisibility(View.GONE);
                img_tint10.setVisibility(View.GONE);
                img_tint11.setVisibility(View.GONE);
                img_tint12.setVisibility(View.GONE);
                img_tint13.setVisibility(View.GONE);
                img_tint14.setVisibility(View.GONE);
                getActivity().invalidateOptionsMenu();
                break;
            case R.id.lay_business:
                selected = "Business";
                img_tint1.setVisibility(View.GONE);
                img_tint2.setVisibility(View.GONE);
                img_tint3.setVisibility(View.GONE);
                img_tint4.setVisibility(View.GONE);
                img_tint5.setVisibility(View.GONE);
                img_tint6.setVisibility(View.GONE);
                img_tint7.setVisibility(View.GONE);
                img_tint8.setVisibility(View.GONE);
                img_tint9.setVisibility(View.VISIBLE);
                img_tint10.setVisibility(View.GONE);
                img_tint11.setVisibility(View.GONE);
                img_tint12.setVisibility(View.GONE);
                img_tint13.setVisibility(View.GONE);
                img_tint14.setVisibility(View.GONE);
                getActivity().invalidateOptionsMenu();
                break;
            case R.id.lay_traffic:
                selected = "Traffic";
                img_tint1.setVisibility(View.GONE);
                img_tint2.setVisibility(View.GONE);
                img_tint3.setVisibility(View.GONE);
                img_tint4.setVisibility(View.GONE);
                img_tint5.setVisibility(View.GONE);
                img_tint6.setVisibility(View.GONE);
                img_tint7.setVisibility(View.GONE);
                img_tint8.setVisibility(View.GONE);
                img_tint9.setVisibility(View.GONE);
                img_tint10.setVisibility(View.VISIBLE);
                img_tint11.setVisibility(View.GONE);
                img_tint12.setVisibility(View.GONE);
                img_tint13.setVisibility(View.GONE);
                img_tint14.setVisibility(View.GONE);
                getActivity().invalidateOptionsMenu();
                break;
            case R.id.lay_railway:
                selected = "Railway";
                img_tint1.setVisibility(View.GONE);
                img_tint2.setVisibility(View.GONE);
                img_tint3.setVisibility(View.GONE);
                img_tint4.setVisibility(View.GONE);
                img_tint5.setVisibility(View.GONE);
                img_tint6.setVisibility(View.GONE);
                img_tint7.setVisibility(View.GONE);
                img_tint8.setVisibility(View.GONE);
                img_tint9.setVisibility(View.GONE);
                img_tint10.setVisibility(View.GONE);
                img_tint11.setVisibility(View.VISIBLE);
                img_tint12.setVisibility(View.GONE);
                img_tint13.setVisibility(View.GONE);
                img_tint14.setVisibility(View.GONE);
                getActivity().invalidateOptionsMenu();
                break;
            case R.id.lay_horo:
                selected = "Horoscope";
                img_tint1.setVisibility(View.GONE);
                img_tint2.setVisibility(View.GONE);
                img_tint3.setVisibility(View.GONE);
                img_tint4.setVisibility(View.GONE);
                img_tint5.setVisibility(View.GONE);
                img_tint6.setVisibility(View.GONE);
                img_tint7.setVisibility(View.GONE);
                img_tint8.setVisibility(View.GONE);
                img_tint9.setVisibility(View.GONE);
                img_tint10.setVisibility(View.GONE);
                img_tint11.setVisibility(View.GONE);
                img_tint12.setVisibility(View.VISIBLE);
                img_tint13.setVisibility(View.GONE);
                img_tint14.setVisibility(View.GONE);
                getActivity().invalidateOptionsMenu();
                break;
            case R.id.lay_events:
                selected = "Events";
                img_tint1.setVisibility(View.GONE);
                img_tint2.setVisibility(View.GONE);
                img_tint3.setVisibility(View.GONE);
                img_tint4.setVisibility(View.GONE);
                img_tint5.setVisibility(View.GONE);
                img_tint6.setVisibility(View.VISIBLE);
                img_tint7.setVisibility(View.GONE);
                img_tint8.setVisibility(View.GONE);
                img_tint9.setVisibility(View.GONE);
                img_tint10.setVisibility(View.GONE);
                img_tint11.setVisibility(View.GONE);
                img_tint12.setVisibility(View.GONE);
                img_tint13.setVisibility(View.GONE);
                img_tint14.setVisibility(View.GONE);
                getActivity().invalidateOptionsMenu();
                break;
            // "My First Post" contains spaces; onCreateView matches this exact string, so changing
            // one spelling without the other stops the overlay from being restored on the next
            // visit.
            case R.id.lay_myfirst:
                selected = "My First Post";
                img_tint1.setVisibility(View.GONE);
                img_tint2.setVisibility(View.GONE);
                img_tint3.setVisibility(View.GONE);
                img_tint4.setVisibility(View.GONE);
                img_tint5.setVisibility(View.GONE);
                img_tint6.setVisibility(View.GONE);
                img_tint7.setVisibility(View.GONE);
                img_tint8.setVisibility(View.GONE);
                img_tint9.setVisibility(View.GONE);
                img_tint10.setVisibility(View.GONE);
                img_tint11.setVisibility(View.GONE);
                img_tint12.setVisibility(View.GONE);
                img_tint13.setVisibility(View.VISIBLE);
                img_tint14.setVisibility(View.GONE);
                getActivity().invalidateOptionsMenu();
                break;
            case R.id.lay_education:
                selected = "Education";
                img_tint1.setVisibility(View.GONE);
                img_tint2.setVisibility(View.GONE);
                img_tint3.setVisibility(View.GONE);
                img_tint4.setVisibility(View.GONE);
                img_tint5.setVisibility(View.GONE);
                img_tint6.setVisibility(View.GONE);
                img_tint7.setVisibility(View.GONE);
                img_tint8.setVisibility(View.GONE);
                img_tint9.setVisibility(View.GONE);
                img_tint10.setVisibility(View.GONE);
                img_tint11.setVisibility(View.GONE);
                img_tint12.setVisibility(View.GONE);
                img_tint13.setVisibility(View.GONE);
                img_tint14.setVisibility(View.VISIBLE);
                getActivity().invalidateOptionsMenu();
                break;
            // Taps from any other view change nothing.
            default:
                break;
        }
    }
}
