/*
 * Nouns that open validation messages, printed in lower case, such as argument.
 */
package io.welnetec.validator;

public enum Nouns {
  ARGUMENT,
  METHOD;

  @Override
  public String toString() {
    return name().toLowerCase();
  }
}
