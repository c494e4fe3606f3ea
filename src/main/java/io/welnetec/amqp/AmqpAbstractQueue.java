/*
 * Declares a queue and binds it to an exchange from the constructor, with the queue's dead letters
 * sent to a separate exchange. Construction checks the name and routing key and asks the subclass
 * for both exchanges. It then records the dead-letter exchange's name as the
 * "x-dead-letter-exchange" argument, and declares and binds over a short-lived connection and
 * channel. A failure surfaces as a RuntimeException from the constructor.
 */
package io.welnetec.amqp;

import com.rabbitmq.client.Channel;
import com.rabbitmq.client.Connection;
import com.rabbitmq.client.ConnectionFactory;

import io.welnetec.validator.Nouns;
import io.welnetec.validator.ObjectValidator;
import io.welnetec.validator.StringValidator;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeoutException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AmqpAbstractQueue implements AmqpQueue {

  private final Logger logger = LoggerFactory.getLogger(getClass());

  private final String name;
  private final String routingKey;

  /**
   * Created before the constructor body runs; only entries present when declareQueue runs at the
   * end of the constructor reach the broker.
   */
  protected final Map<String, Object> arguments = new HashMap<>();
  private boolean declared = false;

  protected AmqpAbstractQueue(String routingKey) {
    this(null, routingKey);
  }

  protected AmqpAbstractQueue(String name, String routingKey) {
    StringValidator.the(Nouns.ARGUMENT, "name", name).allowNull().validate();
    StringValidator.the(Nouns.ARGUMENT, "routingKey", routingKey).validate();

    // Both lookups run inside this superclass constructor, before subclass fields are initialized,
    // so implementations must produce their exchanges without relying on those fields.
    ObjectValidator.the(Nouns.METHOD, "getAmqpDeadLetterExchange()", getAmqpDeadLetterExchange()).validate();
    ObjectValidator.the(Nouns.METHOD, "getAmqpExchange()", getAmqpExchange()).validate();

    this.name = name == null ? getClass().getCanonicalName() : name;
    this.routingKey = routingKey;

    // When a consumer rejects a message without requeueing, the broker republishes it to this
    // exchange.
    arguments.put("x-dead-letter-exchange", getAmqpDeadLetterExchange().getName());

    declareQueue();
  }

  protected void declareQueue() {
    if (!isDeclared()) {
      logClassMethod("declareQueue()");
      Connection connection = null;
      Channel channel = null;
      RuntimeException runtimeException = null;
      try {
        ConnectionFactory connectionFactory = getAmqpConnectionFactory();
        connection = connectionFactory.newConnection();
        channel = connection.createChannel();
        channel.queueDeclare(
          getName(),
          isDurable(),
          isExclusive(),
          isAutoDelete(),
          getArguments()
        );
        // Binds with the routing key publishers use; for example, key "orders" on a direct
        // exchange delivers messages published with "orders" to this queue.
        channel.queueBind(getName(), getAmqpExchange().getName(), routingKey);
      } catch (IOException | TimeoutException exception) {
        runtimeException = new RuntimeException(exception);
      } finally {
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
      }
      // Close failures are ignored so this error is the one thrown, and declared stays false.
      if (runtimeException != null) {
        throw runtimeException;
      }
      declared = true;
    }
  }

  protected Map<String, Object> getArguments() {
    // An immutable snapshot, so later changes to arguments do not alter what was passed to
    // queueDeclare.
    return Map.copyOf(arguments);
  }

  public Logger getLogger() {
    return logger;
  }

  @Override
  public String getName() {
    return name;
  }

  @Override
  public String getRoutingKey() {
    return routingKey;
  }

  protected boolean isAutoDelete() {
    return false;
  }

  protected final boolean isDeclared() {
    return declared;
  }

  protected boolean isDurable() {
    return true;
  }

  protected boolean isExclusive() {
    return false;
  }
}
