/*
 * Contract for an exchange: its broker name and type, plus shared connection and logging helpers.
 */
package io.welnetec.amqp;

import com.rabbitmq.client.BuiltinExchangeType;

import io.welnetec.logging.LoggingMethods;

public interface AmqpExchange extends AmqpConnectionFactoryDependency, LoggingMethods {

  BuiltinExchangeType getBuiltinExchangeType();

  String getName();
}
