/*
 * Holds a buyer's contact details as immutable values, created only through Builder, which gathers
 * the optional fields and takes the required given name last, in build. Equality and hashing both
 * use all nine fields, so two contacts built with the same values are equal and hash alike.
 */
package sqip

/**
 * The constructor is private, so Builder.build is the only way to make a Contact.
 */
class Contact private constructor(
  val given_name: String,
  val family_name: String? = null,
  val email: String? = null,
  val phone: String? = null,
  val address_lines: List<String>? = null,
  val city: String? = null,
  val region: String? = null,
  val postal_code: String? = null,
  val country_code: Country? = null
) {

  /**
   * Any non-Contact, including null, is unequal; each field is compared with ==, which handles
   * nulls and compares lists element by element.
   */
  override fun equals(other: Any?): Boolean {
    if (other !is Contact) return false
    return given_name == other.given_name
      && family_name == other.family_name
      && email == other.email
      && phone == other.phone
      && address_lines == other.address_lines
      && city == other.city
      && region == other.region
      && postal_code == other.postal_code
      && country_code == other.country_code
  }

  /**
   * Starts from given_name's hash, then for each later field multiplies by 31 and adds that
   * field's hash, or 0 when null; with only given_name set, the result is its hash times 31^8,
   * wrapping on Int overflow.
   */
  override fun hashCode(): Int {
    var hash = given_name.hashCode()
    hash = 31 * hash + (family_name?.hashCode() ?: 0)
    hash = 31 * hash + (email?.hashCode() ?: 0)
    hash = 31 * hash + (phone?.hashCode() ?: 0)
    hash = 31 * hash + (address_lines?.hashCode() ?: 0)
    hash = 31 * hash + (city?.hashCode() ?: 0)
    hash = 31 * hash + (region?.hashCode() ?: 0)
    hash = 31 * hash + (postal_code?.hashCode() ?: 0)
    hash = 31 * hash + (country_code?.hashCode() ?: 0)
    return hash
  }

  /**
   * Fields start as null and each setter overwrites one and returns the same builder for chaining;
   * only familyName accepts null to clear a field.
   */
  class Builder {
    private var family_name: String? = null
    private var email: String? = null
    private var phone: String? = null
    private var address_lines: List<String>? = null
    private var city: String? = null
    private var region: String? = null
    private var postal_code: String? = null
    private var country_code: Country? = null

    /** Sets the contact's familyName. Setting to null will clear the field. */
    fun familyName(familyName: String?): Builder {
      this.family_name = familyName
      return this
    }

    /** Sets the contact's email. */
    fun email(email: String): Builder {
      this.email = email
      return this
    }

    /** Sets the contact's countryCode. */
    fun countryCode(countryCode: Country): Builder {
      this.country_code = countryCode
      return this
    }

    /** Sets the contact's region. */
    fun region(region: String): Builder {
      this.region = region
      return this
    }

    /** Sets the contact's city. */
    fun city(city: String): Builder {
      this.city = city
      return this
    }

    /** Sets the contact's addressLines. */
    fun addressLines(addressLines: List<String>): Builder {
      this.address_lines = addressLines
      return this
    }

    /** Sets the contact's postalCode. */
    fun postalCode(postalCode: String): Builder {
      this.postal_code = postalCode
      return this
    }

    /** Sets the contact's phone. */
    fun phone(phone: String): Builder {
      this.phone = phone
      return this
    }

    /**
     * The given name is a build argument rather than a setter, so a Contact can't be built without
     * one.
     */
    fun build(given_name: String) = Contact(
      given_name = given_name,
      family_name = family_name,
      email = email,
      phone = phone,
      address_lines = address_lines,
      city = city,
      region = region,
      postal_code = postal_code,
      country_code = country_code
    )
  }
}
