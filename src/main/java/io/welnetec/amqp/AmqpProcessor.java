/*
 * Callback that receives each decoded message body for application handling.
 */
package io.welnetec.amqp;

public interface AmqpProcessor {

  void processMessage(String message);
}
