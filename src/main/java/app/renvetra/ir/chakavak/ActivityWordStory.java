/*
 * Shows one dictionary word's entry. onCreate reads the WORD_ID extra, calls G.dbHelper.getWord,
 * and one second later copies the static word_* fields into the text views. When a network is
 * available and the image string is longer than three characters, it also loads an img tag into
 * webImage. The button group zooms that image by rebuilding part_one and calling show_data, and it
 * also shares, speaks or bookmarks the word. A counter persisted in SharedPreferences schedules an
 * ad dialog whenever it is a multiple of five, and onDestroy cancels that pending dialog. Most
 * drawer items open another screen through G.currentActivity and then finish it.
 */
package app.renvetra.ir.chakavak;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import co.ceryle.radiorealbutton.RadioRealButton;
import co.ceryle.radiorealbutton.RadioRealButtonGroup;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.Locale;

import org.jsoup.Jsoup;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class ActivityWordStory extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Created in onCreate, used only by ConvertTextToSpeech, and released in onDestroy.
     */
    TextToSpeech tts;
    ImageView imgPrettyImageWord;
    TextView txtWordMain, txtWordCat, txtWordTranslate, txtWordTitle;
    /**
     * These four fields are static, so they are shared by every instance of this screen. The
     * delayed runnable in onCreate reads them one second after getWord(wordId) is called.
     */
    public static String word_word = "";
    public static String word_image = "";
    /**
     * Treated as HTML: it is rendered with Html.fromHtml and stripped to plain text with Jsoup
     * when shared.
     */
    public static String word_content = "";
    /**
     * 0 makes the screen show a fixed no-category label instead of looking up a category name.
     */
    public static int word_cat_id = 0;
    WebView webImage;
    /**
     * Stays 0 until it is read from the WORD_ID extra.
     */
    int wordId = 0;
    /**
     * The text the speech engine reads. It is "Sample" until the delayed runnable copies word_word
     * into it.
     */
    String word = "Sample";
    /**
     * Set from chkBook at startup and again from the result of each bookmark tap.
     */
    boolean bookmark = false;
    Button btnLow, btnBig;
    String part_one_temp = "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><link rel=\"stylesheet\" href=\"style.css\"></head><body dir=rtl>";
    WebView webWordTranslate;
    /**
     * A percentage for the CSS img width. Zoom in adds 30, and zoom out subtracts 30 only while
     * the value is above 100. For example, 100 goes to 130 and then 160 on two zoom-ins; zooming
     * out gives 130, then 100, then it stays at 100.
     */
    int imageWidth = 100;
    int sBA = 100;
    /**
     * Field initializers run in declaration order, so imageWidth is already 100 when this first
     * head is built.
     */
    String part_one = "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><style>img{width: " + imageWidth + "% !important;height: inherit !important} </style><body dir=rtl> ";
    /**
     * The img tag of this screen's word, reused by show_data() on zoom. It stays empty when the
     * word has no image or the screen opened offline.
     */
    private String imageTag = "";
    /** The ad dialog's pending show, removed when the screen is destroyed first. */
    Runnable showAdPopup;

    /**
     * The action view of the nav_pms menu item, which shows the unread message count.
     */
    TextView nav_pms_txt;

    @Override protected void onResume() {
        // Drawer navigation, the ad dialog and imgGoBack all act on G.currentActivity, so it must
        // point here while this screen is in front.
        G.currentActivity = this;
        super.onResume();
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_word_story);


        // Declared final because the group's click listener changes its icon.
        final RadioRealButton btn_book = (RadioRealButton) findViewById(R.id.btn_book);

        final RadioRealButtonGroup group_full = (RadioRealButtonGroup) findViewById(R.id.group_full);
        // Button positions map to actions: 0 zooms out, 1 zooms in, 2 shares, 3 speaks and 4
        // bookmarks.
        group_full.setOnClickedButtonListener(new RadioRealButtonGroup.OnClickedButtonListener() {
            @Override public void onClickedButton(RadioRealButton button, int position) {
                if (position == 0) {
                    if (imageWidth > 100) {
                        imageWidth -= 30;
                    }
                    // The head is rebuilt with the new width, and show_data reloads it around the
                    // saved imageTag. When imageTag is empty, this loads an empty body.
                    part_one = "<html><head><meta charset=\"utf-8\" /><style>img{width: " + imageWidth + "% !important;height: inherit !important} </style></head><body dir=rtl>";
                    show_data();
                }
                if (position == 1) {
                    imageWidth += 30;
                    part_one = "<html><head><meta charset=\"utf-8\" /><style>img{width: " + imageWidth + "% !important;height: inherit !important}</style></head><body dir=rtl>";
                    show_data();
                }
                if (position == 2) {

                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    // The shared text is the word, then the content with HTML tags removed by
                    // Jsoup, then a fixed promotional line.
                    sendIntent.putExtra(Intent.EXTRA_TEXT,
                                        "\n" + word_word + "\n" + Jsoup.parse(word_content)
                                                .text() + "\nدیکشنری تخصصی هوانوردی و هوافضا \"چکاوک\"  رو از این سایت دانلود کن\nhttps://cafebazaar.ir/app/app.renvetra.ir.chakavakbazaar/?l=fa");
                    sendIntent.setType("text/plain");
                    startActivity(sendIntent);
                }
                if (position == 3) {
                    Log.i("TAG", "position ; " + position);
                    ConvertTextToSpeech();
                }
                if (position == 4) {

                    // A null result marks the word as bookmarked and shows icon_unbook; any
                    // non-null result clears the flag and shows icon_book.
                    Long temp = G.dbHelper.insertWordBook(wordId);
                    Log.i("TAG", "position ; " + temp);
                    if (temp == null) {
                        Log.i("TAG", "temp is null ; ");
                        bookmark = true;
                    } else {
                        bookmark = false;
                        Log.i("TAG", "temp is not null ; ");
                    }
                    if (bookmark) {
                        btn_book.setDrawable(R.drawable.icon_unbook);
                    } else {
                        btn_book.setDrawable(R.drawable.icon_book);
                    }
                }

            }
        });
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // setLayoutDirection exists only from API 17, so older devices keep the default direction.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this,
                                                                 drawer,
                                                                 toolbar,
                                                                 R.string.navigation_drawer_open,
                                                                 R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        // Makes the toolbar's drawer icon match the drawer's current open or closed state.
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        webImage = (WebView) findViewById(R.id.webImage);

        // The engine starts asynchronously. The US locale is set only once initialization
        // succeeds, and a missing or unsupported language is only logged.
        tts = new TextToSpeech(this, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status == TextToSpeech.SUCCESS) {
                    int result = tts.setLanguage(Locale.US);
                    if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                        Log.i("error", "This Language is not supported");
                    }
                }
            }
        });

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("WORD_ID")) {
                // These views are looked up only when WORD_ID is present, because only the delayed
                // runnable below uses them.
                txtWordMain = (TextView) findViewById(R.id.txtWordMain);
                txtWordMain.setTypeface(G.rubik);
                txtWordCat = (TextView) findViewById(R.id.txtWordCat);
                txtWordTranslate = (TextView) findViewById(R.id.txtWordTranslate);
                txtWordTitle = (TextView) findViewById(R.id.txtWordTitle);
                imgPrettyImageWord = (ImageView) findViewById(R.id.imgPrettyImageWord);
                webWordTranslate = (WebView) findViewById(R.id.webWordTranslate);
                // JavaScript is enabled on webWordTranslate only.
                webWordTranslate.getSettings().setJavaScriptEnabled(true);


                wordId = extras.getInt("WORD_ID");

                // The view is filled 1000 ms later from the static word_* fields, not from a
                // return value.
                G.dbHelper.getWord(wordId);
                G.HANDLER.postDelayed(new Runnable() {
                    public void run() {
                        txtWordMain.setText(word_word);
                        word = word_word;

                        // Spaces are escaped as %20 before the string is parsed as a URL, so "a
                        // b.jpg" becomes "a%20b.jpg".
                        if (word_image.length() > 3) {
                            URL url = null;
                            String temp = word_image.replaceAll(" ", "%20");
                            try {
                                url = new URL(temp);
                            } catch (MalformedURLException e) {
                                e.printStackTrace();
                            }

                            // The image is embedded only when a network is available. Offline,
                            // nothing is loaded into webImage.
                            boolean connected = G.isNetworkAvailable(G.context);

                            if (connected) {
                                String post_images = String.valueOf(url);

                                // Saved so that show_data can rebuild the same image at a new zoom
                                // width.
                                imageTag = "<img src='" + post_images + "'/>";

                                String webContent = part_one + imageTag + "</body></html>";
                                // The asset folder is the base URL, so relative references in the
                                // page resolve against the app's assets.
                                String internalFilePath = "file:///android_asset/";
                                webImage.loadDataWithBaseURL(internalFilePath, webContent, "text/html", "UTF-8", "");

                            }

                        }
                        if (word_cat_id == 0) {
                            txtWordCat.setText("بدون دسته بندی");
                        } else {
                            String cat_name = G.dbHelper.getCatName(word_cat_id);
                            txtWordCat.setText(cat_name);

                        }
                        // The two-argument fromHtml overload exists from API 24; older devices use
                        // the deprecated one-argument form.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            txtWordTranslate.setText(Html.fromHtml(word_content, Html.FROM_HTML_MODE_COMPACT));
                        } else {
                            txtWordTranslate.setText(Html.fromHtml(word_content));
                        }
                        txtWordTitle.setText(word_word);

                    }
                }, 1000);


                // This runs immediately, before the delayed display fills the views.
                G.dbHelper.insertWordSearch(wordId);

            } else {
                G.goMainPageFromG();
            }
        } else {
            G.goMainPageFromG();
        }



        // A bookmarked word starts with icon_book and the flag set.
        if (G.dbHelper.chkBook(wordId)) {
            btn_book.setDrawable(R.drawable.icon_book);
            bookmark = true;
        }
        Log.i("TAG_ADD", "add_popup_count: " + G.add_popup_count);
        // The check happens before the counter is incremented. For example, a stored count of 0
        // shows the ad and saves 1; counts 1 through 4 show nothing; 5 shows it again.
        if (G.add_popup_count % 5 == 0) {
            G.HANDLER.postDelayed(showAdPopup = new Runnable() {
                public void run() {
                    show_add_popup();
                }
            }, 1500);
        }
        SharedPreferences sharedPreferences = getSharedPreferences("MyData", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        G.add_popup_count = G.add_popup_count + 1;
        editor.putInt("ad_popup_count_save", G.add_popup_count);
        // commit writes synchronously, so the new count is on disk before onCreate continues.
        editor.commit();
        Menu menu = navigationView.getMenu();
        MenuItem nav_user_profile = menu.findItem(R.id.nav_camera);
        // The profile item's title is built from the names held in G.
        nav_user_profile.setTitle(" پروفایل " + G.firstname + " " + G.lastname);
        nav_pms_txt = (TextView) MenuItemCompat.getActionView(navigationView.getMenu()
                                                                      .findItem(R.id.nav_pms));
        initializeCountDrawer();
    }

    /** Stops the speech engine and drops an ad dialog that has not shown yet. */
    @Override protected void onDestroy() {
        G.HANDLER.removeCallbacks(showAdPopup);
        tts.shutdown();
        super.onDestroy();
    }

    /**
     * Rebuilds the page from the current part_one and the saved imageTag. It uses the same base
     * URL as the first load, so a zoom reloads the whole WebView.
     */
    private void show_data() {
        String webContent = part_one + imageTag + "</body></html>";
        String internalFilePath = "file:///android_asset/";
        webImage.loadDataWithBaseURL(internalFilePath, webContent, "text/html", "UTF-8", "");
    }


    /**
     * Styles the drawer's message counter and shows G.unread_message; concatenating with "" turns
     * the number into text.
     */
    private void initializeCountDrawer() {
        nav_pms_txt.setGravity(Gravity.CENTER_VERTICAL);
        nav_pms_txt.setTypeface(null, Typeface.BOLD);
        nav_pms_txt.setTextColor(getResources().getColor(R.color.black));
        nav_pms_txt.setText("" + G.unread_message);
    }

    private void show_add_popup() {
        List<String> banner = G.dbHelper.getBanner();
        // A non-empty banner list is expected to hold at least two entries, because the first two
        // are passed to DialogAd.
        if (!banner.isEmpty()) {
            DialogAd dialog_ad = new DialogAd(ActivityWordStory.this,
                                              banner.get(0),
                                              banner.get(1));
            dialog_ad.setCancelable(false);
            // The size is set after show(), and the dialog cannot be dismissed with back. For
            // example, a 1080x1920 screen gives a 1080x1632 dialog, because 1920 × 0.85 = 1632.
            dialog_ad.show();
            int width = G.currentActivity.getResources().getDisplayMetrics().widthPixels;
            int height = (int) (G.currentActivity.getResources().getDisplayMetrics().heightPixels *
                    0.85);

            dialog_ad.getWindow().setLayout(width, height);
        }
    }

    private void ConvertTextToSpeech() {
        // A null or empty word is replaced by a fallback phrase, so the engine always has text to
        // speak.
        if (word == null || "".equals(word)) {
            word = "Content not available";
        }
        // QUEUE_FLUSH drops any speech still playing, so repeated taps restart the word instead of
        // queueing it.
        tts.speak(word, TextToSpeech.QUEUE_FLUSH, null);
    }

    @Override public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Back closes an open drawer first, and only leaves the screen when the drawer is already
        // closed.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }


    @Override public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.home, menu);
        return true;
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        if (id == R.id.nav_vip_list) {
            boolean connected = G.isNetworkAvailable(G.context);

            if (connected) {

                Intent intent = new Intent(G.currentActivity, ActivityPlan.class);
                G.currentActivity.startActivity(intent);
                G.currentActivity.finish();

            } else {
                G.goInternetPage();
            }

        }
        // This chain is separate from the nav_vip_list check above, so a nav_vip_list tap also
        // passes through here without matching any branch.
        if (id == R.id.nav_last_search) {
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
            boolean connected = G.isNetworkAvailable(G.context);

            if (connected) {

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
            boolean connected = G.isNetworkAvailable(G.context);

            if (connected) {

                Intent intent = new Intent(G.currentActivity, ActivityAppList.class);
                G.currentActivity.startActivity(intent);
                G.currentActivity.finish();
            } else {
                G.goInternetPage();
            }
        } else if (id == R.id.nav_app_friends) {
            // Shares a fixed invitation text instead of opening a screen, so this screen stays
            // open.
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT,
                                "دیکشنری تخصصی هوانوردی و هوافضا \"چکاوک\"  رو از این سایت دانلود کن\n" + "www.glossary-app.example");
            sendIntent.setType("text/plain");
            startActivity(sendIntent);
        } else if (id == R.id.nav_pm_camp) {
            Intent intent = new Intent(G.currentActivity, ActivityPm.class);
            intent.putExtra("TYPE_PM", "2");
            G.currentActivity.startActivity(intent);
            G.currentActivity.finish();
        } else if (id == R.id.nav_setting) {

        } else if (id == R.id.nav_support) {

            // The Telegram link is built from the support account name in the string resources.
            String url = "https://t.me/" + getResources().getString(R.string.telegram_support);
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            startActivity(i);
        } else if (id == R.id.nav_app_social) {
            DialogSocial dialog_social = new DialogSocial(G.currentActivity);

            // The window size is set after show(): full screen width and 85% of the height.
            dialog_social.show();
            int width = G.currentActivity.getResources().getDisplayMetrics().widthPixels;
            int height = (int) (G.currentActivity.getResources().getDisplayMetrics().heightPixels *
                    0.85);

            dialog_social.getWindow().setLayout(width, height);
        } else if (id == R.id.nav_us) {
            boolean connected = G.isNetworkAvailable(G.context);

            if (connected) {

                Intent intent = new Intent(G.currentActivity, ActivityPostShow.class);
                intent.putExtra("POST_ID", 7);
                G.currentActivity.startActivity(intent);
                G.currentActivity.finish();
            } else {
                G.goInternetPage();
            }
        } else if (id == R.id.nav_our_support) {
            boolean connected = G.isNetworkAvailable(G.context);

            if (connected) {

                Intent intent = new Intent(G.currentActivity, ActivityPostShow.class);
                intent.putExtra("POST_ID", 8);
                G.currentActivity.startActivity(intent);
                G.currentActivity.finish();
            } else {
                G.goInternetPage();
            }

        }

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The drawer is closed for every item, including those that matched no branch.
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }


    @Override protected void attachBaseContext(Context newBase) {
        // Calligraphy wraps the base context so that its configured fonts apply to this screen's
        // views.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    public void imgGoBack(View V) {
        // Used as a click handler. It finishes G.currentActivity, which onResume set to this
        // screen.
        G.currentActivity.finish();
    }
}
