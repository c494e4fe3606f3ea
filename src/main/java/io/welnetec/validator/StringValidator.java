/*
 * Checks a named string. It refuses blank text, and it refuses null unless allowNull() was called
 * first. The null check goes through ObjectValidator, so both validators word the message the same
 * way.
 */
package io.welnetec.validator;

public class StringValidator {

  private final Nouns noun;
  private final String name;
  private final String value;
  private boolean nullAllowed = false;

  protected StringValidator(Nouns noun, String name, String value) {
    this.noun = noun;
    this.name = name;
    this.value = value;
  }

  public static StringValidator the(Nouns noun, String name, String value) {
    return new StringValidator(noun, name, value);
  }

  /**
   * Returns this so the call can be chained between the() and validate().
   */
  public StringValidator allowNull() {
    nullAllowed = true;
    return this;
  }

  public void validate() {
    if (!nullAllowed) {
      ObjectValidator.the(noun, name, value).validate();
    }
    // isBlank covers both empty and whitespace-only text, so " " with ARGUMENT and routingKey
    // gives "argument routingKey must not be blank".
    if (value != null && value.isBlank()) {
      throw new IllegalArgumentException(noun + " " + name + " must not be blank");
    }
  }
}
