package sqip

import android.app.Activity
import android.content.Intent
import androidx.annotation.MainThread
import sqip.internal.verification.BuyerVerificationActivity

/**
 * Entry point for buyer verification. Results return through the host activity's onActivityResult.
 */
object BuyerVerification {
  /** A default request code to use for buyer verification. */
  const val DEFAULT_BUYER_VERIFICATION_REQUEST_CODE = 45071

  /**
   * Call this method to verify a customer providing the parameters. This will initialize the buy
   * intent.
   *
   * @param activity the activity which will start an activity for the result
   * @param requestCode the request code that will be provided when an activity result is returned
   */
  @JvmStatic
  @JvmOverloads
  @MainThread
  fun verify(
    activity: Activity,
    verificationParameters: VerificationParameters,
    requestCode: Int = DEFAULT_BUYER_VERIFICATION_REQUEST_CODE
  ) {
    // The host must check this same requestCode in onActivityResult before passing its data to
    // handleActivityResult.
    BuyerVerificationActivity.start(activity, verificationParameters, requestCode)
  }

  /**
   * Call this method to handle an activity result from the buyer verification intent. The callback
   * will be delivered a [BuyerVerificationResult] object.
   *
   * @param data The intent's data parameter in onActivityResult
   */
  @JvmStatic
  @MainThread
  fun handleActivityResult(
    data: Intent?,
    callback: Callback<BuyerVerificationResult>
  ) {
    // A null data intent is passed on unchanged, and BuyerVerificationActivity decides what result
    // it becomes.
    BuyerVerificationActivity.onActivityResult(data, callback)
  }
}
