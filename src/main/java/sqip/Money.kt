/*
 * Pairs a payment amount with its currency.
 */
package sqip

data class Money(val amount: Int, val currencyCode: Currency)
