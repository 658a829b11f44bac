/*
 * Holds the KYC layout's views, each found by id from root once when the binding is built. inflate
 * uses no parent, so the caller must set root as the content view. A missing id makes construction
 * throw, because the fields are non-null.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.soltetia.network.R

/** The views of activity_kyc. */
class ActivityKycBinding(val root: View) {
    val etName: EditText = root.findViewById(R.id.etName)
    val etDob: EditText = root.findViewById(R.id.etDob)
    val etCnic: EditText = root.findViewById(R.id.etCnic)
    val btnFrontImage: TextView = root.findViewById(R.id.btnFrontImage)
    val btnBackImage: TextView = root.findViewById(R.id.btnBackImage)
    val btnSubmit: LinearLayout = root.findViewById(R.id.btnSubmit)

    companion object {
        fun inflate(inflater: LayoutInflater) = ActivityKycBinding(inflater.inflate(R.layout.activity_kyc, null))
    }
}
