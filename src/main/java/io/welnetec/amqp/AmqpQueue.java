/*
 * Contract for a queue: its name, routing key, bound exchange and dead-letter exchange.
 */
package io.welnetec.amqp;

import io.welnetec.logging.LoggingMethods;

public interface AmqpQueue extends AmqpConnectionFactoryDependency, LoggingMethods {

  AmqpDeadLetterExchange getAmqpDeadLetterExchange();

  AmqpExchange getAmqpExchange();

  String getName();

  String getRoutingKey();
}
