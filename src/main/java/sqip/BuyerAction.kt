package sqip

/**
 * The mode that the buyer verification intent should run in.
 */
sealed class BuyerAction {

  /** Charge an amount of money to a buyer's payment instrument. */
  data class Charge(val money: Money) : BuyerAction()

  /** Store a buyer's payment instrument. */
  class Store : BuyerAction() {
    /**
     * Store has no fields, so equality is identity: two separate Store instances are never equal.
     */
    override fun equals(other: Any?): Boolean = this === other
    override fun hashCode(): Int = System.identityHashCode(this)
  }

  /** Charge an amount of money to the buyer's payment instrument and store it. */
  data class ChargeAndStore(val money: Money) : BuyerAction()
}
