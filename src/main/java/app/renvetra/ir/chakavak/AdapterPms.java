/*
 * Lists private messages with their date and text. A row's more button posts the message id to a
 * remote endpoint and shows the returned full text in a dialog. The dialog and its text view are
 * static and shared by every row; each ViewHolder constructor builds a fresh dialog and overwrites
 * both fields, so clicks always show the dialog made by the most recently created holder. The
 * click only queues a Volley request, and the response listener later shows the dialog and fills
 * in its text.
 */
package app.renvetra.ir.chakavak;

import android.app.Dialog;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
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

public class AdapterPms extends ArrayAdapter<ModelPms> {

    /**
     * Shared by all rows and replaced each time a ViewHolder is constructed. setDialogText and the
     * response listener always use whichever instance was set last.
     */
    public static TextView txtDialogContent;
    public static Dialog dialogMessage;

    public AdapterPms(ArrayList<ModelPms> items) {
        super(G.context, R.layout.adapter_pms, items);
    }

    /**
     * Writes into the static text view, so at least one ViewHolder must have been constructed
     * before this is called.
     */
    private static void setDialogText(String pm_text) {
        txtDialogContent.setText(pm_text);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ModelPms item = getItem(position);
        ViewHolder viewHolder;

        if (convertView == null) {
            convertView = G.inflater.inflate(R.layout.adapter_pms, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.fill(this, item, position);

        return convertView;
    }

    private static class ViewHolder {


        TextView txtPmDate, txtPmListContent;
        Button btnPmMore;
        ViewGroup lytPmList;

        public ViewHolder(View view) {

            txtPmDate = (TextView) view.findViewById(R.id.txtPmDate);
            txtPmListContent = (TextView) view.findViewById(R.id.txtPmListContent);
            btnPmMore = (Button) view.findViewById(R.id.btnPmMore);

            txtPmDate.setTypeface(G.yekan);
            btnPmMore.setTypeface(G.yekan);
            txtPmListContent.setTypeface(G.yekan);

            lytPmList = (ViewGroup) view.findViewById(R.id.lytPmList);
            txtPmListContent.setTypeface(G.yekan);


            // Built against G.currentActivity when the holder is created, with no title bar and
            // the dialog_message layout. The content text view has to be looked up from the
            // dialog, not from the row.
            dialogMessage = new Dialog(G.currentActivity);
            dialogMessage.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogMessage.setContentView(R.layout.dialog_message);

            txtDialogContent = (TextView) dialogMessage.findViewById(R.id.txtDialogContent);

            txtDialogContent.setTypeface(G.yekan);


        }

        public void fill(ArrayAdapter<ModelPms> adapter, ModelPms item, int position) {

            txtPmDate.setText(item.getPm_date());
            txtPmListContent.setText(item.getPm_text());
            // Copied into a final local so that both the click listener and the request's
            // getParams capture the id of the item bound at that moment.
            final int pm_id = item.getPm_id();


            View.OnClickListener listener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {


                    StringRequest stringRequest = new StringRequest(Request.Method.POST, "http://dictionary.example/api/get_pms_show",
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String json) {

                                    // Only a status of PM_FIND opens the dialog. Any other status,
                                    // a null body or malformed JSON is only logged, and getString
                                    // also throws JSONException when status or pm_text is absent.
                                    if (json != null) {


                                        //json is string , convert to Json object form
                                        JSONObject jsonObj = null;
                                        try {
                                            jsonObj = new JSONObject(json);
                                            if (jsonObj.getString("status").equals("PM_FIND")) {
                                                Log.i("TAG", "pm_text : " + jsonObj.getString("pm_text"));

                                                // The dialog is shown before its size and text are
                                                // set. setLayout then stretches it to the full
                                                // screen width and 85 percent of the screen height,
                                                // so a 1080 by 1920 screen gives a 1080 by 1632
                                                // pixel dialog.
                                                dialogMessage.show();

                                                int width = G.currentActivity.getResources().getDisplayMetrics().widthPixels;
                                                int height = (int) (G.currentActivity.getResources().getDisplayMetrics().heightPixels * .85);
                                                dialogMessage.getWindow().setLayout(width, height);

                                                AdapterPms.setDialogText(jsonObj.getString("pm_text"));

                                            } else {
                                                Log.i("TAG", "pm_ NOT foiund");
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
                                }
                            }
                    ) {
                        @Override
                        protected Map<String, String> getParams() {
                            Map<String, String> params = new HashMap<String, String>();


                            Log.i("TAG", "pm_id: " + pm_id);

                            // Adding parameters to post method
                            params.put("pm_id", "" + pm_id);


                            return params;
                        }
                    };
                    // Every click uses the process-wide queue made in G.onCreate.
                    G.requestQueue.add(stringRequest);


                }
            };


            btnPmMore.setOnClickListener(listener);


        }

    }

}
