/*
 * Forwards to ViewFinder, so only rootView's descendants are searched, and the result is null when
 * none matches.
 */
package unnamed;

import android.view.View;

public final class ContextHelper {

    public static View findChildViewById(View rootView, int id) {
        return ViewFinder.findChildViewById(rootView, id);
    }
}
