/*
 * Checks that launching the app without first storing a login moves from the splash screen to the
 * login screen.
 */
package com.soltetia.network

import com.soltetia.network.splash.ActivityLogin
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @get:Rule
    val app = AppHarness()

    @Test
    fun newUserGoesFromSplashToLogin() {
        app.startApp()
        val screen = app.next()
        // The message includes the screen actually reached, or null if none started, so a failure
        // names it.
        assertTrue("screen: $screen", screen is ActivityLogin)
    }
}
