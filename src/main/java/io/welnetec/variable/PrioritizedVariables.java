/*
 * Reads a setting named by an enum constant's name() through one shared instance. A JVM system
 * property wins over an environment variable of the same name, and the result is null when neither
 * is set.
 */
package io.welnetec.variable;

public class PrioritizedVariables {

  private static final PrioritizedVariables INSTANCE = new PrioritizedVariables();

  protected PrioritizedVariables() {
  }

  public static PrioritizedVariables getInstance() {
    return INSTANCE;
  }

  public String getString(Enum<?> variable) {
    String value = System.getProperty(variable.name());
    return value == null ? System.getenv(variable.name()) : value;
  }
}
