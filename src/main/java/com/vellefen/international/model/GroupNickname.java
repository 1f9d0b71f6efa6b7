package com.vellefen.international.model;

import java.util.List;

/** The nicknames members use in a group chat: {nickInfos:[{uid, nick}]}. */
public class GroupNickname extends BaseType {
    public List<NickInfo> nickInfos;

    public List<NickInfo> getNickInfos() { return nickInfos; }

    public static class NickInfo extends BaseType {
        public long uid;
        public String nick;

        public long getUid() { return uid; }
        public String getNick() { return nick; }
    }
}
