package com.lib.vellefen.wlog;

/**
 * A page as the usage log names it: its name and id, and for a child tab the name and id of the
 * page it sits in (empty otherwise).
 */
public class WlogPageInfo {
    private final String current_name;
    private final String current_id;
    private final String pre_name;
    private final String pre_id;

    public WlogPageInfo(String current_name, String current_id, String pre_name, String pre_id) {
        this.current_name = current_name;
        this.current_id = current_id;
        this.pre_name = pre_name;
        this.pre_id = pre_id;
    }

    public String getCurrent_name() {
        return current_name;
    }

    public String getCurrent_id() {
        return current_id;
    }

    public String getPre_name() {
        return pre_name;
    }

    public String getPre_id() {
        return pre_id;
    }
}
