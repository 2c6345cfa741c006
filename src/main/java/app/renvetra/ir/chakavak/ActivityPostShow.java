/*
 * Shows a single post whose id arrives in the POST_ID intent extra. onCreate sets up the toolbar,
 * right-to-left layout and navigation drawer, then Get_data_post sends the id to the server
 * through the Volley queue in G. When the JSON reply reports POST_FOUND, the reply's title goes
 * into the action bar, and the post_image value becomes an escaped img tag that is wrapped in an
 * HTML page and loaded into the WebView. The two button handlers rebuild part_one with a new image
 * width and reload the same imageTag. The drawer handler opens other screens through
 * G.currentActivity, which onResume keeps pointing at this activity.
 */
package app.renvetra.ir.chakavak;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Acts as its own drawer item listener, so onCreate can register this with
 * setNavigationItemSelectedListener.
 */
public class ActivityPostShow extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {


    Button btnBig, btnLow;

    WebView webPostShow;
    TextView nav_pms_txt;
    /**
     * Sent as the post_id form field. It stays 0 until onCreate reads the POST_ID extra.
     */
    int postId = 0;

    private static final String URL_GET_POST_STORY = "http://api.glossary-app.example/api/get_post_show";
    /**
     * Holds the escaped img element from the last POST_FOUND reply. It is empty until then, so
     * show_data run earlier loads a page with an empty body.
     */
    private String imageTag = "";

    String part_one_temp = "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><link rel=\"stylesheet\" href=\"style.css\"></head><body dir=rtl>";

    /**
     * Image width as a percentage of the page. It must be declared above part_one, because field
     * initializers run in textual order and part_one reads this value.
     */
    int imageWidth = 100;
    int sBA = 100;
    /**
     * Page head built at construction with the initial 100% width. The button handlers replace it,
     * and both the reply handler and show_data put it in front of imageTag.
     */
    String part_one = "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><style>img{width: " + imageWidth + "% !important;height: inherit !important} </style><body dir=rtl> ";


    @Override
    protected void onResume() {
        // Runs on every resume, because the drawer handler starts and finishes screens through
        // G.currentActivity rather than through this.
        G.currentActivity = this;
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_show);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // setLayoutDirection exists only from API 17, so older devices keep the default direction.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);

        drawer.setDrawerListener(toggle);
        // Makes the toolbar's drawer icon match the drawer's current open or closed state.
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        webPostShow = (WebView) findViewById(R.id.webPostShow);


        // With a POST_ID extra, the request is sent at once and its reply arrives later on the
        // main thread. Without one, G.goMainPageFromG is called, but onCreate still goes on to set
        // up the drawer below.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("POST_ID")) {
                this.postId = extras.getInt("POST_ID");
                Get_data_post();
            } else {
                G.goMainPageFromG();
            }
        } else {
            G.goMainPageFromG();
        }

        // Relabels the nav_camera item with a fixed prefix followed by G.firstname and G.lastname.
        MenuItem nav_user_profile = navigationView.getMenu().findItem(R.id.nav_camera);
        nav_user_profile.setTitle(" پروفایل " + G.firstname + " " + G.lastname);

        // The nav_pms item's action view must be a TextView for this cast to succeed.
        nav_pms_txt = (TextView) MenuItemCompat.getActionView(navigationView.getMenu().
                findItem(R.id.nav_pms));
        initializeCountDrawer();
    }

    /**
     * Styles the drawer's message badge and writes G.unread_message into it. The empty-string
     * prefix turns the int into text, because setText with an int argument is read as a string
     * resource id.
     */
    private void initializeCountDrawer() {
        nav_pms_txt.setGravity(Gravity.CENTER_VERTICAL);
        nav_pms_txt.setTypeface(null, Typeface.BOLD);
        nav_pms_txt.setTextColor(getResources().getColor(R.color.black));
        nav_pms_txt.setText("" + G.unread_message);
    }

	/**
	 * Shrinks images by 30 percentage points but never below 100. From 160 the width goes to 130,
	 * then 100, and further taps at 100 leave it unchanged. The rebuilt head is then redisplayed.
	 */
	public void btnMidQ(View V){
        if(imageWidth>100){
            imageWidth = imageWidth - 30;
        }
        part_one = "<html><head><meta charset=\"utf-8\" /><style>img{width: " + imageWidth + "% !important;height: inherit !important} </style></head><body dir=rtl>";
		show_data();
	}
	/**
	 * Grows images by 30 percentage points per tap with no upper limit, for example 100 to 130 to
	 * 160, then redisplays.
	 */
	public void btnBigQ(View V){
		imageWidth = imageWidth + 30;
		part_one = "<html><head><meta charset=\"utf-8\" /><style>img{width: " + imageWidth + "% !important;height: inherit !important}</style></head><body dir=rtl>";
		show_data();
	}
	/**
	 * Reloads the WebView from part_one and imageTag without refetching, so nothing new appears
	 * until a reply has set imageTag.
	 */
	private void show_data(){
		String webContent = part_one + imageTag + "</body></html>";
		String internalFilePath = "file:///android_asset/";
		// Using the asset folder as the base URL makes relative references in the page resolve
		// against the app's bundled assets. The empty last argument is the history URL.
		webPostShow.loadDataWithBaseURL(internalFilePath, webContent, "text/html", "UTF-8", "");
	}


    /**
     * Queues a POST carrying the current postId. The listener changes the screen only when status
     * equals POST_FOUND. A missing key makes getString throw; the exception is caught and logged,
     * and the page stays as it was.
     */
    private void Get_data_post() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL_GET_POST_STORY, new Response.Listener<String>() {
            @Override
            public void onResponse(String json) {
                if (json != null) {
                    try {
                        Log.i("TAG", "Start try");
                        JSONObject jsonObj = new JSONObject(json);
                        if (jsonObj.getString("status").equals("POST_FOUND")) {
                            ActivityPostShow.this.getSupportActionBar().setTitle(jsonObj.getString("post_title"));
                            webPostShow.setVisibility(View.VISIBLE);
                            String post_images = jsonObj.getString("post_image");
                            // htmlEncode escapes quotes, angle brackets and ampersands, so the
                            // value cannot close the single-quoted src attribute early.
                            imageTag = "<img src='" + TextUtils.htmlEncode(post_images) + "'/>";

                            // Same page assembly as show_data, using whatever width part_one holds
                            // when the reply arrives.
                            String webContent = part_one + imageTag + "</body></html>";
                            String internalFilePath = "file:///android_asset/";
                            webPostShow.loadDataWithBaseURL(internalFilePath, webContent, "text/html", "UTF-8", "");
                        }
                    } catch (final JSONException e) {
                        Log.i("TAG", "JSONException");
                        e.printStackTrace();
                    }
                } else {
                    Log.i("TAG", "json is null");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and server errors are only logged, and the WebView keeps its previous
                // content.
                Log.i("TAG", "error: " + error.getMessage());
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("post_id", ""+postId);
                return params;
            }
        };
        G.requestQueue.add(stringRequest);
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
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
        // Returning true lets the inflated home menu appear.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // No item is handled here; every item goes to the default handling.
        return super.onOptionsItemSelected(item);
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        // Most branches start the chosen screen from G.currentActivity and then finish it, so this
        // screen leaves the back stack. The network-checked branches call G.goInternetPage instead
        // when G.isNetworkAvailable returns false. The share, support and social branches keep
        // this screen open.
        int id = item.getItemId();
        if (id == R.id.nav_vip_list) {
            if (G.isNetworkAvailable(G.context)) {
                Intent intent = new Intent(G.currentActivity, ActivityPlan.class);
                G.currentActivity.startActivity(intent);
                G.currentActivity.finish();
            } else {
                G.goInternetPage();
            }
        } else if (id == R.id.nav_last_search) {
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
                // Reopens this same class with a fixed post id. The new instance fetches that post
                // in its own onCreate.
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
            // A plain-text share intent with a fixed message. Android resolves which app receives
            // it.
            sendIntent.putExtra(Intent.EXTRA_TEXT, "دیکشنری تخصصی هوانوردی و هوافضا \"چکاوک\"  رو از این سایت دانلود کن\nwww.glossary-app.example");
            sendIntent.setType("text/plain");
            startActivity(sendIntent);
        } else if (id == R.id.nav_pm_camp) {
            Intent intent = new Intent(G.currentActivity, ActivityPm.class);
            intent.putExtra("TYPE_PM", "2");
            G.currentActivity.startActivity(intent);
            G.currentActivity.finish();
        } else if (id == R.id.nav_setting) {
        } else if (id == R.id.nav_support) {
            // Builds a Telegram link from the telegram_support string resource and hands it to any
            // app that can view it.
            String url = "https://t.me/"+ getResources().getString(R.string.telegram_support);
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            startActivity(i);
        } else if(id == R.id.nav_app_social){
            DialogSocial dialog_social = new DialogSocial(G.currentActivity);
            dialog_social.show();
            // The dialog is shown first and then sized to the full screen width and 85% of the
            // height. For example, a screen 1920 pixels tall gives 1632.
            int width = G.currentActivity.getResources().getDisplayMetrics().widthPixels;
            int height = (int) (G.currentActivity.getResources().getDisplayMetrics().heightPixels * 0.85);
            dialog_social.getWindow().setLayout(width, height);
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
        // The drawer is closed for every item, including nav_setting, which does nothing else.
        // Returning true marks the item as handled.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with Calligraphy so its font settings apply to this activity's
        // views.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
