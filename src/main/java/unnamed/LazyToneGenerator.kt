package unnamed

import android.media.ToneGenerator

/** The funnel's ack/nack tone generator, created on first use. */
class LazyToneGenerator(factory: () -> ToneGenerator) : Lazy<ToneGenerator> by lazy(factory)
