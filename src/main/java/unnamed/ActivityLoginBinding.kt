/*
 * Inflates activity_login without a parent and without attaching it, and keeps the root plus the
 * Google button found inside it. The caller sets root as the content view.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import com.soltetia.network.R

/** The views of activity_login the login screen uses. */
class ActivityLoginBinding(val root: View, val btnGoogle: View) {
    companion object {
        fun inflate(inflater: LayoutInflater): ActivityLoginBinding {
            val root = inflater.inflate(R.layout.activity_login, null, false)
            return ActivityLoginBinding(root, root.findViewById(R.id.btnGoogle))
        }
    }
}
