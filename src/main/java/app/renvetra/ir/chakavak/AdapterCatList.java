/*
 * Binds ModelWords items to adapter_cat_fa rows, showing each word text and using the item's word
 * id as a category id. When G.access is set, a tap POSTs that id as "parent" to the get_table_cat
 * endpoint through G.requestQueue. The reply's status then chooses which screen opens:
 * CAT_NOT_VALID opens ActivityTable, and any other status or a parse failure opens
 * ActivityTableCat. Without access, the tap shows a non-cancelable DialogVip instead. A network
 * error is only logged.
 */
package app.renvetra.ir.chakavak;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AdapterCatList extends ArrayAdapter<ModelWords> {

    public AdapterCatList(ArrayList<ModelWords> aData) {
        // Both the adapter's context and the row inflation come from G.
        super(G.context, R.layout.adapter_cat_fa, aData);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ModelWords result = getItem(position);
        ViewHolder viewHolder;
        if (convertView == null) {
            // A holder is created only for a newly inflated row and is reused afterward through
            // the view's tag.
            convertView = G.inflater.inflate(R.layout.adapter_cat_fa, parent, false);

            viewHolder = new ViewHolder(convertView);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.fill(this, result, position);
        return convertView;
    }

    /**
     * Each binding captures the id of the row it shows, so a reply that arrives after the row is
     * recycled still opens the category that was tapped.
     */
    private static class ViewHolder {
        TextView txtLastShowWords;
        /**
         * Belongs to the holder, so every listener ever bound to this row shares it.
         */
        boolean goTableActivity = false;

        public ViewHolder(View view) {
            txtLastShowWords = (TextView) view.findViewById(R.id.txtLastShowWords);

        }

        public void fill(ArrayAdapter<ModelWords> adapter, ModelWords result, final int position) {
            txtLastShowWords.setText(result.getWord_word());
            txtLastShowWords.setTypeface(G.yekan);
            // The item's word id serves as the category id sent to the server and passed to the
            // next screen.
            final int cat_id = result.getWord_id();

            View.OnClickListener listener = new View.OnClickListener() {
                public void onClick(View v) {
                    // Without access, no request is sent.
                    if (G.access) {
                        // Parameters are sent as form fields through getParams(), on the
                        // process-wide queue in G.
                        StringRequest stringRequest = new StringRequest(
                                Request.Method.POST,
                                "http://glossary-api.example/api/get_table_cat",

                                new Response.Listener<String>() {
                                    @Override
                                    public void onResponse(final String json) {

                                        // A null body opens nothing.
                                        if (json != null) {
                                            Log.i("TAG", "json is: " + json);

                                            // decided anew for every response
                                            goTableActivity = false;
                                            try {
                                                // A missing status key also throws JSONException,
                                                // which leaves the flag false. For example,
                                                // {"status":"OK"} opens ActivityTableCat, and
                                                // {"status":"CAT_NOT_VALID"} opens ActivityTable.
                                                final JSONObject jsonObj = new JSONObject(json);
                                                Log.i("TAG",
                                                      "status: " + jsonObj.getString("status"));
                                                if (jsonObj.getString("status")
                                                        .equals("CAT_NOT_VALID")) {
                                                    goTableActivity = true;

                                                }


                                            } catch (JSONException e) {
                                                Log.i("TAG", "JSONException JSONObject jsonObj");
                                                e.printStackTrace();

                                            }
                                            // Both branches pass the same CAT_ID extra; only the
                                            // target screen differs.
                                            if (goTableActivity) {
                                                final Intent intent = new Intent(G.currentActivity,
                                                                                 ActivityTable.class);
                                                intent.putExtra("CAT_ID", cat_id);
                                                G.currentActivity.startActivity(intent);
                                            } else {
                                                final Intent intent = new Intent(G.currentActivity,
                                                                                 ActivityTableCat.class);
                                                intent.putExtra("CAT_ID", cat_id);
                                                G.currentActivity.startActivity(intent);
                                            }


                                        }
                                    }
                                }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // On failure, nothing is opened and the user sees no message.
                                Log.i("TAG", "error: " + error.getMessage());
                            }
                        }

                        ) {
                            @Override
                            protected Map<String, String> getParams() {

                                Map<String, String> params = new HashMap<>();
                                // The id is sent as a decimal string, for example 12 becomes "12".
                                params.put("parent", "" + cat_id);
                                return params;
                            }
                        };

                        G.requestQueue.add(stringRequest);
                    } else {

                        DialogVip dialog_vip = new DialogVip(G.currentActivity);
                        dialog_vip.setCancelable(false);
                        dialog_vip.show();
                        int width = G.currentActivity.getResources()
                                .getDisplayMetrics().widthPixels;
                        int height = (int) (G.currentActivity.getResources()
                                .getDisplayMetrics().heightPixels * 0.85);

                        // Sized after show() to full screen width and 85% of the screen height.
                        dialog_vip.getWindow().setLayout(width, height);
                    }
                }
            };
            txtLastShowWords.setOnClickListener(listener);
        }
    }
}
