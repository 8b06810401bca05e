package sqip

import com.squareup.moshi.JsonClass

/** The result of a successful or unsuccessful buyer verification. */
sealed class BuyerVerificationResult {

  /**
   * The sealed class has only Success and Error, so exactly one of isSuccess and isError is true.
   */
  val isSuccess: Boolean
    get() = this is Success

  val isError: Boolean
    get() = this is Error

  /** The result of a successful buyer verification, which contains a verification token. */
  @JsonClass(generateAdapter = true)
  data class Success internal constructor(
    /** True if the user was challenged. */
    val hasChallengedUser: Boolean,
    /** The buyer verification token. */
    val verificationToken: String
  ) : BuyerVerificationResult()

  /**
   * The result of a failed buyer verification. Contains error messages and codes as well as debug
   * information.
   */
  @JsonClass(generateAdapter = true)
  data class Error internal constructor(
    /**
     * The error code describing the error.
     *
     * @see Code
     */
    val code: Code,
    /** The message describing the error. */
    val message: String,
    /** The server error code used for debugging this issue. */
    val debugCode: String,
    /** The server error message used for debugging this issue. */
    val debugMessage: String
  ) : BuyerVerificationResult() {

    /**
     * Moshi-generated adapters write these constants by name, so renaming one changes the JSON
     * form.
     */
    enum class Code {
      FAILED,
      CANCELED,
      NO_NETWORK,
      USAGE_ERROR,
      UNSUPPORTED_SDK_VERSION
    }
  }

  /** Returns this instance as a [Success] object, throws if this instance is not a [Success]. */
  fun getSuccessValue(): Success =
    this as? Success ?: throw IllegalStateException(
        "Cannot call getSuccessValue() when isSuccess() returns false")

  /** Returns this instance as a [Error] object, throws if this instance is not a [Error]. */
  fun getErrorValue(): Error =
    this as? Error ?: throw IllegalStateException(
        "Cannot call getErrorValue() when isError() returns false")
}
