package com.vellefen.international.model.sina;

import com.vellefen.international.model.BaseType;
import java.util.ArrayList;

/** A page of comments of a status: root comments with their floors, and the cursor of the next page. */
public class CommentResult extends BaseType {
    public ArrayList<Comment> root_comments;
    public ArrayList<Comment> comments;
    /** A floor's page (root_id asked): the comment the floor answers. */
    public Comment root_comment;
    public long max_id;
    public int max_id_type;
    public int total_number;
    public String headerText;

    public ArrayList<Comment> getRoot_comments() { return root_comments; }
    public void setRoot_comments(ArrayList<Comment> v) { this.root_comments = v; }
    public ArrayList<Comment> getComments() { return comments; }
    public void setComments(ArrayList<Comment> v) { this.comments = v; }
    public long getMax_id() { return max_id; }
    public void setMax_id(long v) { this.max_id = v; }
    public int getMax_id_type() { return max_id_type; }
    public void setMax_id_type(int v) { this.max_id_type = v; }
    public int getTotal_number() { return total_number; }
    public void setTotal_number(int v) { this.total_number = v; }
    public String getHeaderText() { return headerText; }
    public void setHeaderText(String v) { this.headerText = v; }

    public CommentResult() {
        root_comments = new ArrayList<>();
    }
}
