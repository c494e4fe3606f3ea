/*
 * Base for exchanges declared as headers, which route on message header values instead of the
 * routing key.
 */
package io.welnetec.amqp;

import com.rabbitmq.client.BuiltinExchangeType;

public abstract class AmqpAbstractHeadersExchange extends AmqpAbstractExchange {

  protected AmqpAbstractHeadersExchange() {
    super();
  }

  protected AmqpAbstractHeadersExchange(String name) {
    super(name);
  }

  @Override
  public BuiltinExchangeType getBuiltinExchangeType() {
    return BuiltinExchangeType.HEADERS;
  }
}
