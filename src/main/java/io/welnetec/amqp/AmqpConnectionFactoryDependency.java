/*
 * Gives implementers the shared ConnectionFactory from the AmqpConnectionFactory singleton by
 * default.
 */
package io.welnetec.amqp;

import com.rabbitmq.client.ConnectionFactory;

public interface AmqpConnectionFactoryDependency {

  default ConnectionFactory getAmqpConnectionFactory() {
    return AmqpConnectionFactory.getInstance().getConnectionFactory();
  }
}
