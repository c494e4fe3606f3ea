/*
 * Starts a long-lived consumer on the queue. It opens a connection and channel, limits
 * unacknowledged deliveries with basicQos, and registers an AmqpConsumer that hands each message
 * to this object's processMessage. On success subscribe returns and the connection stays open for
 * deliveries. On failure it closes what it opened and throws.
 */
package io.welnetec.amqp;

import com.rabbitmq.client.Channel;
import com.rabbitmq.client.Connection;
import com.rabbitmq.client.ConnectionFactory;

import java.io.IOException;
import java.util.concurrent.TimeoutException;

public interface AmqpSubscribe extends AmqpQueue, AmqpProcessor {

  private AmqpConsumer getAmqpConsumer(Channel channel) {
    // Ties the consumer's acknowledge flag to the one passed to basicConsume; requeueing keeps the
    // consumer's default of false.
    return new AmqpConsumer(channel, this) {

      @Override
      protected boolean getAutomaticallyAcknowledge() {
        return AmqpSubscribe.this.getAutomaticallyAcknowledge();
      }
    };
  }

  default boolean getAutomaticallyAcknowledge() {
    return false;
  }

  /**
   * With the default of 1, the broker sends the next message only after the current one is acked
   * or rejected; in auto-acknowledge mode the limit does not apply.
   */
  default int getPrefetchCount() {
    return 1;
  }

  default void subscribe() {
    logInterfaceMethod(AmqpSubscribe.class, "subscribe()");
    Connection connection = null;
    Channel channel = null;
    RuntimeException runtimeException = null;
    try {
      ConnectionFactory connectionFactory = getAmqpConnectionFactory();
      connection = connectionFactory.newConnection();

      channel = connection.createChannel();
      channel.basicQos(getPrefetchCount());

      AmqpConsumer amqpConsumer = getAmqpConsumer(channel);
      channel.basicConsume(getName(), getAutomaticallyAcknowledge(), amqpConsumer);
    } catch (RuntimeException caughtRuntimeException) {
      runtimeException = caughtRuntimeException;
    } catch (Exception exception) {
      runtimeException = new RuntimeException(exception);
    } finally {
      // the connection stays open for the consumer unless subscribing failed
      if (runtimeException != null) {
        if (channel != null) {
          try {
            channel.close();
          } catch (IOException | TimeoutException e) {
            // do nothing
          }
        }
        if (connection != null) {
          try {
            connection.close();
          } catch (IOException e) {
            // do nothing
          }
        }
        throw runtimeException;
      }
    }
  }
}
