/*
 * Checks against a live broker that building each kind of exchange subclass declares it on the
 * broker. The test then deletes the exchanges and checks their names and the dead-letter argument.
 */
package io.welnetec.amqp;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.rabbitmq.client.Channel;
import com.rabbitmq.client.Connection;

import java.util.List;

import org.junit.jupiter.api.Test;

class AmqpExchangeTest {

  static class DirectExchange extends AmqpAbstractDirectExchange {
    DirectExchange() {
      super("welnetec-test-direct");
    }
  }

  static class FanoutExchange extends AmqpAbstractFanoutExchange {
  }

  static class TopicExchange extends AmqpAbstractTopicExchange {
  }

  static class HeadersExchange extends AmqpAbstractHeadersExchange {
  }

  static class DeadLetterExchange extends AmqpAbstractDeadLetterExchange {
  }

  @Test
  void constructorsDeclareEachExchangeUnderItsName() throws Exception {
    DeadLetterExchange deadLetterExchange = new DeadLetterExchange();
    List<AmqpExchange> exchanges = List.of(
      new DirectExchange(), new FanoutExchange(), new TopicExchange(), new HeadersExchange(), deadLetterExchange);
    try (Connection connection = AmqpConnectionFactory.getInstance().getConnectionFactory().newConnection()) {
      try {
        // A passive declare fails if the exchange is missing, and a channel error closes the
        // channel, so the cleanup below opens a channel of its own.
        Channel channel = connection.createChannel();
        for (AmqpExchange exchange : exchanges) {
          channel.exchangeDeclarePassive(exchange.getName());
        }
      } finally {
        Channel channel = connection.createChannel();
        for (AmqpExchange exchange : exchanges) {
          channel.exchangeDelete(exchange.getName());
        }
      }
    }
    assertEquals("welnetec-test-direct", exchanges.get(0).getName());
    // An exchange that passes no name to super is named after its class's canonical name.
    assertEquals(FanoutExchange.class.getCanonicalName(), exchanges.get(1).getName());
    // The argument pairs the x-dead-letter-exchange key with the dead-letter exchange's own name.
    assertEquals("x-dead-letter-exchange", deadLetterExchange.getArgument().getKey());
    assertEquals(deadLetterExchange.getName(), deadLetterExchange.getArgument().getValue());
  }
}
