/*
 * Reads and writes MessageContactModel as a JSON object with contacts and totalNumber. Decoding
 * requires contacts but lets totalNumber be absent, and records in a bit mask whether totalNumber
 * was seen. It then builds the instance through Kotlin's defaults-aware constructor, so an absent
 * totalNumber gets the class default. That constructor is looked up by reflection on first use and
 * cached for later calls.
 */
package com.vellefen.international.ui.seamessagedirectmsg

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class MessageContactModelJsonAdapter(moshi: Moshi) : JsonAdapter<MessageContactModel>() {

    private val options =
        JsonReader.Options.of("contacts", "totalNumber")


    private val listOfMessageContactAdapter =
        moshi.adapter<List<MessageContact>>(
            Types.newParameterizedType(
                List::class.java,
                MessageContact::class.java
            ),
            setOf(),
            "contacts"
        )


    private val intAdapter =
        moshi.adapter<Int>(Int::class.java, setOf(), "totalNumber")

    /**
     * Filled lazily by fromJson; concurrent first calls may each look up the constructor, which
     * only repeats the same lookup.
     */
    @Volatile
    private var constructorRef: Constructor<MessageContactModel>? = null

    override fun toString(): String {
        return StringBuilder(41)
            .append("GeneratedJsonAdapter(")
            .append("MessageContactModel")
            .append(')')
            .toString()
    }

    override fun fromJson(reader: JsonReader): MessageContactModel? {
        reader.beginObject()
        var contacts: List<MessageContact>? = null
        var totalNumber: Int? = 0
        // a cleared bit tells the default constructor that the parameter was given
        var mask = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    contacts = listOfMessageContactAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("contacts", "contacts", reader)
                }
                1 -> {
                    totalNumber = intAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("totalNumber", "totalNumber", reader)
                    // 2.inv() is -3, so -1 and -3 leaves mask at -3 with bit 1 cleared, marking
                    // the second parameter, totalNumber, as supplied.
                    mask = mask and 2.inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        val localConstructor: Constructor<MessageContactModel>? = constructorRef
        // The parameters are contacts, totalNumber, the mask and the marker; the mask takes the
        // extra int slot.
        val constructor: Constructor<MessageContactModel> = localConstructor ?: MessageContactModel::class.java.getDeclaredConstructor(
            List::class.java,
            Integer.TYPE,
            Integer.TYPE,
            Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also { constructorRef = it }
        // With mask still -1, the constructor ignores the passed totalNumber and applies the
        // default 0; contacts has no default, so its absence throws.
        return constructor.newInstance(
            contacts ?: throw Util.missingProperty("contacts", "contacts", reader),
            totalNumber,
            mask,
            null)
    }

    override fun toJson(writer: JsonWriter, value: MessageContactModel?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("contacts")
        listOfMessageContactAdapter.toJson(writer, value.contacts)
        writer.name("totalNumber")
        intAdapter.toJson(writer, value.totalNumber)
        writer.endObject()
    }
}
