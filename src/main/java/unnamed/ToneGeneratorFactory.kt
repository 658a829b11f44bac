/*
 * Function object that makes a ToneGenerator on STREAM_MUSIC at volume 80 on ToneGenerator's 0–100
 * scale.
 */
package unnamed

import android.media.AudioManager
import android.media.ToneGenerator

/** Creates the funnel's tone generator on the music stream; the kind int is not read. */
class ToneGeneratorFactory(kind: Int) : () -> ToneGenerator {
    override fun invoke() = ToneGenerator(AudioManager.STREAM_MUSIC, 80)
}
