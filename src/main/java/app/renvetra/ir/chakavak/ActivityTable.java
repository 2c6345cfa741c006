/*
 * Displays a list of tables for one category inside a navigation-drawer screen. onCreate sets up
 * the toolbar, right-to-left layout and drawer. Only when G.isNetworkAvailable returns true and
 * the launching intent carries CAT_ID does it store that id in cat and call getData_search. The
 * Volley response later rebuilds the shared list G.Tables from the returned JSON array and binds
 * it to the ListView through AdapterTable. Drawer taps are handled by onNavigationItemSelected,
 * which starts other screens through G.currentActivity, the value onResume keeps setting to this
 * activity.
 */
package app.renvetra.ir.chakavak;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Registers itself as the listener for nav_view in onCreate, so drawer taps arrive at
 * onNavigationItemSelected below.
 */
public class ActivityTable extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Holds the CAT_ID extra between onCreate and getParams; it stays 0 when the fetch is skipped.
     */
    int cat = 0;
    /**
     * Replaced by a new AdapterTable on each successful response; null until then.
     */
    ArrayAdapter<ModelWords> listViewAdapter;
    ListView lstWordListA;

    @Override
    protected void onResume() {
        // onNavigationItemSelected builds and finishes intents through G.currentActivity, so this
        // assignment on each resume is what makes those calls act on this screen.
        G.currentActivity = this;
        super.onResume();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activiy_word);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);



        // View.setLayoutDirection only exists from API 17, so the guard keeps older devices on
        // their default direction instead of failing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);



        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // The toggle draws the toolbar's drawer icon and opens or closes drawer_layout when
        // tapped; syncState then matches the icon to the drawer's current state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        lstWordListA = findViewById(R.id.lstWordListA);


        // There are three outcomes. No network hands off to G.goInternetPage, and a missing bundle
        // or missing CAT_ID hands off to G.goMainPageFromG. Only the remaining case fetches data,
        // and execution continues past this block in every case.
        if (G.isNetworkAvailable(G.context)) {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {


                if (extras.containsKey("CAT_ID")) {
                    // Bundle.getInt yields 0 if the stored value is not an int, so a wrongly typed
                    // extra is sent as cat_id 0.
                    cat = extras.getInt("CAT_ID");


                    // The request runs asynchronously; the title is set at once and the list fills
                    // only when the response arrives.
                    getData_search();
                    getSupportActionBar().setTitle("جداول تخصصی");


                } else {
                    G.goMainPageFromG();
                }


            } else {
                G.goMainPageFromG();
            }
        } else {
            G.goInternetPage();
        }


        // Runs whichever branch above was taken, labeling the nav_camera item with G.firstname and
        // G.lastname; a null name is printed as the text null by string concatenation.
        MenuItem nav_user_profile = navigationView.getMenu().findItem(R.id.nav_camera);
        nav_user_profile.setTitle(" پروفایل " + G.firstname + " " + G.lastname);

    }

    /**
     * Queues a POST whose form body is built by getParams. Volley delivers onResponse or
     * onErrorResponse later on the main thread, which is why the callbacks can touch the ListView
     * directly.
     */
    private void getData_search() {

        final StringRequest stringRequest = new StringRequest(Request.Method.POST, "http://api-host.example/api/get_tables",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String json) {


                        try {
                            if (json != null) {
                                // Throws JSONException when the body is not a JSON array, jumping
                                // to the catch with G.Tables and the adapter left as they were.
                                JSONArray list = new JSONArray(json);

                                if (list != null) {

                                    // The list is static shared state, so it is emptied before
                                    // refilling; otherwise a second response would append
                                    // duplicates.
                                    G.Tables.clear();

                                    for (int i = 0; i < list.length(); i++) {

                                        // Each element must have an int post_id and a string
                                        // post_title, and the third ModelWords argument is fixed
                                        // at 1. For example, {"post_id":5,"post_title":"A"}
                                        // becomes ModelWords(5, "A", 1). A missing key throws
                                        // partway, leaving only the earlier entries in G.Tables
                                        // and no adapter set.
                                        JSONObject json_book = list.getJSONObject(i);

                                        ModelWords modelBeans = new ModelWords(
                                                json_book.getInt("post_id"),
                                                json_book.getString("post_title"),
                                                1

                                        );
                                        G.Tables.add(modelBeans);
                                    }

                                    // A fresh adapter over the same G.Tables instance is created
                                    // per response and replaces any previous one.
                                    listViewAdapter = new AdapterTable(G.Tables);

                                    lstWordListA.setAdapter(listViewAdapter);

                                } else {
                                    Log.i("TAG", "json is null");
                                }

                                Log.i("TAG", "Start try");

                            }
                        } catch (JSONException e) {

                            // Malformed data is only logged; the screen keeps whatever list it
                            // showed before.
                            Log.i("TAG", "JSONException JSONArray list");
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network and server errors are only logged, so the list stays empty after
                        // a failed first fetch.
                        Log.i("TAG", "error: " + error.getMessage());
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("cat_id", cat + "");

                return params;

            }
        };
        G.requestQueue.add(stringRequest);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer and only leaves the screen when the drawer is already
        // closed.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the shared home menu into the toolbar; returning true makes it visible.
        getMenuInflater().inflate(R.menu.home, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // No menu items are handled here; every selection goes to the default handling.
        return super.onOptionsItemSelected(item);
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        // Most branches follow one pattern: start the target from G.currentActivity, then finish
        // it so this screen leaves the back stack. nav_vip_list, nav_advertised, nav_app_promo,
        // nav_us and nav_our_support first require G.isNetworkAvailable and otherwise call
        // G.goInternetPage. nav_setting does nothing.
        int id = item.getItemId();
        Intent intent;

        if (id == R.id.nav_vip_list) {
            if (G.isNetworkAvailable(G.context)) {
                intent = new Intent(G.currentActivity, ActivityPlan.class);
                G.currentActivity.startActivity(intent);
                G.currentActivity.finish();
            } else {
                G.goInternetPage();
            }

        } else if (id == R.id.nav_last_search) {
            intent = new Intent(G.currentActivity, ActivityWord.class);
            intent.putExtra("WORD_TYPE", 1);
            G.currentActivity.startActivity(intent);
            G.currentActivity.finish();

        } else if (id == R.id.nav_pms) {
            intent = new Intent(G.currentActivity, ActivityPm.class);
            intent.putExtra("TYPE_PM", "1");
            G.currentActivity.startActivity(intent);
            G.currentActivity.finish();

        } else if (id == R.id.nav_advertised) {
            if (G.isNetworkAvailable(G.context)) {
                intent = new Intent(G.currentActivity, ActivityPostShow.class);
                intent.putExtra("POST_ID", 9);
                G.currentActivity.startActivity(intent);
                G.currentActivity.finish();
            } else {
                G.goInternetPage();
            }


        } else if (id == R.id.nav_post_learn) {
            intent = new Intent(G.currentActivity, ActivityPostList.class);
            intent.putExtra("POST_TYPE", "1");
            G.currentActivity.startActivity(intent);
            G.currentActivity.finish();

        } else if (id == R.id.nav_post_book) {
            intent = new Intent(G.currentActivity, ActivityPostList.class);
            intent.putExtra("POST_TYPE", "2");
            G.currentActivity.startActivity(intent);
            G.currentActivity.finish();

        } else if (id == R.id.nav_app_promo) {
            if (G.isNetworkAvailable(G.context)) {
                intent = new Intent(G.currentActivity, ActivityAppList.class);
                G.currentActivity.startActivity(intent);
                G.currentActivity.finish();
            } else {
                G.goInternetPage();
            }


        } else if (id == R.id.nav_app_friends) {
            // Sharing starts from this activity and does not finish it, so the user returns here
            // after the share target closes.
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, "دیکشنری تخصصی هوانوردی و هوافضا \"چکاوک\"  رو از این سایت دانلود کن\nwww.app-site.example");
            sendIntent.setType("text/plain");
            startActivity(sendIntent);

        } else if (id == R.id.nav_pm_camp) {
            intent = new Intent(G.currentActivity, ActivityPm.class);
            intent.putExtra("TYPE_PM", "2");
            G.currentActivity.startActivity(intent);
            G.currentActivity.finish();

        } else if (id == R.id.nav_setting) {


        } else if (id == R.id.nav_support) {
            // Builds a Telegram address from the telegram_support string resource and opens it
            // with ACTION_VIEW; this screen stays open.
            String url = "https://t.me/" + getResources().getString(R.string.telegram_support);
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            startActivity(i);


        } else if (id == R.id.nav_app_social) {
            DialogSocial dialog_social = new DialogSocial(G.currentActivity);
            dialog_social.show();
            // The dialog is sized after show() to the full screen width and 85% of the screen
            // height, truncated, so a 1920-pixel-tall display gives 1632.
            int width = G.currentActivity.getResources().getDisplayMetrics().widthPixels;
            int height = (int) (G.currentActivity.getResources().getDisplayMetrics().heightPixels * 0.85);
            dialog_social.getWindow().setLayout(width, height);


        } else if (id == R.id.nav_us) {
            if (G.isNetworkAvailable(G.context)) {
                intent = new Intent(G.currentActivity, ActivityPostShow.class);
                intent.putExtra("POST_ID", 7);
                G.currentActivity.startActivity(intent);
                G.currentActivity.finish();
            } else {
                G.goInternetPage();
            }


        } else if (id == R.id.nav_our_support) {
            if (G.isNetworkAvailable(G.context)) {
                intent = new Intent(G.currentActivity, ActivityPostShow.class);
                intent.putExtra("POST_ID", 8);
                G.currentActivity.startActivity(intent);
                G.currentActivity.finish();
            } else {
                G.goInternetPage();
            }

        }


        // Reached for every item, including those that already finished the activity, so the
        // drawer always closes; returning true marks the item as selected.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply its font handling to the views this
        // activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

}
