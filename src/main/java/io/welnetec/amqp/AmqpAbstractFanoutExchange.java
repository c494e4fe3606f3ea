/*
 * Base for exchanges declared as fanout, which copy each message to every bound queue whatever its
 * routing key.
 */
package io.welnetec.amqp;

import com.rabbitmq.client.BuiltinExchangeType;

public abstract class AmqpAbstractFanoutExchange extends AmqpAbstractExchange {

  protected AmqpAbstractFanoutExchange() {
    super();
  }

  protected AmqpAbstractFanoutExchange(String name) {
    super(name);
  }

  @Override
  public BuiltinExchangeType getBuiltinExchangeType() {
    return BuiltinExchangeType.FANOUT;
  }
}
