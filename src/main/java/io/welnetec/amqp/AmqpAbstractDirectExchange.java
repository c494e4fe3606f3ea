/*
 * Base for exchanges declared as direct, which route a message to each queue whose binding key
 * equals its routing key.
 */
package io.welnetec.amqp;

import com.rabbitmq.client.BuiltinExchangeType;

public abstract class AmqpAbstractDirectExchange extends AmqpAbstractExchange {

  protected AmqpAbstractDirectExchange() {
    super();
  }

  protected AmqpAbstractDirectExchange(String name) {
    super(name);
  }

  @Override
  public BuiltinExchangeType getBuiltinExchangeType() {
    return BuiltinExchangeType.DIRECT;
  }
}
