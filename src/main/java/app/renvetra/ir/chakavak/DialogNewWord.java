/*
 * Collects a word and its translation in a title-less dialog, checks on the save button that both
 * fields are non-empty, stores the pair through G.dbHelper and closes. When G.isNetworkAvailable
 * reports a connection, the same pair is also posted with Volley through G.requestQueue along with
 * G.username, and a toast appears only if the reply's status reads WORD_SAVED. The local write
 * happens first and does not depend on the network, so an offline device or a failed post still
 * keeps the word locally.
 */
package app.renvetra.ir.chakavak;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DialogNewWord extends Dialog implements View.OnClickListener {

    /**
     * Recomputed on every save click: the name check sets it either way, then the translation
     * check can only clear it, so an earlier failed attempt never carries over.
     */
    boolean allowSave = true;
    public Activity c;
    public EditText edtWordName,edtWord_translate;
    public Button btnSaveWord;
    public DialogNewWord(Activity a) {
        super(a);
        c = a;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since Android refuses window features once content is
        // set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_new_word);

        Button btnSaveWord = (Button) findViewById(R.id.btnSaveWord);
        btnSaveWord.setOnClickListener(this);

        edtWordName = (EditText) findViewById(R.id.edtWordName);
        edtWord_translate = (EditText) findViewById(R.id.edtWord_translate);

        edtWordName.setOnClickListener(this);
        edtWord_translate.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSaveWord:

                // Only an exact empty string is rejected, so whitespace such as "  " passes.
                // Example: name "cat" and empty translation leave allowSave true after this check,
                // false after the next, show one toast and keep the dialog open.
                if (edtWordName.getText().toString().equals("")){
                    allowSave = false;
                    Toast.makeText(G.context,"لغت نمی تواند خالی باشد",Toast.LENGTH_LONG).show();
                }else {
                    allowSave = true;
                }
                if (edtWord_translate.getText().toString().equals("")){
                    allowSave = false;
                    Toast.makeText(G.context,"معنی لغت نمی تواند خالی باشد",Toast.LENGTH_LONG).show();
                }

                // Dismissing only after a passing check leaves the dialog open so the user can
                // correct the input.
                if (allowSave){
                    SaveWord(edtWordName.getText().toString(),edtWord_translate.getText().toString());
                    dismiss();
                }
                break;
            default:
                break;
        }

    }

    // Stores the word locally and, when online, also sends it to the server.
    private void SaveWord(final String name, final String translate) {

        // Written before the connectivity check, so the local copy exists whatever happens to the
        // request below.
        G.dbHelper.addWord(name, translate);

        if (G.isNetworkAvailable(G.context)) {

            StringRequest stringRequest = new StringRequest(Request.Method.POST,
                    "https://backend.example/api/set_word",
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {

                            if (response != null)
                            {
                                try
                                {
                                    Log.i("TAG", "Start try");
                                    JSONObject jsonobject = new JSONObject(response);
                                    // getString throws JSONException when "status" is absent,
                                    // handled below; any other status value ends silently.
                                    if (jsonobject.getString("status").equals("WORD_SAVED")) {
                                        Toast.makeText(G.context,"با موفقیت برای ما ارسال شد!",Toast.LENGTH_LONG).show();
                                    }

                                }
                                catch (JSONException e)
                                {
                                    Log.i("TAG", "JSONException");
                                    e.printStackTrace();
                                }
                            }
                            else
                            {
                                Log.i("TAG","json is null");
                            }

                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // A network failure is only logged; the word already stored locally is
                            // kept.
                            Log.i("TAG","error: "+error.getMessage());
                        }
                    }
            ) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("username", G.username);
                    params.put("word", name);
                    params.put("content", translate);
                    return params;
                }
            };


            // Queuing sends asynchronously, and Volley delivers the listeners back on the main
            // thread, so the toasts above may show after the dialog has closed.
            G.requestQueue.add(stringRequest);

        }
    }

}
