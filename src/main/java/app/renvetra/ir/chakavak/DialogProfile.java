/*
 * Shows the current user's profile from shared fields in G (full name, role and, when G.access is
 * true, the special-membership date) and fills a list with the user's payments fetched from the
 * server. onCreate binds the views, then posts G.username and G.api with Volley; the reply must be
 * a JSON array of objects each holding payment_text. Each entry is wrapped in a ModelWords with
 * zeros in its other two slots, stored in the shared G.payments list and shown through an
 * AdapterPayment. Tapping the name line closes the dialog.
 */
package app.renvetra.ir.chakavak;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class DialogProfile extends Dialog implements View.OnClickListener {

    public Activity c;
    public TextView txtPname2, txtProle2,txtPVip2;
    public ListView lstPayment;
    public ArrayAdapter<ModelWords> listViewAdapter;

    public DialogProfile(Activity a) {
        super(a);
        c = a;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_user);

        txtPname2 = (TextView) findViewById(R.id.txtPname2);
        txtPname2.setText(" نام کامل : " + G.firstname+" "+G.lastname);
        txtPname2.setOnClickListener(this);
        txtProle2 = (TextView) findViewById(R.id.txtProle2);
        txtProle2.setText(" نوع عضویت : " + G.role);

        txtPVip2 = (TextView) findViewById(R.id.txtPvip2);

        // Without access the line is set to GONE, so it takes no space in the layout rather than
        // showing blank.
        if (G.access){
            txtPVip2.setText(" تاریخ عضویت ویژه : "+G.vip_date);
        }else {
            txtPVip2.setVisibility(View.GONE);
        }

        lstPayment = (ListView)findViewById(R.id.lstPayment);

        // Sent each time the dialog is created; the list stays empty until the reply arrives.
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "https://backend.example/api/get_payment",
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {

                        try
                        {
                            if (response != null) {
                                // Throws JSONException when the body is a JSON object or plain
                                // text, which lands in the catch below with the list left
                                // unfilled.
                                JSONArray array =new JSONArray(response);
                                if (array != null) {
                                    // Cleared before filling so reopening the dialog does not
                                    // duplicate entries; the list lives in G, so anything else
                                    // holding it sees the new contents.
                                    G.payments.clear();
                                    for(int i = 0; i <array.length(); i++)
                                    {
                                        // If an element lacks payment_text this throws mid-loop:
                                        // with a three-item reply failing at index 2, G.payments
                                        // keeps only the first two entries and no adapter is set.
                                        String payment_text = array.getJSONObject(i).getString("payment_text");
                                        ModelWords payment = new ModelWords(0,payment_text,0);
                                        G.payments.add(payment);
                                    }

                                    // A fresh adapter is built over the shared list on every
                                    // successful reply.
                                    listViewAdapter = new AdapterPayment(G.payments);
                                    lstPayment.setAdapter(listViewAdapter);
                                }else {
                                    Log.i("TAG","json is null");
                                }
                                Log.i("TAG", "Start try");
                            }
                        }
                        catch (JSONException e)
                        {
                            Log.i("TAG", "JSONException");
                            e.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Failures are only logged; the list simply stays empty.
                        Log.i("TAG","error: "+error.getMessage());
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("username", G.username);
                params.put("api", G.api);
                return params;
            }
        };

        G.requestQueue.add(stringRequest);


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only the name line closes the dialog; clicks on any other view are ignored.
            case R.id.txtPname2:
                dismiss();
                break;
            default:
                break;
        }

    }

}
