package com.vellefen.international.model;

import com.vellefen.international.model.sina.PageInfo;
import java.util.List;

/** The extra data of a birthday or vote card: its picture, the page it opens and the vote. */
public class BirthCardInfo extends BaseType {
    public String picUrl;
    public PageInfo pageInfo;
    public VoteObject voteObject;

    public String getPicUrl() { return picUrl; }
    public void setPicUrl(String v) { this.picUrl = v; }
    public PageInfo getPageInfo() { return pageInfo; }
    public void setPageInfo(PageInfo v) { this.pageInfo = v; }
    public VoteObject getVoteObject() { return voteObject; }
    public void setVoteObject(VoteObject v) { this.voteObject = v; }

    /** A vote: its options, who started it, its state (0 finished) and when it ends (seconds). */
    public static class VoteObject extends BaseType {
        public List<VoteItem> vote_list;
        public String user_nick;
        public int state;
        public String part_info;
        public long expire_date;
        public String vote_id;

        public List<VoteItem> getVote_list() { return vote_list; }
        public String getUser_nick() { return user_nick; }
        public int getState() { return state; }
        public String getPart_info() { return part_info; }
        public long getExpire_date() { return expire_date; }
        public String getVote_id() { return vote_id; }
    }

    /** One option of a vote with its count, and whether the current user chose it. */
    public static class VoteItem extends BaseType {
        public String id;
        public String content;
        public long part_num;
        public int is_voted;

        public String getId() { return id; }
        public String getContent() { return content; }
        public long getPart_num() { return part_num; }
        public boolean isVoted() { return is_voted == 1; }
    }
}
