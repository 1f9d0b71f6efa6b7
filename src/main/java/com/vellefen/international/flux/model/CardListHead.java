package com.vellefen.international.flux.model;

import com.vellefen.international.model.BaseType;
import java.util.List;

/** The head of a topic page: the tabs (channel_list) it shows. */
public class CardListHead extends BaseType {
    public List<Channel> channel_list;

    public List<Channel> getChannel_list() { return channel_list; }
    public void setChannel_list(List<Channel> v) { this.channel_list = v; }
}
