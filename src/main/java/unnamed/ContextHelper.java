package unnamed;

import android.content.Context;
import android.view.View;

import androidx.core.content.ContextCompat;

public final class ContextHelper {

    public static View findChildViewById(View rootView, int id) {
        return ViewFinder.findChildViewById(rootView, id);
    }

    public static int checkSelfPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission);
    }
}
