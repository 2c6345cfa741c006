/*
 * Runs the app's opening screen and its two phone-code sign-in flows, each shown in a dialog built
 * on demand. Registration checks the form fields, posts email and mobile to URL_VERIFY_USER, and
 * on approval swaps the form for a code box. Typing the sixth character there calls
 * finishRegister, which posts every captured field with the code. Login checks an 11-character
 * mobile number, posts it to URL_CODE, then shows a code box whose sixth character calls
 * finishLogin. Click handlers copy user input into instance fields and a watcher stores the code
 * in G.verifyCode; each request's getParams reads those values later, and a successful register or
 * login response ends in afterLogin, which stores the server's username and api values.
 */
package app.renvetra.ir.chakavak;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class ActivityMain extends AppCompatActivity {
    /**
     * All four are looked up in dialog layouts, not in activity_main, and are reassigned each time
     * a dialog is built.
     */
    Button btnLoginServer, btnRegisterServer,btnLoginOpenDailog, btnRegisterOpenDailog;
    /**
     * URL_CODE receives only the login mobile number and URL_VERIFY_USER the registration email
     * and mobile, while URL_REGISTER and URL_LOGIN also receive the six-character code.
     */
    private static final String URL_CODE = "https://dictionary.example/api/generate_code";
    private static final String URL_LOGIN = "https://dictionary.example/api/login_user";
    private static final String URL_REGISTER = "https://dictionary.example/api/register_user";
    private static final String URL_VERIFY_USER = "https://dictionary.example/api/verify_user";
    //dialog register
    EditText edtRCode;
    /**
     * Filled from a fresh adapter each time the register dialog is built; its selected text is
     * later mapped to a number in finishRegister.
     */
    Spinner spnRField;
    TextView txtCodeShowR;
    ViewGroup lnrRButton;
    TextView btnTitlePage;
    /**
     * Input is copied here at click time because the getParams overrides run later, after the
     * click handler has returned, and read these fields at that point rather than the views.
     */
    String edtRName_string = "", edtRFamily_string = "", edtRAge_string = "", spnRField_string = "", edtREmail_string = "", edtRMobile_string = "";
    //dialog login
    EditText edtLCode;
    TextView txtcodeDes,btnTitlePage2;
    ViewGroup lnrLButton;
    /**
     * Set by the login click and read again by finishLogin's getParams once the code is typed, so
     * it must still hold the number that received the code.
     */
    String edtLMobile_string = "";
    Dialog dialogRegister,dialogLogin;
    /**
     * Held so each button click can remove the watcher it added before, otherwise repeated clicks
     * would stack watchers and each would send its own request when the sixth character arrives.
     */
    TextWatcher codeWatcherR, codeWatcherL;


    @Override
    protected void onResume() {
        // Dialogs and the spinner adapter below are built with G.currentActivity, so this
        // assignment is what makes them belong to this activity once it is in the foreground.
        G.currentActivity = this;
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // View.setLayoutDirection exists only from API 17, so older devices skip the forced
        // right-to-left layout.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        //typeface
        TextView txtMainBigTitle=(TextView)findViewById(R.id.txtMainBigTitle);
        txtMainBigTitle.setTypeface(G.yekanBold);
        //show version
        TextView txtVersion = (TextView)findViewById(R.id.txtVersion);
        // The version label is set in code here rather than in the layout.
        txtVersion.setText(" نسخه : چکاوک 7");

    }


    /**
     * A public method taking a View, the signature an android:onClick attribute in a layout needs.
     * Without network it calls G.goInternetPage; if G.loginApp is already true it only shows a
     * toast; otherwise it builds a new register dialog, wires its two buttons and shows it.
     */
    public void btnRegisterOpenDailog(View v) {


        if (G.isNetworkAvailable(G.context)) {
            if (G.loginApp) {
                Toast.makeText(G.context, "قبلا ثبت نام کردید", Toast.LENGTH_LONG).show();
            } else {
                // A new Dialog is made on every call, so the field and the views looked up below
                // always refer to the latest dialog.
                dialogRegister = new Dialog(G.currentActivity);
                dialogRegister.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialogRegister.setContentView(R.layout.dialog_register);
                //btns
                btnLoginOpenDailog = (Button) dialogRegister.findViewById(R.id.btnLoginOpenDailog);
                btnRegisterServer = (Button) dialogRegister.findViewById(R.id.btnRegisterServer);
                btnTitlePage = (TextView)dialogRegister.findViewById(R.id.btnTitlePage);
                btnTitlePage.setTypeface(G.yekanBold);
                //spinner
                spnRField = (Spinner)dialogRegister.findViewById(R.id.spnRField);
                // Entry 0 is a prompt that the validation below rejects by its exact text. Entries
                // 1 to 10 map to "1" to "10" in finishRegister's switch, so renaming or adding an
                // entry here needs the same change there, or the new text is sent as "0".
                String[] arraySpinner = new String[]{
                        "رشته را انتخاب کنید","تعمیرونگهداری هواپیما","اویونیک" ,"خلبانی","مراقبت پرواز", "دیسپچری","مهمانداری","ایمنی زمینی","هوافضا", "مکانیک", "دیگر",
                };
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(G.currentActivity, R.layout.my_spinner, arraySpinner);
                spnRField.setAdapter(adapter);

                //btn register dailog OnClick
                btnRegisterServer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {




                        // Views are looked up on every click; the code box and button row are kept
                        // in fields because the response callbacks and a later click use them.
                        EditText edtRName = (EditText) dialogRegister.findViewById(R.id.edtRName);
                        EditText edtRFamily = (EditText) dialogRegister.findViewById(R.id.edtRFamily);
                        EditText edtRAge = (EditText) dialogRegister.findViewById(R.id.edtRAge);
                        edtRCode = (EditText) dialogRegister.findViewById(R.id.edtRCode);
                        txtCodeShowR = (TextView)dialogRegister.findViewById(R.id.txtCodeShowR);
                        lnrRButton=(ViewGroup)dialogRegister.findViewById(R.id.lnrRButton);

                        EditText edtREmail = (EditText) dialogRegister.findViewById(R.id.edtREmail);
                        EditText edtRMobile = (EditText) dialogRegister.findViewById(R.id.edtRMobile);

                        // The else-if chain stops at the first empty field, so with both name and
                        // email empty only the name message appears. Only emptiness is checked,
                        // not format.
                        boolean allowRegister = true;

                        edtRName_string = edtRName.getText().toString();
                        edtRFamily_string = edtRFamily.getText().toString();
                        edtRAge_string = edtRAge.getText().toString();
                        spnRField_string = spnRField.getSelectedItem().toString();
                        edtREmail_string = edtREmail.getText().toString();
                        edtRMobile_string = edtRMobile.getText().toString();
                        if (edtRName_string.equals("")) {
                            allowRegister = false;
                            Toast.makeText(G.context, "نام نمی تواند خالی باشد", Toast.LENGTH_LONG).show();
                        } else if (edtRFamily_string.equals("")) {
                            allowRegister = false;
                            Toast.makeText(G.context, "نام خانوادگی نمی تواند خالی باشد", Toast.LENGTH_LONG).show();
                        } else if (edtRAge_string.equals("")) {
                            allowRegister = false;
                            Toast.makeText(G.context, "سن نمی تواند خالی باشد", Toast.LENGTH_LONG).show();
                        } else if (spnRField_string.equals("رشته را انتخاب کنید")) {
                            allowRegister = false;
                            Toast.makeText(G.context, "لطفا رشته خود را انتخاب کنید", Toast.LENGTH_LONG).show();
                        } else if (edtREmail_string.equals("")) {

                            allowRegister = false;
                            Toast.makeText(G.context, "ایمیل نمی تواند خالی باشد", Toast.LENGTH_LONG).show();
                        } else if (edtRMobile_string.equals("")) {
                            allowRegister = false;
                            Toast.makeText(G.context, "شماره موبایل نمی تواند خالی باشد", Toast.LENGTH_LONG).show();
                        }

                        // The code watcher is installed on every click, whether or not validation
                        // passed.
                        edtRCode.removeTextChangedListener(codeWatcherR);
                        edtRCode.addTextChangedListener(codeWatcherR = new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                                // the server checks the texted code when the sixth digit is typed
                                if (s.length() == 6) {
                                    G.verifyCode = s.toString();
                                    finishRegister();
                                }

                            }

                            @Override
                            public void afterTextChanged(Editable s) {

                            }
                        });



                        // Hiding the button row blocks a second submit while the request is in
                        // flight. It comes back only on USER_DATA_REPETITIVE or a network error;
                        // after USER_CAN_REGISTER it stays hidden.
                        if (allowRegister) {
                            lnrRButton.setVisibility(View.GONE);
                            StringRequest stringRequest = new StringRequest(Request.Method.POST, URL_VERIFY_USER,
                                    new Response.Listener<String>() {
                                        @Override
                                        public void onResponse(String json) {
                                            if (json != null) {
                                                try {
                                                    Log.i("TAG", "Start try");
                                                    // A body that is not JSON, or one missing "status",
                                                    // throws JSONException, which the catch only logs,
                                                    // so the screen stays as it is.
                                                    JSONObject jsonObj = new JSONObject(json);

                                                    Log.i("TAG", "status: " + jsonObj.getString("status"));
                                                    // Statuses are checked by separate ifs; any status
                                                    // other than these two leaves the dialog unchanged.
                                                    if (jsonObj.getString("status").equals("USER_DATA_REPETITIVE")) {
                                                        Toast.makeText(G.context, jsonObj.getString("message"), Toast.LENGTH_LONG).show();
                                                        lnrRButton.setVisibility(View.VISIBLE);
                                                    }
                                                    if (jsonObj.getString("status").equals("USER_CAN_REGISTER")) {
                                                        Toast.makeText(G.context, "کد پیامک شده را وارد کنید تا ثبت نام تکمیل شود.", Toast.LENGTH_LONG).show();
                                                        // The form fields are hidden but their text is
                                                        // already copied into the string fields, which
                                                        // finishRegister sends with the code.
                                                        edtRName.setVisibility(View.GONE);
                                                        edtRFamily.setVisibility(View.GONE);
                                                        edtRAge.setVisibility(View.GONE);
                                                        spnRField.setVisibility(View.GONE);
                                                        edtREmail.setVisibility(View.GONE);
                                                        edtRMobile.setVisibility(View.GONE);

                                                        Log.i("TAG", "verify code texted");
                                                        edtRCode.setVisibility(View.VISIBLE);
                                                        txtCodeShowR.setVisibility(View.VISIBLE);
                                                    }
                                                } catch (JSONException e) {
                                                    Log.i("TAG", "JSONException");
                                                    e.printStackTrace();
                                                }
                                            } else {
                                                Log.i("TAG", "json is null");
                                            }
                                        }
                                    },
                                    new Response.ErrorListener() {
                                        @Override
                                        public void onErrorResponse(VolleyError error) {
                                            Log.i("TAG", "error: " + error.getMessage());
                                            lnrRButton.setVisibility(View.VISIBLE);
                                        }
                                    }

                            ) {
                                @Override
                                protected Map<String, String> getParams() {
                                    Map<String, String> params = new HashMap<String, String>();
                                    params.put("email", edtREmail_string);
                                    params.put("mobile", edtRMobile_string);
                                    return params;
                                }

                            };
                            G.requestQueue.add(stringRequest);
                        }
                    }
                });


                //go to login dialog
                btnLoginOpenDailog.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Moves to the login dialog; that method dismisses this register dialog
                        // first.
                        loginOpenDialog();
                    }
                });

                dialogRegister.show();
                // The size is applied to the window after show(). Width is the full screen and
                // height 85% of it, for example a 1920-pixel-tall screen gives (int) 1632.0 =
                // 1632.
                int width = getResources().getDisplayMetrics().widthPixels;
                int height = (int) (getResources().getDisplayMetrics().heightPixels * 0.85);

                dialogRegister.getWindow().setLayout(width, height);
            }
        }else{
            G.goInternetPage();
        }
    }


    /**
     * Dismisses dialogRegister on entry, so it needs that dialog to exist; it is only reached from
     * the register dialog's button. It then builds a new login dialog and wires its two buttons.
     */
    private void loginOpenDialog(){
        dialogRegister.dismiss();
        dialogLogin = new Dialog(G.currentActivity);
        dialogLogin.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogLogin.setContentView(R.layout.dialog_login);
        //btns
        btnLoginServer = (Button) dialogLogin.findViewById(R.id.btnLoginServer);
        btnRegisterOpenDailog =(Button) dialogLogin.findViewById(R.id.btnRegisterOpenDailog);
        edtLCode =(EditText)dialogLogin.findViewById(R.id.edtLCode);
        txtcodeDes =(TextView)dialogLogin.findViewById(R.id.txtcodeDes);
        // Declared final because the click listener and the response callback both read and hide
        // this view.
        final EditText edtLMobile = (EditText)dialogLogin.findViewById(R.id.edtLMobile);
        lnrLButton=(ViewGroup) dialogLogin.findViewById(R.id.lnrLButton);
        btnTitlePage2 = (TextView)dialogLogin.findViewById(R.id.btnTitlePage);
        btnTitlePage2.setTypeface(G.yekanBold);
        //btn dialog login
        btnLoginServer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                boolean allowLogin = true;
                edtLMobile_string = edtLMobile.getText().toString();
                if (edtLMobile_string.equals("")) {
                    allowLogin = false;
                    Toast.makeText(G.context, "موبایل نمی تواند خالی باشد", Toast.LENGTH_LONG).show();
                }
                // Only a length of exactly 11 passes; for example, an 11-digit number starting
                // with 0 passes, while the same number without the leading 0 (10 digits) is
                // rejected. An empty field fails this check as well as the one above.
                if(edtLMobile_string.length() < 11 || edtLMobile_string.length() > 11){
                    allowLogin = false;
                    Toast.makeText(G.context, "شماره موبایل را به شکل صحیح وارد کنید.", Toast.LENGTH_LONG).show();
                }
                // Same replacement as on the register side, so repeated login clicks keep one
                // watcher on the code box.
                edtLCode.removeTextChangedListener(codeWatcherL);
                edtLCode.addTextChangedListener(codeWatcherL = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // the server checks the texted code when the sixth digit is typed
                        if (s.length() == 6) {
                            G.verifyCode = s.toString();
                            Toast.makeText(G.context, "لطفا صبر کنید", Toast.LENGTH_LONG).show();
                            finishLogin();
                        }

                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });

                if(allowLogin){
                    // The button row stays hidden after CODE_GENERATE; only the error listener
                    // shows it again.
                    lnrLButton.setVisibility(View.GONE);
                    Toast.makeText(G.context, "لطفا صبر کنید.", Toast.LENGTH_LONG).show();
                    StringRequest stringRequest = new StringRequest(Request.Method.POST, URL_CODE,
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String json) {
                                    if (json != null) {
                                        try {
                                            Log.i("TAG", "Start try");
                                            JSONObject jsonObj = new JSONObject(json);

                                            Log.i("TAG", "status: " + jsonObj.getString("status"));
                                            // The three statuses are checked by separate ifs, and
                                            // any other status leaves the dialog as it is.
                                            if (jsonObj.getString("status").equals("USER_NOT_FIND")) {
                                                Toast.makeText(G.context, "کاربری با این شماره یافت نشد، لطفا ابتدا ثبت نام کنید", Toast.LENGTH_LONG).show();
                                                dialogLogin.dismiss();
                                            }
                                            if (jsonObj.getString("status").equals("CODE_GENERATE")) {

                                                lnrLButton.setVisibility(View.GONE);
                                                edtLMobile.setVisibility(View.GONE);
                                                edtLCode.setVisibility(View.VISIBLE);
                                                txtcodeDes.setVisibility(View.VISIBLE);
                                                Log.i("TAG", "verify code texted");
                                                Toast.makeText(G.context, "کد پیامک شده را وارد کنید تا وارد برنامه بشید.", Toast.LENGTH_LONG).show();

                                                // The posted runnable closes the login dialog 60000
                                                // ms (one minute) after the code is generated,
                                                // whether or not the login has finished by then.
                                                G.HANDLER.postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        dialogLogin.dismiss();
                                                    }
                                                }, 60000);

                                            }
                                            // Only a toast is shown here; the button row hidden
                                            // before the request stays hidden.
                                            if (jsonObj.getString("status").equals("DATA_NOT_VALID")) {
                                                Toast.makeText(G.context, "ورودی ها نامعتبر هست.", Toast.LENGTH_LONG).show();
                                            }

                                        } catch (JSONException e) {
                                            Log.i("TAG", "JSONException");
                                            e.printStackTrace();
                                        }
                                    } else {
                                        Log.i("TAG", "json is null");
                                    }
                                }
                            },
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    Log.i("TAG", "error: " + error.getMessage());
                                    lnrLButton.setVisibility(View.VISIBLE);
                                }
                            }

                    ) {
                        // Reads the number copied at click time, not the view, since getParams
                        // runs after the click handler returns.
                        @Override
                        protected Map<String, String> getParams() {
                            Map<String, String> params = new HashMap<String, String>();
                            params.put("mobile", edtLMobile_string);
                            return params;
                        }

                    };
                    G.requestQueue.add(stringRequest);
                }

            }
        });

        //register dialog
        btnRegisterOpenDailog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the existing register dialog again instead of building a new one, so it
                // reappears in whatever state it was left, including the code-entry stage.
                if (G.isNetworkAvailable(G.context)) {
                    dialogLogin.dismiss();
                    dialogRegister.show();
                }else{
                    G.goInternetPage();
                }

            }
        });
        dialogLogin.show();
        int width = getResources().getDisplayMetrics().widthPixels;
        // Same sizing as the register dialog: full width and 85% of the screen height, applied
        // after show().
        int height = (int) (getResources().getDisplayMetrics().heightPixels * 0.85);

        dialogLogin.getWindow().setLayout(width, height);
    }


    /**
     * Acts only when G.loginApp is true; both callers set it to true just before calling. It
     * stores the flag, username and api under "MyData" in private SharedPreferences, copies them
     * into G.username and G.api, then calls G.get_user_meta_online and G.goMainPageFromG in that
     * order.
     */
    protected void afterLogin(String username_f_server, String api_f_server){
        if (G.loginApp) {
            SharedPreferences sharedPreferences = getSharedPreferences("MyData", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean("login", G.loginApp);
            editor.putString("username", username_f_server);
            editor.putString("api", api_f_server);
            // commit writes to storage synchronously, so the values are saved before the calls
            // below run.
            editor.commit();
            G.username = username_f_server;
            G.api = api_f_server;

            G.get_user_meta_online();
            G.goMainPageFromG();
        }
    }


    /**
     * Called by the register code watcher after G.verifyCode has been set. It posts every
     * registration field plus the code to URL_REGISTER; on USER_REGISTER it sets G.loginApp,
     * closes the register dialog and passes the returned username and api to afterLogin, and for
     * the other statuses it only shows a toast.
     */
    protected void finishRegister() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL_REGISTER,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String json) {
                        if (json != null) {
                            try {
                                Log.i("TAG", "Start try");
                                JSONObject jsonObj = new JSONObject(json);

                                Log.i("TAG", "status: " + jsonObj.getString("status"));
                                if (jsonObj.getString("status").equals("DATA_NOT_VALID")) {
                                    Toast.makeText(G.context, "اطلاعات ورودی اشتباه هست ،بازبینی و مجدد ثبت نام کنید", Toast.LENGTH_LONG).show();
                                }
                                if (jsonObj.getString("status").equals("VERIFY_CODE_INVALID")) {
                                    Toast.makeText(G.context, "کد وارد شده اشتباه می باشد", Toast.LENGTH_LONG).show();
                                }
                                if (jsonObj.getString("status").equals("USER_DATA_REPETITIVE")) {
                                    Toast.makeText(G.context, "شماره موبایل یا ایمیل تکراری می باشد ، لطفا تغییر و مجدد ثبت نام کنید", Toast.LENGTH_LONG).show();
                                }

                                if (jsonObj.getString("status").equals("USER_REGISTER")) {
                                    G.loginApp = true;
                                    dialogRegister.dismiss();
                                    Toast.makeText(G.context, "ثبت نام با موفقیت انجام شد", Toast.LENGTH_LONG).show();

                                    // getString throws JSONException if either key is missing; by
                                    // then G.loginApp is already true and the dialog closed, and
                                    // afterLogin is skipped.
                                    String username_f_server = jsonObj.getString("username");
                                    String api_f_server = jsonObj.getString("api");

                                    afterLogin(username_f_server,api_f_server);
                                }
                            } catch (JSONException e) {
                                Log.i("TAG", "JSONException");
                                e.printStackTrace();
                            }
                        } else {
                            Log.i("TAG", "json is null");
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network error is only logged; the code box stays visible, so retyping
                        // a sixth character sends the request again.
                        Log.i("TAG", "error: " + error.getMessage());
                    }
                }

        ) {
            @Override
            protected Map<String, String> getParams() {
                // a copy is mapped, so a retried request still sends the chosen field
                String spnRField_string = ActivityMain.this.spnRField_string;
                // The spinner text becomes the entry's index in the array, for example "خلبانی",
                // entry 3, is sent as "3". The prompt or any unlisted text falls to default and is
                // sent as "0".
                switch (spnRField_string){
                    case "تعمیرونگهداری هواپیما":
                        spnRField_string = "1";
                        break;
                    case "اویونیک":
                        spnRField_string = "2";
                        break;
                    case "خلبانی":
                        spnRField_string = "3";
                        break;
                    case "مراقبت پرواز":
                        spnRField_string = "4";
                        break;
                    case "دیسپچری":
                        spnRField_string = "5";
                        break;
                    case "مهمانداری":
                        spnRField_string = "6";
                        break;
                    case "ایمنی زمینی":
                        spnRField_string = "7";
                        break;
                    case "هوافضا":
                        spnRField_string = "8";
                        break;
                    case "مکانیک":
                        spnRField_string = "9";
                        break;
                    case "دیگر":
                        spnRField_string = "10";
                        break;
                    default:
                        spnRField_string = "0";
                        break;
                }

                Map<String, String> params = new HashMap<String, String>();
                params.put("firstname", edtRName_string);
                params.put("lastname", edtRFamily_string);
                params.put("age", edtRAge_string);
                params.put("field", spnRField_string);
                params.put("email", edtREmail_string);
                params.put("mobile", edtRMobile_string);
                // G.verifyCode is read when the body is built, which is right after the watcher
                // has stored the six characters typed.
                params.put("verify_code", G.verifyCode);
                return params;
            }

        };
        G.requestQueue.add(stringRequest);
    }



    /**
     * Called by the login code watcher. It posts the mobile number copied at the login click and
     * the code to URL_LOGIN; USER_FOUND sets G.loginApp, closes the login dialog and hands the
     * returned username and api to afterLogin, while the other statuses only show a toast.
     */
    protected void finishLogin() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL_LOGIN,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String json) {
                        if (json != null) {
                            try {
                                JSONObject jsonObj = new JSONObject(json);
                                // Unlike the other requests, no "Start try" or status line is
                                // logged before these checks.
                                if (jsonObj.getString("status").equals("VERIFY_CODE_INVALID")) {
                                    Toast.makeText(G.context, "کد اعتبارسنجی اشتباه هست", Toast.LENGTH_LONG).show();
                                }
                                if (jsonObj.getString("status").equals("USER_NOT_FOUND")) {
                                    Toast.makeText(G.context, "با این شماره شناسه ای ثبت نشده است،لطفا ثبت نام کنید", Toast.LENGTH_LONG).show();
                                }
                                if (jsonObj.getString("status").equals("USER_FOUND")) {
                                    G.loginApp = true;
                                    dialogLogin.dismiss();
                                    Toast.makeText(G.context, "ورود با موفقیت انجام شد", Toast.LENGTH_LONG).show();

                                    // A missing username or api key throws here after G.loginApp
                                    // is already true; the catch only logs, and afterLogin is not
                                    // reached.
                                    String username_f_server = jsonObj.getString("username");
                                    String api_f_server = jsonObj.getString("api");

                                    afterLogin(username_f_server,api_f_server);
                                }


                            } catch (JSONException e) {
                                Log.i("TAG", "JSONException");
                                e.printStackTrace();
                            }
                        } else {
                            Log.i("TAG", "json is null");
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A failed request is only logged; the code box stays in place for another
                        // try.
                        Log.i("TAG", "error: " + error.getMessage());
                    }
                }

        ) {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<String, String>();
                // Uses the number copied at the login click, so editing the hidden mobile field
                // afterwards would not change what is sent.
                params.put("mobile", edtLMobile_string);
                params.put("verify_code", G.verifyCode);
                return params;
            }

        };
        G.requestQueue.add(stringRequest);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Calligraphy wraps the base context so that views inflated for this activity get its
        // configured fonts; it has to happen here because attachBaseContext runs before
        // setContentView inflates the layout.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

}
