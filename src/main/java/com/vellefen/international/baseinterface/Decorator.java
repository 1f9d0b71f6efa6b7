package com.vellefen.international.baseinterface;

/**
 * A model whose text the app decorates for display (links, topics, mentions, emoticons) – a post,
 * comment, message, conversation or like. See manager.DecorateManager.
 */
public interface Decorator {
}
