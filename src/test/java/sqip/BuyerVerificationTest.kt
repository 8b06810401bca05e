/*
 * Exercises buyer verification end to end under Robolectric against a local VerificationServer.
 * verify points the system property at the server, starts verification from a host activity,
 * builds the started BuyerVerificationActivity and waits for its background thread to finish it.
 * The tests then decode the result intent through BuyerVerification.handleActivityResult. tearDown
 * stops the server and clears the property after each test.
 */
package sqip

import android.app.Activity
import android.content.Intent
import android.os.Looper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import sqip.BuyerVerificationResult.Error.Code
import sqip.internal.verification.BuyerVerificationActivity
import stubs.VerificationServer

@RunWith(RobolectricTestRunner::class)
class BuyerVerificationTest {
  /**
   * JUnit makes a new instance per test method, so each test gets its own server on a fresh port.
   */
  private val server = VerificationServer()

  @After
  fun tearDown() {
    server.close()
    System.clearProperty("sqip.verification.url")
  }

  private fun parameters(action: BuyerAction, paymentSourceId: String = "cnon:card-nonce") =
    VerificationParameters(paymentSourceId, action, SquareIdentifier.LocationToken("L1"),
        Contact.Builder().city("London").countryCode(Country.GB).build("Jane"))

  /** Runs verification as a host app does and returns the result intent. */
  private fun verify(parameters: VerificationParameters, url: String = server.url): Intent? {
    System.setProperty("sqip.verification.url", url)
    val host = Robolectric.buildActivity(Activity::class.java).setup().get()
    BuyerVerification.verify(host, parameters)
    val started = shadowOf(host).nextStartedActivityForResult
    assertEquals(BuyerVerification.DEFAULT_BUYER_VERIFICATION_REQUEST_CODE, started.requestCode)
    val activity = Robolectric.buildActivity(BuyerVerificationActivity::class.java, started.intent)
        .setup().get()
    // Polls for up to ten seconds because the HTTP call runs on a real thread that the test cannot
    // join.
    val deadline = System.currentTimeMillis() + 10_000
    while (!activity.isFinishing && System.currentTimeMillis() < deadline) {
      Thread.sleep(10)
      // Running the main looper executes the runOnUiThread block that sets the result and finishes
      // the activity.
      shadowOf(Looper.getMainLooper()).idle()
    }
    assertTrue(activity.isFinishing)
    return shadowOf(activity).resultIntent
  }

  private fun resultOf(data: Intent?): BuyerVerificationResult {
    var delivered: BuyerVerificationResult? = null
    BuyerVerification.handleActivityResult(data, object : Callback<BuyerVerificationResult> {
      override fun onResult(result: BuyerVerificationResult) {
        delivered = result
      }
    })
    // Relies on the callback having run before handleActivityResult returned.
    return delivered!!
  }

  @Test
  fun chargeGivesVerificationToken() {
    val data = verify(parameters(BuyerAction.Charge(Money(100, Currency.GBP))))
    var result: BuyerVerificationResult? = null
    BuyerVerification.handleActivityResult(data) { result = it }
    assertTrue(result!!.getSuccessValue().verificationToken.isNotEmpty())
  }

  @Test
  fun errorsComeBackAsErrorResults() {
    // A single space is blank, so the stub answers 400 with code USAGE_ERROR.
    val blank = resultOf(verify(parameters(BuyerAction.Store(), paymentSourceId = " ")))
    assertEquals(Code.USAGE_ERROR, blank.getErrorValue().code)
    // Once closed, the server's port no longer accepts connections, so the post throws an
    // IOException that is reported as NO_NETWORK.
    val closed = VerificationServer().apply { close() }.url
    val offline = resultOf(verify(parameters(BuyerAction.Store()), closed))
    assertEquals(Code.NO_NETWORK, offline.getErrorValue().code)
    val canceled = resultOf(null)
    assertEquals(Code.CANCELED, canceled.getErrorValue().code)

    assertThrows(IllegalStateException::class.java) { canceled.getSuccessValue() }
    assertThrows(IllegalStateException::class.java) {
      BuyerVerificationResult.Success(false, "token").getErrorValue()
    }
  }
}
