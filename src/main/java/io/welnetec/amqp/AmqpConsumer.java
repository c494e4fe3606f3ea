/*
 * Handles each delivery by decoding the body as UTF-8 and passing it to an AmqpProcessor. It then
 * acknowledges the delivery, or rejects it and rethrows when processing fails. Acknowledging and
 * rejecting happen only in manual-acknowledge mode, the default here.
 */
package io.welnetec.amqp;

import com.rabbitmq.client.AMQP;
import com.rabbitmq.client.Channel;
import com.rabbitmq.client.DefaultConsumer;
import com.rabbitmq.client.Envelope;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class AmqpConsumer extends DefaultConsumer {

  private final AmqpProcessor amqpProcessor;

  public AmqpConsumer(Channel channel, AmqpProcessor amqpProcessor) {
    super(channel);
    this.amqpProcessor = amqpProcessor;
  }

  @Override
  public void handleDelivery(String consumerTag, Envelope envelope, AMQP.BasicProperties basicProperties, byte[] bytes) {
    RuntimeException runtimeException = null;
    long deliveryTag = envelope.getDeliveryTag();
    try {
      String message = getMessage(bytes);
      processMessage(message);
      if (!getAutomaticallyAcknowledge()) {
        getChannel().basicAck(deliveryTag, false);
      }
    } catch (IllegalArgumentException | IllegalStateException illegalException) {
      // IllegalArgumentException and IllegalStateException pass through unchanged; other
      // exceptions, including an IOException from basicAck, are wrapped.
      runtimeException = illegalException;
    } catch (Exception exception) {
      runtimeException = new RuntimeException(exception);
    } finally {
      if (runtimeException != null) {
        if (!getAutomaticallyAcknowledge()) {
          try {
            // With requeue false, the broker drops the message, or sends it to the queue's
            // dead-letter exchange if one is set.
            getChannel().basicReject(deliveryTag, getRequeueMessages());
          } catch (IOException e) {
            // do nothing
          }
        }
        throw runtimeException;
      }
    }
  }

  /**
   * Must match the autoAck flag given to basicConsume, because acking a delivery the broker
   * already counts as acknowledged is a channel error.
   */
  protected boolean getAutomaticallyAcknowledge() {
    return false;
  }

  protected String getMessage(byte[] bytes) {
    return new String(bytes, StandardCharsets.UTF_8);
  }

  protected boolean getRequeueMessages() {
    return false;
  }

  protected void processMessage(String message) {
    amqpProcessor.processMessage(message);
  }
}
