/*
 * A sealed hierarchy of identifiers, so that `when` checks over its subclasses can be exhaustive.
 */
package sqip

sealed class SquareIdentifier {
  data class LocationToken(val tokenId: String) : SquareIdentifier()
}
