/*
 * Base for dead-letter exchanges, declared as direct, so dead-lettered messages, which keep their
 * original routing key, reach queues bound with that key.
 */
package io.welnetec.amqp;

import com.rabbitmq.client.BuiltinExchangeType;

public abstract class AmqpAbstractDeadLetterExchange extends AmqpAbstractExchange implements AmqpDeadLetterExchange {

  protected AmqpAbstractDeadLetterExchange() {
    super();
  }

  protected AmqpAbstractDeadLetterExchange(String name) {
    super(name);
  }

  @Override
  public BuiltinExchangeType getBuiltinExchangeType() {
    return BuiltinExchangeType.DIRECT;
  }
}
