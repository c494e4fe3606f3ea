/*
 * Supplies a read-only map entry pairing the "x-dead-letter-exchange" queue argument with this
 * exchange's name, captured when getArgument is called.
 */
package io.welnetec.amqp;

import java.util.Map;

public interface AmqpDeadLetterExchange extends AmqpExchange {

  default Map.Entry<String, Object> getArgument() {
    final String name = getName();

    return new Map.Entry<>() {

      @Override
      public String getKey() {
        return "x-dead-letter-exchange";
      }

      @Override
      public Object getValue() {
        return name;
      }

      @Override
      public Object setValue(Object value) {
        throw new UnsupportedOperationException();
      }
    };
  }
}
