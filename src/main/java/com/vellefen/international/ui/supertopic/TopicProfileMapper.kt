package com.vellefen.international.ui.supertopic

import com.vellefen.international.flux.model.CardListResult
import com.vellefen.international.model.sina.User
import io.reactivex.functions.Function

/**
 * The host of a topic from its live card list: the first card (or grouped card) with a user. A
 * list without one gives an empty User (id 0), which SuperTopicAction ignores.
 */
internal object TopicProfileMapper : Function<CardListResult, User> {
    override fun apply(result: CardListResult): User {
        for (card in result.cards.orEmpty()) {
            card.user?.let { return it }
            card.card_group?.firstNotNullOfOrNull { it.user }?.let { return it }
        }
        return User()
    }
}
