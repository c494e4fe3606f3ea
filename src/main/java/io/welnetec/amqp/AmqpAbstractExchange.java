/*
 * Declares an AMQP exchange on the broker once, from the constructor, using settings that
 * subclasses supply through overridable hooks. Construction validates the name and falls back to
 * the concrete class's canonical name. It then opens a short-lived connection and channel,
 * declares the exchange and closes both. A failed declaration surfaces as a RuntimeException from
 * the constructor, so no instance is returned.
 */
package io.welnetec.amqp;

import com.rabbitmq.client.BuiltinExchangeType;
import com.rabbitmq.client.Channel;
import com.rabbitmq.client.Connection;
import com.rabbitmq.client.ConnectionFactory;

import io.welnetec.validator.Nouns;
import io.welnetec.validator.StringValidator;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeoutException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AmqpAbstractExchange implements AmqpExchange {

  private final Logger logger = LoggerFactory.getLogger(getClass());

  private final String name;
  private boolean declared = false;

  protected AmqpAbstractExchange() {
    this(null);
  }

  protected AmqpAbstractExchange(String name) {
    StringValidator.the(Nouns.ARGUMENT, "name", name).allowNull().validate();
    // For example, a subclass io.welnetec.amqp.OrdersExchange built with no name declares an
    // exchange named "io.welnetec.amqp.OrdersExchange".
    this.name = name == null ? getClass().getCanonicalName() : name;
    // Runs before any subclass field initializer or constructor body, so hook overrides such as
    // isDurable or getArguments must not depend on subclass instance fields.
    declareExchange();
  }

  protected void declareExchange() {
    if (!isDeclared()) {
      logClassMethod("declareExchange()");
      Connection connection = null;
      Channel channel = null;
      RuntimeException runtimeException = null;
      try {
        ConnectionFactory connectionFactory = getAmqpConnectionFactory();
        connection = connectionFactory.newConnection();
        channel = connection.createChannel();
        channel.exchangeDeclare(
          getName(),
          getBuiltinExchangeType(),
          isDurable(),
          isAutoDelete(),
          isInternal(),
          getArguments()
        );
      } catch (IOException | TimeoutException exception) {
        // Checked failures from connecting, opening the channel or declaring are held until both
        // resources are closed.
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
      // Close failures are ignored so they cannot replace this error, and declared stays false
      // when it is thrown.
      if (runtimeException != null) {
        throw runtimeException;
      }
      declared = true;
    }
  }

  protected Map<String, Object> getArguments() {
    return Map.of();
  }

  @Override
  public abstract BuiltinExchangeType getBuiltinExchangeType();

  public Logger getLogger() {
    return logger;
  }

  @Override
  public String getName() {
    return name;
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

  protected boolean isInternal() {
    return false;
  }
}
