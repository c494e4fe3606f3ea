/*
 * Publishes a text message to the queue's exchange with its routing key, inside an AMQP
 * transaction on a fresh connection and channel. The commit returns only once the broker has taken
 * the message. On a checked failure the transaction is rolled back if it was opened, both
 * resources are closed and a RuntimeException is thrown.
 */
package io.welnetec.amqp;

import com.rabbitmq.client.Channel;
import com.rabbitmq.client.Connection;
import com.rabbitmq.client.ConnectionFactory;
import com.rabbitmq.client.MessageProperties;

import io.welnetec.logging.LoggingMethods;
import io.welnetec.validator.Nouns;
import io.welnetec.validator.StringValidator;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeoutException;

public interface AmqpPublish extends AmqpQueue, LoggingMethods {

  default void publishMessage(String message) {
    logInterfaceMethod(AmqpPublish.class, "publishMessage(...)");
    StringValidator.the(Nouns.ARGUMENT, "message", message).validate();

    Connection connection = null;
    Channel channel = null;
    boolean transactionStarted = false;
    RuntimeException runtimeException = null;

    try {
      ConnectionFactory connectionFactory = getAmqpConnectionFactory();

      connection = connectionFactory.newConnection();
      channel = connection.createChannel();

      channel.txSelect();
      // Set only after txSelect succeeds, because txRollback on a channel not in transaction mode
      // fails.
      transactionStarted = true;

      publishMessage(channel, message);

      channel.txCommit();
    } catch (IOException | TimeoutException exception) {
      runtimeException = new RuntimeException(exception);
    } finally {
      if (channel != null) {
        if (runtimeException != null && transactionStarted) {
          try {
            channel.txRollback();
          } catch (IOException e) {
            // do nothing
          }
        }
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
    }
    if (runtimeException != null) {
      throw runtimeException;
    }
  }

  /**
   * Overridable publishing step, called between txSelect and txCommit.
   */
  default void publishMessage(Channel channel, String message) throws IOException {
    byte[] bytes = message.getBytes(StandardCharsets.UTF_8);

    // PERSISTENT_TEXT_PLAIN marks the message persistent with content type text/plain, so a
    // durable queue keeps it across broker restarts.
    channel.basicPublish(
      getAmqpExchange().getName(),
      getRoutingKey(),
      MessageProperties.PERSISTENT_TEXT_PLAIN,
      bytes);
  }
}
