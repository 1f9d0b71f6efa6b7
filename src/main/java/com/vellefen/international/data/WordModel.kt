package com.vellefen.international.data

/**
 * One row of a word list: [type] is its kind (1 text, 2 one image, 3 images, 4 recommendation,
 * 5 tips – the view type of WordAdapter), [wordEntry] the card it shows (null for tips),
 * [decTextSpanned] the card's text once decorated for display.
 */
class WordModel(
        var type: Int = 1,
        var wordEntry: WordEntry? = null
) {
    var decTextSpanned: CharSequence? = null
}
