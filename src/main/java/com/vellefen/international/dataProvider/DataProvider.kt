package com.vellefen.international.dataProvider

/** A paged list a screen shows; it tells its [consumer] each page (see [DataConsumer]). */
abstract class DataProvider(consumer: DataConsumer?) {
    var consumer: DataConsumer? = consumer
        private set

    /** Nobody is told any more (the screen has gone). */
    fun release() {
        consumer = null
    }
}
