/*
 * Binds ModelPosts items to adapter_app rows, reusing each inflated row through a ViewHolder
 * stored in its tag. Every row shows the post's name and loads its image with Picasso. Tapping a
 * row opens ActivityPostStory with that post's id.
 */
package app.renvetra.ir.chakavak;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class AdapterApps extends ArrayAdapter<ModelPosts> {

    public AdapterApps(ArrayList<ModelPosts> aData) {
        // Inflation and the adapter's context both come from G, not from the hosting screen.
        super(G.context, R.layout.adapter_app, aData);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ModelPosts result = getItem(position);
        ViewHolder viewHolder;
        // A holder is built only when a row is inflated. Recycled rows reuse the holder kept in
        // their tag, which avoids repeated findViewById calls.
        if (convertView == null) {
            convertView = G.inflater.inflate(R.layout.adapter_app, parent, false);

            viewHolder = new ViewHolder(convertView);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.fill(this, result, position);
        return convertView;
    }


    private static class ViewHolder {
        ViewGroup lytAppShow;
        ImageView imgAppImage;
        TextView txtAppName;

        public ViewHolder(View view) {
            lytAppShow = (ViewGroup) view.findViewById(R.id.lytAppShow);
            imgAppImage = (ImageView) view.findViewById(R.id.imgAppImage);
            txtAppName = (TextView) view.findViewById(R.id.txtAppName);
            txtAppName.setTypeface(G.yekanBold);

        }

        /**
         * The click listener is rebuilt on every bind, capturing this item's post_id, so a
         * recycled row opens the post it currently shows.
         */
        public void fill(ArrayAdapter<ModelPosts> adapter, ModelPosts result, final int position) {
            txtAppName.setText(result.getPost_name());
            String myUrl = result.getPost_image();
            // Picasso loads the image asynchronously into the same ImageView that a recycled row
            // reuses.
            Picasso.with(G.currentActivity).load(myUrl).into(imgAppImage);
            final int post_id = result.getPost_id();
            View.OnClickListener listener = new View.OnClickListener() {
                public void onClick(View v) {
                    Log.i("TAG", "postId From adapter: " + post_id);
                    Intent intent = new Intent(G.currentActivity, ActivityPostStory.class);
                    intent.putExtra("POST_ID", post_id);
                    G.currentActivity.startActivity(intent);
                }
            };

        lytAppShow.setOnClickListener(listener);
        }
    }
}
