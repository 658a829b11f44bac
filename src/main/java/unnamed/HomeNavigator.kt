/*
 * Starts the signed-in landing screen, chosen from the stored account's supportEnabled flag.
 */
package unnamed

import android.app.Activity
import android.content.Intent
import com.soltetia.network.funnel.ActivityFunnel
import com.soltetia.network.helper.MyApp
import com.soltetia.network.home.ActivityHome

/** Where a signed-in user lands: home once support is enabled, else the funnel; as a new task. */
object HomeNavigator {
    @JvmStatic
    fun openHome(activity: Activity) {
        val target = if (MyApp.getInstance().getConnect().supportEnabled) ActivityHome::class.java else ActivityFunnel::class.java
        // CLEAR_TASK with NEW_TASK empties the current task first, so Back cannot return to the
        // calling screen.
        activity.startActivity(Intent(activity, target).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
    }
}
