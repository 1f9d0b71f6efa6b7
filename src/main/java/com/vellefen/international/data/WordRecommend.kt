package com.vellefen.international.data

/** The word card a search keyword brings up beside its results ([word] is a recommendation row, type 4). */
data class WordRecommend(val keyword: String, val word: WordModel)
