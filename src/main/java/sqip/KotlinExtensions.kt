package sqip

import android.content.Intent

/**
 * Call this method to handle an activity result from the buyer verification intent.
 * You should pass the handling lambda and the intent data `onActivityResult` gave you
 * You should make sure the request code matches the one used during `startActivity`
 *
 * @param data The intent's data parameter in onActivityResult
 */
inline fun BuyerVerification.handleActivityResult(
  data: Intent?,
  crossinline callback: (BuyerVerificationResult) -> Unit
) {
  // Adapts the lambda to Callback. The lambda is crossinline because it runs inside this object,
  // where a non-local return is not allowed.
  BuyerVerification.handleActivityResult(data, object : Callback<BuyerVerificationResult> {
    override fun onResult(result: BuyerVerificationResult) {
      callback(result)
    }
  })
}
