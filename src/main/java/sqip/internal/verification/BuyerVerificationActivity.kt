/*
 * Runs buyer verification in its own activity. start turns VerificationParameters into JSON with
 * the shared Moshi instance and launches this activity for a result. onCreate posts that JSON on a
 * background thread and stores the raw response body under a success or error extra.
 * onActivityResult is called by the host with the returned intent, parses that extra back into a
 * BuyerVerificationResult and passes it to the callback.
 */
package sqip.internal.verification

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.squareup.moshi.Moshi
import com.squareup.moshi.adapters.PolymorphicJsonAdapterFactory
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import sqip.BuyerAction
import sqip.BuyerVerificationResult
import sqip.BuyerVerificationResult.Error
import sqip.BuyerVerificationResult.Success
import sqip.Callback
import sqip.SquareIdentifier
import sqip.VerificationParameters

/**
 * Posts the verification parameters to the server named by the system property
 * `sqip.verification.url` and returns its answer as the activity result.
 */
class BuyerVerificationActivity : Activity() {

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Throws a NullPointerException if the activity was started without going through start.
    val parameters = intent.getStringExtra(EXTRA_PARAMETERS)!!
    // The request runs off the main thread, where Android forbids network access; only the result
    // delivery goes back to it.
    Thread {
      val result = Intent()
      try {
        // A malformed URL throws MalformedURLException, which is an IOException, so it ends as
        // NO_NETWORK.
        val connection = URL(System.getProperty("sqip.verification.url")).openConnection()
            as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.setRequestProperty("Content-Type", "application/json")
        connection.outputStream.use { it.write(parameters.toByteArray()) }
        // A status outside 2xx, such as the stub's 400 for a blank field, sends the error stream's
        // body under the error extra.
        val success = connection.responseCode in 200..299
        val body = (if (success) connection.inputStream else connection.errorStream)
            .bufferedReader().use { it.readText() }
        result.putExtra(if (success) EXTRA_SUCCESS else EXTRA_ERROR, body)
      } catch (e: IOException) {
        val error = Error(Error.Code.NO_NETWORK, "The verification server could not be reached.",
            e.javaClass.simpleName, e.message.orEmpty())
        result.putExtra(EXTRA_ERROR, moshi.adapter(Error::class.java).toJson(error))
      }
      // Both outcomes use RESULT_OK, and onActivityResult treats a null intent as cancellation.
      runOnUiThread {
        setResult(RESULT_OK, result)
        finish()
      }
    }.start()
  }

  companion object {
    private const val EXTRA_PARAMETERS = "sqip.verification.PARAMETERS"
    private const val EXTRA_SUCCESS = "sqip.verification.SUCCESS"
    private const val EXTRA_ERROR = "sqip.verification.ERROR"

    /**
     * Moshi tries factories in the order they were added, so the polymorphic adapters, which write
     * and read a "type" field naming the subtype, come before the reflective Kotlin factory.
     */
    private val moshi = Moshi.Builder()
        .add(PolymorphicJsonAdapterFactory.of(BuyerAction::class.java, "type")
            .withSubtype(BuyerAction.Charge::class.java, "Charge")
            .withSubtype(BuyerAction.Store::class.java, "Store")
            .withSubtype(BuyerAction.ChargeAndStore::class.java, "ChargeAndStore"))
        .add(PolymorphicJsonAdapterFactory.of(SquareIdentifier::class.java, "type")
            .withSubtype(SquareIdentifier.LocationToken::class.java, "LocationToken"))
        .add(KotlinJsonAdapterFactory())
        .build()

    fun start(activity: Activity, verificationParameters: VerificationParameters, requestCode: Int) {
      val json = moshi.adapter(VerificationParameters::class.java).toJson(verificationParameters)
      val intent = Intent(activity, BuyerVerificationActivity::class.java)
          .putExtra(EXTRA_PARAMETERS, json)
      activity.startActivityForResult(intent, requestCode)
    }

    fun onActivityResult(data: Intent?, callback: Callback<BuyerVerificationResult>) {
      val success = data?.getStringExtra(EXTRA_SUCCESS)
      val result = when {
        data == null -> Error(Error.Code.CANCELED, "The buyer canceled verification.", "", "")
        // The success extra wins; otherwise the error extra must be present or this throws.
        success != null -> moshi.adapter(Success::class.java).fromJson(success)!!
        else -> moshi.adapter(Error::class.java).fromJson(data.getStringExtra(EXTRA_ERROR)!!)!!
      }
      callback.onResult(result)
    }
  }
}
