/*
 * Checks that one Contact.Builder can build repeatedly: equal inputs give equal contacts with
 * equal hash codes, familyName(null) clears the family name, and reordering addressLines makes a
 * contact unequal.
 */
package sqip

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Test

class ContactTest {
  @Test
  fun builderMakesEqualContactsAndClearsFamilyName() {
    val builder = Contact.Builder().familyName("Doe").email("jane@example.com")
        .addressLines(listOf("1 Main St", "Apt 2")).city("Springfield").countryCode(Country.US)
    val first = builder.build("Jane")
    val second = builder.build("Jane")
    assertEquals(first, second)
    assertEquals(first.hashCode(), second.hashCode())

    assertNull(builder.familyName(null).build("Jane").family_name)
    assertNotEquals(first, builder.familyName("Doe").addressLines(listOf("Apt 2", "1 Main St")).build("Jane"))
  }
}
