package com.vellefen.international.flux.action;

/**
 * The action of a post's detail page. TimeLineRecyclerAdapter draws a post whose action is one of
 * these as the detail's post (full text, and the long text's translation) rather than as a
 * timeline row.
 */
public abstract class StatusDetailAction extends AbsTimelineAction {
}
