/*
 * Static helpers over Android platform APIs: icon loading, code formatting, accessibility state
 * descriptions, input surrounding text, window and system-bar control, network reachability and
 * device checks. isDeviceSuspicious combines the build-property heuristics of isEmulator with the
 * file and process checks of isSuRooted. hasInternetConnection reads the capabilities of the
 * active network from the app context's ConnectivityManager. Several calls rely on API level 30
 * features, and only hideSystemBars checks SDK_INT itself.
 */
package unnamed;

import android.app.Dialog;
import android.graphics.drawable.Icon;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Build;
import android.os.ext.SdkExtensions;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.inputmethod.EditorInfo;

import java.io.File;

import kotlin.text.StringsKt;

public abstract class DeviceUtils {
	public static Icon loadAdaptiveIcon(Uri uri) {
        return Icon.createWithAdaptiveBitmapContentUri(uri);
    }

	// Groups the code as 5 chars, next 7 chars, rest, separated by dashes.
	public static String formatCode(String code) {
		// Codes of five or fewer characters are returned unchanged. For example, "ABCDEFG" becomes
		// "ABCDE-FG" and "ABCDEFGHIJKLMNOP" becomes "ABCDE-FGHIJKL-MNOP".
		if (code.length() <= 5) {
			return code;
		}
		if (code.length() <= 12) {
			return StringsKt.take(code, 5) + "-" + code.substring(5);
		}
		return StringsKt.take(code, 5) + "-" + code.substring(5, 12) + "-" + code.substring(12);
	}

	public static void checkSdkExtension(int i) {
		// The extension version that is read is discarded, so callers get no value back.
		SdkExtensions.getExtensionVersion(i);
	}

	public static CharSequence readStateDescription(AccessibilityNodeInfo nodeInfo) {
		return nodeInfo.getStateDescription();
	}

	public static final boolean isSuRooted() {
        String[] pathsToCheck = {
                "/system/app/Superuser.apk",
                "/sbin/su",
                "/system/bin/su",
                "/system/xbin/su",
                "/data/local/xbin/su",
                "/data/local/bin/su",
                "/system/sd/xbin/su",
                "/system/bin/failsafe/su",
                "/data/local/su",
                "/system/app/SuperSU.apk",
                "/system/xbin/which",
                "/system/bin/.ext/.su"
        };
        // Returns true as soon as any one of the listed paths exists on the file system.
        for (String path : pathsToCheck) {
            if (new File(path).exists()) {
                return true;
            }
        }
        // When no path exists, the result depends only on whether exec throws. A started process
        // gives true whatever its output, and an exception gives false.
        try {
            Runtime.getRuntime().exec(new String[] {"/system/xbin/which", "su"});
            return true;
        } catch (Exception unused) {
            return false;
        }
    }

	public static final boolean isEmulator() {
        String fingerprint = Build.FINGERPRINT;
        // The boolean passed to StringsKt.contains is ignoreCase. So MODEL, MANUFACTURER and
        // PRODUCT match in any case, while the fingerprint and HARDWARE checks need exact case.
        if (fingerprint.startsWith("generic") ||
                fingerprint.startsWith("unknown") ||
                StringsKt.contains(fingerprint, "emulator", false) ||
                StringsKt.contains(Build.MODEL, "google_sdk", true) ||
                StringsKt.contains(Build.MODEL, "Emulator", true) ||
                StringsKt.contains(Build.MODEL, "Android SDK built for x86", true) ||
                StringsKt.contains(Build.MANUFACTURER, "Genymotion", true) ||
                StringsKt.contains(Build.HARDWARE, "goldfish", false) ||
                StringsKt.contains(Build.HARDWARE, "ranchu", false) ||
                StringsKt.contains(Build.PRODUCT, "sdk", true) ||
                StringsKt.contains(Build.PRODUCT, "vbox86p", true)) {
            return true;
        }
        String brand = Build.BRAND;
        // This fallback needs both BRAND and DEVICE to start with "generic"; either one alone is
        // not enough.
        if (brand.startsWith("generic")) {
            String device = Build.DEVICE;
            if (device.startsWith("generic")) {
                return true;
            }
        }
        return false;
    }

	public static final boolean hasInternetConnection() {
        boolean connected = false;
        try {
            Object systemService = AppContainer.getAppContext().getSystemService(ConnectivityManager.class);
            NetworkCapabilities networkCapabilities = null;
            // If the service is missing or is not a ConnectivityManager, the reference stays null
            // and the method returns false.
            ConnectivityManager connectivityManager = systemService instanceof ConnectivityManager ? (ConnectivityManager) systemService : null;
            if (connectivityManager != null) {
                Network activeNetwork = connectivityManager.getActiveNetwork();
                if (activeNetwork != null) {
                    networkCapabilities = connectivityManager.getNetworkCapabilities(activeNetwork);
                }
            }
            if (networkCapabilities != null) {
                // Returns true only when the active network reports both capability 12 and
                // capability 16. No active network, null capabilities or any exception all give
                // false.
                if (networkCapabilities.hasCapability(12)) {
                    if (networkCapabilities.hasCapability(16)) {
                        connected = true;
                    }
                }
            }
            return connected;
        } catch (Exception exception) {
            exception.printStackTrace();
            return false;
        }
    }

	public static final boolean isDeviceSuspicious() {
        return isEmulator() || isSuRooted();
    }

	public static void setFullscreenMode(Window window,boolean enable) {
	    View decorView = window.getDecorView();
        int currentVisibility = decorView.getSystemUiVisibility();
        if (enable) {
            // -257 is the bitwise complement of 256. Enabling therefore clears that single flag
            // bit while keeping the others, and disabling sets it. Both paths then pass enable on
            // to setDecorFitsSystemWindows.
            decorView.setSystemUiVisibility((-257) & currentVisibility);
        } else {
            decorView.setSystemUiVisibility(256 | currentVisibility);
        }
        window.setDecorFitsSystemWindows(enable);
	}

   public static void setEdgeToEdge(Window window, boolean enable) {
      window.setDecorFitsSystemWindows(enable);
   }

	public static void hideSystemBars(Dialog dialog) {
        // The dialog is made non-cancelable even when it has no window; in that case this is the
        // only change made.
        dialog.setCancelable(false);
        Window window = dialog.getWindow();
        if (window != null) {
            // On API 30 and above, the status and navigation bars are hidden through the insets
            // controller and a swipe shows them temporarily. Older versions set the fixed flag
            // value 5894 on the decor view instead.
            if (Build.VERSION.SDK_INT >= 30) {
                window.setDecorFitsSystemWindows(false);
                WindowInsetsController insetsController = window.getInsetsController();
                if (insetsController != null) {
                    insetsController.hide(WindowInsets.Type.statusBars() | WindowInsets.Type.navigationBars());
                    insetsController.setSystemBarsBehavior(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
                }
            } else {
                window.getDecorView().setSystemUiVisibility(5894);
            }
        }
    }

	public static void setSurroundingText(EditorInfo editorInfo, CharSequence text) {
	    // The start offset 0 places the given text at the beginning of the field's surrounding
	    // text.
	    editorInfo.setInitialSurroundingSubText(text, 0);
	}

	public static void setStateDescription(AccessibilityNodeInfo info, CharSequence text) {
        info.setStateDescription(text);
    }
}
