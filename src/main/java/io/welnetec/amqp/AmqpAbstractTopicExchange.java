/*
 * Base for exchanges declared as topic, which match routing keys against binding patterns using *
 * and # wildcards.
 */
package io.welnetec.amqp;

import com.rabbitmq.client.BuiltinExchangeType;

public abstract class AmqpAbstractTopicExchange extends AmqpAbstractExchange {

  protected AmqpAbstractTopicExchange() {
    super();
  }

  protected AmqpAbstractTopicExchange(String name) {
    super(name);
  }

  @Override
  public BuiltinExchangeType getBuiltinExchangeType() {
    return BuiltinExchangeType.TOPIC;
  }
}
