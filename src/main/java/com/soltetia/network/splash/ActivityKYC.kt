/*
 * Gathers a name, date of birth, CNIC and front and back ID images. It sends them as multipart
 * parts through DepositSubmitCoroutine on the view model's scope. The two pickers fill frontImage
 * and backImage. startKYC validates every input and then sets isSubmitting, which the submit
 * listener checks so that repeated taps do not resend. commonDialogs is created here and closed in
 * onDestroy.
 */
package com.soltetia.network.splash

import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import okhttp3.MultipartBody
import unnamed.ActivityKycBinding
import unnamed.AppContainer
import unnamed.BaseActivity
import unnamed.DepositScope
import unnamed.DepositSubmitCoroutine
import unnamed.DepositViewModel
import unnamed.RetrofitBuilder
import unnamed.StartupFlowLambda
import unnamed.SuspendApiWrapper
import unnamed.ThrowableUtils
import unnamed.imagePart
import unnamed.textPart

/** KYC: name, date of birth, CNIC and both sides of the ID card, sent for review. */
class ActivityKYC : BaseActivity() {

    lateinit var binding: ActivityKycBinding
    lateinit var viewModel: DepositViewModel
    lateinit var commonDialogs: RetrofitBuilder
    /**
     * Blocks a duplicate submit, because the submit listener skips startKYC while this is true.
     */
    var isSubmitting = false
    var frontImage: MultipartBody.Part? = null
    var backImage: MultipartBody.Part? = null

    /**
     * Each picker keeps its own part. A cancelled pick gives a null uri and leaves any earlier
     * image in place.
     */
    private val pickFront = registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) {
            frontImage = imagePart("front_image", uri)
            binding.btnFrontImage.text = "Front image selected"
        }
    }
    private val pickBack = registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) {
            backImage = imagePart("back_image", uri)
            binding.btnBackImage.text = "Back image selected"
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout is inflated with no parent and then set as the content view, so the binding's
        // views are the activity's own.
        binding = ActivityKycBinding.inflate(layoutInflater)
        setContentView(binding.root)

        commonDialogs = RetrofitBuilder(this)
        viewModel = DepositScope(SuspendApiWrapper(AppContainer.createService()), 3)
        lifecycleScope.launch { StartupFlowLambda(3, this@ActivityKYC).invoke(null) }

        binding.btnFrontImage.setOnClickListener { pickFront.launch("image/*") }
        binding.btnBackImage.setOnClickListener { pickBack.launch("image/*") }
        binding.btnSubmit.setOnClickListener { if (!isSubmitting) startKYC() }
    }

    /** Sends the current inputs; also the retry of the no-internet and bot-warning dialogs. */
    fun startKYC() {
        val name = binding.etName.text.toString().trim()
        val dob = binding.etDob.text.toString().trim()
        val cnic = binding.etCnic.text.toString().trim()
        val front = frontImage
        val back = backImage
        // All three texts are trimmed first, so whitespace-only input counts as empty. No format
        // check is made on dob or cnic.
        if (name.isEmpty() || dob.isEmpty() || cnic.isEmpty() || front == null || back == null) {
            ThrowableUtils.showMessage(this, "Fill in every field and pick both images", false)
            return
        }
        isSubmitting = true
        // Uses isClickable rather than isEnabled, so the button stops taking clicks but keeps its
        // enabled look.
        binding.btnSubmit.isClickable = false
        // Runs on the view model's scope, not on this activity's lifecycleScope.
        viewModel.viewModelScope.launch {
            DepositSubmitCoroutine(viewModel, name.textPart(), dob.textPart(), cnic.textPart(), front, back).invoke()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        commonDialogs.dismissAll()
    }
}
