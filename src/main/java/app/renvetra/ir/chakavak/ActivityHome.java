/*
 * Builds the main screen: the word of the day, a live word search, buttons for a new word, tables
 * and bookmarks, four ad slots and a navigation drawer. onCreate calls G.dbHelper.getWordDay,
 * which fills the static word_day_* fields, and reads them right away, so that call must come
 * first. Each edit of the search box queries the database into G.words and rebuilds the list
 * adapter. onResume points G.currentActivity at this screen and redraws the ad slots from the
 * G.a*_image and G.a*_url values. The drawer routes picks to other screens like the other drawer
 * screens do, and it also has a profile dialog entry.
 */
package app.renvetra.ir.chakavak;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Main screen of a signed-in user: the word of the day, the word search, new word, tables and
 * bookmarks, and the four ad slots.
 */
public class ActivityHome extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    // Written by DataBaseHelper.getWordDay.
    public static int word_day_id = 0;
    /**
     * Image address for the word of the day; onCreate treats it as present only when it is longer
     * than 3 characters.
     */
    public static String word_day_image = "";
    public static String word_day_word = "";

    ListView lstSearch;
    ArrayAdapter<ModelWords> listViewAdapter;
    TextView nav_pms_txt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // This call passes G.word_day_id, not the word_day_id field below it, and must run before
        // the reads that follow, because it writes the values they display.
        G.dbHelper.getWordDay(G.word_day_id);
        TextView txtWordDay = (TextView) findViewById(R.id.txtWordDay);
        txtWordDay.setTypeface(G.rubik);
        txtWordDay.setText(word_day_word);
        // An empty or very short image string skips Picasso. For example, "" (length 0) leaves
        // imgWordDay with its layout drawable.
        if (word_day_image.length() > 3) {
            Picasso.with(this).load(word_day_image).into((ImageView) findViewById(R.id.imgWordDay));
        }
        // The id is read when the row is clicked, not when the listener is set, so it follows the
        // latest value written into the static field.
        findViewById(R.id.lytWordDay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(G.currentActivity, ActivityWordStory.class);
                // The word screen opens on top without finishing this one, so Back returns here.
                intent.putExtra("WORD_ID", word_day_id);
                G.currentActivity.startActivity(intent);
            }
        });

        lstSearch = (ListView) findViewById(R.id.lstSearch);
        EditText edtSearch = (EditText) findViewById(R.id.edtSearch);
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every keystroke. Non-empty text asks getSearchWord for matches, and the
                // adapter below is then built over G.words. Deleting the last character clears
                // G.words, so the list empties.
                if (s.length() != 0) {
                    G.dbHelper.getSearchWord(s.toString());
                } else {
                    G.words.clear();
                }
                // A new adapter is built on every change, even when the text is cleared, so the
                // list always reflects the current contents of G.words.
                listViewAdapter = new AdapterWordsList(G.words);
                lstSearch.setAdapter(listViewAdapter);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        findViewById(R.id.btnNewWord).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogNewWord dialog_new_word = new DialogNewWord(G.currentActivity);
                dialog_new_word.show();
                int width = G.currentActivity.getResources().getDisplayMetrics().widthPixels;
                int height = (int) (G.currentActivity.getResources().getDisplayMetrics().heightPixels * 0.85);
                // Full width and 85% of the screen height, applied after show() so it sizes the
                // dialog's live window; e.g. 2000 px becomes 1700 px.
                dialog_new_word.getWindow().setLayout(width, height);
            }
        });
        findViewById(R.id.btnTables).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(G.currentActivity, ActivityTableCat.class);
                G.currentActivity.startActivity(intent);
            }
        });
        findViewById(R.id.btnBookmarks).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(G.currentActivity, ActivityWord.class);
                // WORD_TYPE 2 makes ActivityWord show bookmarks; this screen is not finished, so
                // Back comes back to it.
                intent.putExtra("WORD_TYPE", 2);
                G.currentActivity.startActivity(intent);
            }
        });

        MenuItem nav_user_profile = navigationView.getMenu().findItem(R.id.nav_camera);
        // The profile entry's title is set once here from G.firstname and G.lastname.
        nav_user_profile.setTitle(" پروفایل " + G.firstname + " " + G.lastname);

        // The cast assumes the nav_pms menu item's action view is a TextView; the unread count is
        // drawn into it.
        nav_pms_txt = (TextView) MenuItemCompat.getActionView(navigationView.getMenu().findItem(R.id.nav_pms));
        initializeCountDrawer();
    }

    /**
     * Styles the badge and writes the unread count. It runs only from onCreate, so a change in
     * G.unread_message shows only when the screen is created again.
     */
    private void initializeCountDrawer() {
        nav_pms_txt.setGravity(Gravity.CENTER_VERTICAL);
        nav_pms_txt.setTypeface(null, Typeface.BOLD);
        nav_pms_txt.setTextColor(getResources().getColor(R.color.black));
        // Concatenating with "" turns the number into text, e.g. 4 becomes "4".
        nav_pms_txt.setText("" + G.unread_message);
    }

    // G.getAds fills the slots in the background, so they are shown each time this screen comes
    // to the front.
    private void showAd(int imageViewId, String image, final String url) {
        // An empty image string leaves the slot as it is, with no click listener, so an unfilled
        // slot is not clickable.
        ImageView imgAd = (ImageView) findViewById(imageViewId);
        if (image.length() > 0) {
            Picasso.with(this).load(image).into(imgAd);
            imgAd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    // The address captured when the slot was drawn is opened with ACTION_VIEW by
                    // whatever app handles it.
                    i.setData(Uri.parse(url));
                    startActivity(i);
                }
            });
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }


    @Override
    protected void onResume() {
        // This is set before super.onResume so the drawer handlers and dialogs use this screen.
        G.currentActivity = this;
        super.onResume();
        // The slots are redrawn in order 1 to 4 on every resume, picking up any values filled
        // since the last visit.
        showAd(R.id.imgAd1, G.a1_image, G.a1_url);
        showAd(R.id.imgAd2, G.a2_image, G.a2_url);
        showAd(R.id.imgAd3, G.a3_image, G.a3_url);
        showAd(R.id.imgAd4, G.a4_image, G.a4_url);
    }
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);

        // An open drawer is closed first; Back leaves only when it is already closed.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.home, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // No action-bar item is handled; everything defers to the default behaviour.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // The profile dialog opens over this screen, sized to full width and 85% of the height.
        // ActivityAppList and ActivityWord have no branch for this entry.
        if (id == R.id.nav_camera) {
            DialogProfile dialog_profile = new DialogProfile(G.currentActivity);
            dialog_profile.show();
            final int screenWidth = G.currentActivity.getResources().getDisplayMetrics().widthPixels;
            final int screenHeight = (int) (G.currentActivity.getResources().getDisplayMetrics().heightPixels * 0.85);
            dialog_profile.getWindow().setLayout(screenWidth, screenHeight);
        } else if (id == R.id.nav_vip_list) {
            if (G.isNetworkAvailable(G.context)) {
                Intent intent = new Intent(G.currentActivity, ActivityPlan.class);
                G.currentActivity.startActivity(intent);
                G.currentActivity.finish();
            } else {
                G.goInternetPage();
            }
        } else if (id == R.id.nav_last_search) {
            // Entries that call finish() replace home on the back stack, unlike the buttons on
            // this screen, which open screens on top.
            Intent intent = new Intent(G.currentActivity, ActivityWord.class);
            intent.putExtra("WORD_TYPE", 1);
            G.currentActivity.startActivity(intent);
            G.currentActivity.finish();
        } else if (id == R.id.nav_pms) {
            Intent intent = new Intent(G.currentActivity, ActivityPm.class);
            intent.putExtra("TYPE_PM", "1");
            G.currentActivity.startActivity(intent);
            G.currentActivity.finish();
        } else if (id == R.id.nav_advertised) {
            if (G.isNetworkAvailable(G.context)) {
                Intent intent = new Intent(G.currentActivity, ActivityPostShow.class);
                intent.putExtra("POST_ID", 9);
                G.currentActivity.startActivity(intent);
                G.currentActivity.finish();
            } else {
                G.goInternetPage();
            }
        } else if (id == R.id.nav_post_learn) {
            Intent intent = new Intent(G.currentActivity, ActivityPostList.class);
            intent.putExtra("POST_TYPE", "1");
            G.currentActivity.startActivity(intent);
            G.currentActivity.finish();
        } else if (id == R.id.nav_post_book) {
            Intent intent = new Intent(G.currentActivity, ActivityPostList.class);
            intent.putExtra("POST_TYPE", "2");
            G.currentActivity.startActivity(intent);
            G.currentActivity.finish();
        } else if (id == R.id.nav_app_promo) {
            if (G.isNetworkAvailable(G.context)) {
                Intent intent = new Intent(G.currentActivity, ActivityAppList.class);
                G.currentActivity.startActivity(intent);
                G.currentActivity.finish();
            } else {
                G.goInternetPage();
            }
        } else if (id == R.id.nav_app_friends) {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            // The share text goes out through ACTION_SEND, and the system chooses the receiving
            // app.
            sendIntent.putExtra(Intent.EXTRA_TEXT, "دیکشنری تخصصی هوانوردی و هوافضا \"چکاوک\"  رو از این سایت دانلود کن"  + "\n" + "www.app-site.example");
            sendIntent.setType("text/plain");
            startActivity(sendIntent);
        } else if (id == R.id.nav_pm_camp) {
            Intent intent = new Intent(G.currentActivity, ActivityPm.class);
            intent.putExtra("TYPE_PM", "2");
            G.currentActivity.startActivity(intent);
            G.currentActivity.finish();
        } else if (id == R.id.nav_setting) {
        } else if (id == R.id.nav_support) {
            // The support link is built from the telegram_support string resource and opened with
            // ACTION_VIEW.
            String url = "https://t.me/" + getResources().getString(R.string.telegram_support);
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            startActivity(i);

        } else if (id == R.id.nav_app_social) {
            DialogSocial dialog_social = new DialogSocial(
                    G.currentActivity);
            dialog_social.show();
            final int screenWidth = G.currentActivity.getResources().getDisplayMetrics().widthPixels;
            final int screenHeight = (int) (G.currentActivity.getResources().getDisplayMetrics().heightPixels * 0.85);
            dialog_social.getWindow().setLayout(screenWidth, screenHeight);
        } else if (id == R.id.nav_us) {
            if (G.isNetworkAvailable(G.context)) {
                Intent intent = new Intent(G.currentActivity, ActivityPostShow.class);
                intent.putExtra("POST_ID", 7);
                G.currentActivity.startActivity(intent);
                G.currentActivity.finish();
            } else {
                G.goInternetPage();
            }
        } else if (id == R.id.nav_our_support) {
            if (G.isNetworkAvailable(G.context)) {
                Intent intent = new Intent(G.currentActivity, ActivityPostShow.class);
                intent.putExtra("POST_ID", 8);
                G.currentActivity.startActivity(intent);
                G.currentActivity.finish();
            } else {
                G.goInternetPage();
            }
        }

        // The drawer is closed after every pick, and returning true marks the item as handled.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }


}
