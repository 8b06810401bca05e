/*
 * Groups a payment source id, buyer action, Square identifier and contact into read-only
 * properties.
 */
package sqip

class VerificationParameters(
  val paymentSourceId: String,
  val action: BuyerAction,
  val squareIdentifier: SquareIdentifier,
  val contact: Contact
)
