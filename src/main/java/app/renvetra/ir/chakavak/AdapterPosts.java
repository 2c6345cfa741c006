/*
 * Lists posts with a title, a content snippet and a remote image, and opens ActivityPostStory for
 * a post when its row layout is tapped. Rows are recycled through a ViewHolder stored in the
 * view's tag. Typefaces are set once when the holder is made, while fill rebinds text, image and
 * click listener for the current item on every getView call.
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

public class AdapterPosts extends ArrayAdapter<ModelPosts> {

    public AdapterPosts(ArrayList<ModelPosts> items) {
        super(G.context, R.layout.adapter_posts, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ModelPosts item = getItem(position);
        ViewHolder viewHolder;

        if (convertView == null) {
            convertView = G.inflater.inflate(R.layout.adapter_posts, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.fill(this, item, position);

        return convertView;
    }

    private static class ViewHolder {
        ImageView imgPostListPrettyImage;
        TextView txtPostListTitle, txtPostListContent;

        ViewGroup lytPostsShort;

        public ViewHolder(View view) {

            imgPostListPrettyImage = (ImageView) view.findViewById(R.id.imgPostListPrettyImage);
            txtPostListTitle = (TextView) view.findViewById(R.id.txtPostListTitle);
            txtPostListContent = (TextView) view.findViewById(R.id.txtPostListContent);
            lytPostsShort = (ViewGroup) view.findViewById(R.id.lytPostsShort);

            txtPostListTitle.setTypeface(G.yekanBold);
            txtPostListContent.setTypeface(G.yekan);

        }

        public void fill(ArrayAdapter<ModelPosts> adapter, ModelPosts item, int position) {

            txtPostListTitle.setText(item.getPost_name());
            txtPostListContent.setText(item.getPost_content());

            String myUrl = item.getPost_image();

            // Picasso loads the image at the post's URL asynchronously into the row's ImageView,
            // using the current activity as context.
            Picasso.with(G.currentActivity)
                    .load(myUrl)
                    .into(imgPostListPrettyImage);

            // Held in a final local so the listener captures this item's id. The listener goes on
            // the whole lytPostsShort layout rather than on a single view, and it replaces the one
            // set for the row's earlier item. The story screen receives the id as the POST_ID
            // extra.
            final int post_id = item.getPost_id();


            View.OnClickListener lisPopupWindowClick = new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    Log.i("TAG", "postId From adapter: " + post_id);
                    Intent go = new Intent(G.currentActivity, ActivityPostStory.class);
                    go.putExtra("POST_ID", post_id);
                    G.currentActivity.startActivity(go);


                }
            };
            lytPostsShort.setOnClickListener(lisPopupWindowClick);
        }

    }

}
