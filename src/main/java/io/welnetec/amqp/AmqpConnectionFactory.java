/*
 * Holds one RabbitMQ ConnectionFactory configured from four variables read through
 * PrioritizedVariables, shared by every caller of getInstance. The values are read once when the
 * class initializes. Later changes to those variables do not reach connections made through it.
 */
package io.welnetec.amqp;

import com.rabbitmq.client.ConnectionFactory;
import com.rabbitmq.client.impl.ForgivingExceptionHandler;

import io.welnetec.variable.PrioritizedVariables;

public class AmqpConnectionFactory {

  public enum Variable {
    AMQP_HOST,
    AMQP_PASSWORD,
    AMQP_USERNAME,
    AMQP_VIRTUAL_HOST
  }

  /**
   * Built eagerly at class initialization; getInstance returns only this object.
   */
  private static final AmqpConnectionFactory INSTANCE = new AmqpConnectionFactory();

  private final ConnectionFactory connectionFactory;

  protected AmqpConnectionFactory() {
    String amqpHost = PrioritizedVariables.getInstance().getString(Variable.AMQP_HOST);
    String amqpPassword = PrioritizedVariables.getInstance().getString(Variable.AMQP_PASSWORD);
    String amqpUsername = PrioritizedVariables.getInstance().getString(Variable.AMQP_USERNAME);
    String amqpVirtualHost = PrioritizedVariables.getInstance().getString(Variable.AMQP_VIRTUAL_HOST);

    // Each connection created by callers comes from this factory, so they all share its host,
    // credentials, virtual host and exception handler.
    ConnectionFactory connectionFactory = new ConnectionFactory();

    connectionFactory.setHost(amqpHost);
    connectionFactory.setPassword(amqpPassword);
    connectionFactory.setUsername(amqpUsername);
    connectionFactory.setVirtualHost(amqpVirtualHost);
    // log a consumer's exception and keep its channel open, so that a subscription goes on after a failed message
    connectionFactory.setExceptionHandler(new ForgivingExceptionHandler());

    this.connectionFactory = connectionFactory;
  }

  public ConnectionFactory getConnectionFactory() {
    return connectionFactory;
  }

  public static AmqpConnectionFactory getInstance() {
    return INSTANCE;
  }
}
