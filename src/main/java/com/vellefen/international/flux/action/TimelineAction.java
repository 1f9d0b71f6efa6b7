package com.vellefen.international.flux.action;

/**
 * The home timeline's action. Its timeline may hold a gap (a refresh that did not reach the posts
 * already shown); the gap's load-more row (TimeLineRecyclerAdapter view type 15) asks for it to be
 * filled only when the rows belong to a home timeline: this action or the home tab's IndexV2Action.
 */
public abstract class TimelineAction extends AbsTimelineAction {
}
