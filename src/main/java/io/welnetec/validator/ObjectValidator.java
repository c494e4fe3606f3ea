/*
 * Checks that one named value is not null and otherwise throws an IllegalArgumentException whose
 * message starts with the noun and name: METHOD with getAmqpExchange() gives "method
 * getAmqpExchange() must not be null".
 */
package io.welnetec.validator;

public class ObjectValidator {

  private final Nouns noun;
  private final String name;
  private final Object value;

  protected ObjectValidator(Nouns noun, String name, Object value) {
    this.noun = noun;
    this.name = name;
    this.value = value;
  }

  public static ObjectValidator the(Nouns noun, String name, Object value) {
    return new ObjectValidator(noun, name, value);
  }

  public void validate() {
    if (value == null) {
      throw new IllegalArgumentException(noun + " " + name + " must not be null");
    }
  }
}
