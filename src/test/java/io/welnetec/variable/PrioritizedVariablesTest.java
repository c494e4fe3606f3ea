/*
 * Checks the lookup order of PrioritizedVariables: a system property first, then the environment,
 * then null.
 */
package io.welnetec.variable;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

class PrioritizedVariablesTest {

  /**
   * The constant names are the keys looked up, so they must match the property and environment
   * names exactly.
   */
  enum Variable {
    AMQP_USERNAME,
    WELNETEC_UNSET_VARIABLE
  }

  @Test
  void aSystemPropertyWinsOverTheEnvironmentAndNeitherGivesNull() {
    PrioritizedVariables prioritizedVariables = PrioritizedVariables.getInstance();
    System.setProperty("AMQP_USERNAME", "property");
    try {
      assertEquals("property", prioritizedVariables.getString(Variable.AMQP_USERNAME));
    } finally {
      // Cleared in finally so that the environment value shows through below and no later test
      // sees a leftover property.
      System.clearProperty("AMQP_USERNAME");
    }
    // the build sets the environment variable for the tests
    assertEquals("guest", prioritizedVariables.getString(Variable.AMQP_USERNAME));
    assertNull(prioritizedVariables.getString(Variable.WELNETEC_UNSET_VARIABLE));
  }
}
