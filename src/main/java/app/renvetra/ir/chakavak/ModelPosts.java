/*
 * Holds one post's id, name, content and image string, set by the constructor; the fields have
 * package access, so code in this package may also write them directly.
 */
package app.renvetra.ir.chakavak;

public class ModelPosts {
    int post_id;
    String post_name, post_content, post_image;

    public ModelPosts(int post_id, String post_name, String post_content, String post_image) {
        this.post_id = post_id;
        this.post_name = post_name;
        this.post_content = post_content;
        this.post_image = post_image;
    }

    public int getPost_id() {
        return post_id;
    }

    public String getPost_name() {
        return post_name;
    }

    public String getPost_content() {
        return post_content;
    }

    public String getPost_image() {
        return post_image;
    }
}
