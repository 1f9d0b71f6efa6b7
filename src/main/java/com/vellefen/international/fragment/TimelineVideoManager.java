package com.vellefen.international.fragment;

/**
 * The timeline-side counterpart a player can be linked to (JCVideoPlayerVellefen's
 * timelineVideoManager). Nothing is asked of it yet beyond being that link.
 */
public class TimelineVideoManager {
}
