// Stands in for the kotlinx.serialization types TimeSerializer names (ValueEncoder/ValueDecoder = Encoder + CompositeEncoder /
// Decoder + CompositeDecoder, ValueSerializer = KSerializer, LongValueSerializer = LongSerializer, UnknownFieldError =
// UnknownFieldException, which is final) by delegating to the real ones, and for firebase-sessions' Time (internal, not served).
package unnamed

import kotlinx.serialization.KSerializer
import kotlinx.serialization.MissingFieldException
import kotlinx.serialization.SerializationException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

class ValueEncoder private constructor(private val encoder: Encoder?, private val structure: CompositeEncoder?) {
    constructor(encoder: Encoder) : this(encoder, null)

    private var lastIndex = -1

    fun beginStructure(desc: TypeDescriptor) = ValueEncoder(null, encoder!!.beginStructure(desc))

    fun encodeLongElement(desc: TypeDescriptor, index: Int, value: Long) {
        lastIndex = index
        structure!!.encodeLongElement(desc, index, value)
    }

    /** Asked for the element after the last one written or asked about. */
    fun shouldEncodeElementDefault(desc: TypeDescriptor) = structure!!.shouldEncodeElementDefault(desc, ++lastIndex)

    fun endStructure(desc: TypeDescriptor) = structure!!.endStructure(desc)
}

class ValueDecoder private constructor(private val decoder: Decoder?, private val structure: CompositeDecoder?) {
    constructor(decoder: Decoder) : this(decoder, null)

    fun beginStructure(desc: TypeDescriptor) = ValueDecoder(null, decoder!!.beginStructure(desc))

    /** -1 (CompositeDecoder.DECODE_DONE) when the structure ends. */
    fun decodeElementIndex(desc: TypeDescriptor) = structure!!.decodeElementIndex(desc)

    fun decodeLongElement(desc: TypeDescriptor, index: Int) = structure!!.decodeLongElement(desc, index)

    fun endStructure(desc: TypeDescriptor) = structure!!.endStructure(desc)
}

interface ValueSerializer : KSerializer<Any?>

object LongValueSerializer : ValueSerializer {
    private val long = Long.serializer()
    override val descriptor = long.descriptor
    override fun serialize(encoder: Encoder, value: Any?) = long.serialize(encoder, value as Long)
    override fun deserialize(decoder: Decoder): Any? = long.deserialize(decoder)
}

class UnknownFieldError(index: Int) : SerializationException("An unknown field for index $index")

/** firebase-sessions' Time: us and seconds default to ms * 1000 and ms / 1000. */
data class SessionTime(@JvmField val ms: Long, @JvmField val us: Long = ms * 1000, @JvmField val seconds: Long = ms / 1000) {
    /** The deserializer's form: bit 1 = ms, 2 = us, 4 = seconds were read; ms is required, the others take their defaults. */
    constructor(presentMask: Int, ms: Long, us: Long, seconds: Long) : this(
        if (presentMask and 1 == 0) throw MissingFieldException("ms", TimeSerializer.INSTANCE.descriptor.serialName) else ms,
        if (presentMask and 2 == 0) ms * 1000 else us,
        if (presentMask and 4 == 0) ms / 1000 else seconds,
    )
}
