/*
 * Queue with routing key example that publishes and subscribes through one direct exchange and one
 * dead-letter exchange, both shared by every instance. It hands each received message to the
 * AmqpProcessor given at construction.
 */
package io.welnetec.amqp.example;

import io.welnetec.amqp.AmqpAbstractQueue;
import io.welnetec.amqp.AmqpDeadLetterExchange;
import io.welnetec.amqp.AmqpExchange;
import io.welnetec.amqp.AmqpProcessor;
import io.welnetec.amqp.AmqpPublish;
import io.welnetec.amqp.AmqpSubscribe;

public class ExampleQueue extends AmqpAbstractQueue implements AmqpPublish, AmqpSubscribe {

  // static: AmqpAbstractQueue's constructor asks for the exchanges before this class's fields are set
  private static final AmqpExchange AMQP_EXCHANGE = new ExampleDirectExchange();
  private static final AmqpDeadLetterExchange AMQP_DEAD_LETTER_EXCHANGE = new ExampleDeadLetterExchange();

  /**
   * Set only after super() returns, so nothing that the superclass constructor calls may use it.
   */
  private final AmqpProcessor amqpProcessor;

  public ExampleQueue(AmqpProcessor amqpProcessor) {
    super("example");
    this.amqpProcessor = amqpProcessor;
  }

  @Override
  public AmqpDeadLetterExchange getAmqpDeadLetterExchange() {
    return AMQP_DEAD_LETTER_EXCHANGE;
  }

  @Override
  public AmqpExchange getAmqpExchange() {
    return AMQP_EXCHANGE;
  }

  @Override
  public void processMessage(String message) {
    amqpProcessor.processMessage(message);
  }
}
