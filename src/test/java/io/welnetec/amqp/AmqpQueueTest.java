/*
 * Runs queue subclasses against a live broker reached through AmqpConnectionFactory. Before each
 * test, declare() builds fresh exchange objects and a TestQueue, and opens a separate connection
 * and channel that the test uses to inspect the broker with basicGet. After each test, delete()
 * removes both queues and both exchanges by their canonical class names. The queues' getters
 * return the static exchange fields, so a change to those fields affects every queue built
 * afterwards, until the next declare().
 */
package io.welnetec.amqp;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.fail;

import com.rabbitmq.client.Channel;
import com.rabbitmq.client.Connection;
import com.rabbitmq.client.GetResponse;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class AmqpQueueTest {

  /**
   * The tests use this key both to publish and to bind their dead-letter queues.
   */
  private static final String ROUTING_KEY = "welnetec-test-key";

  // static: the queue's constructor asks for its exchanges before its own fields are set
  private static AmqpExchange amqpExchange;
  private static AmqpDeadLetterExchange amqpDeadLetterExchange;

  static class TestExchange extends AmqpAbstractDirectExchange {
  }

  static class TestDeadLetterExchange extends AmqpAbstractDeadLetterExchange {
  }

  static class TestQueue extends AmqpAbstractQueue implements AmqpPublish, AmqpSubscribe {

    private final AmqpProcessor amqpProcessor;

    TestQueue(String routingKey, AmqpProcessor amqpProcessor) {
      super(routingKey);
      this.amqpProcessor = amqpProcessor;
    }

    @Override
    public AmqpDeadLetterExchange getAmqpDeadLetterExchange() {
      return amqpDeadLetterExchange;
    }

    @Override
    public AmqpExchange getAmqpExchange() {
      return amqpExchange;
    }

    @Override
    public void processMessage(String message) {
      amqpProcessor.processMessage(message);
    }
  }

  /**
   * A separate class so that it gets a queue of its own, which delete() removes by this class's
   * canonical name.
   */
  static class AutomaticallyAcknowledgedQueue extends TestQueue {

    AutomaticallyAcknowledgedQueue(AmqpProcessor amqpProcessor) {
      super(ROUTING_KEY, amqpProcessor);
    }

    @Override
    public boolean getAutomaticallyAcknowledge() {
      return true;
    }
  }

  private final BlockingQueue<String> processed = new LinkedBlockingQueue<>();
  /**
   * Records each message before throwing, so a test sees a failed message arrive as well as a
   * processed one.
   */
  private final AmqpProcessor failingOnFail = message -> {
    processed.add(message);
    if (message.startsWith("fail")) {
      throw new IllegalStateException("cannot process " + message);
    }
  };
  private TestQueue testQueue;
  private Connection connection;
  private Channel channel;

  @BeforeEach
  void declare() throws Exception {
    // Rebuilt before every test because checksRefuseBlankOrNullArguments sets amqpExchange to
    // null.
    amqpExchange = new TestExchange();
    amqpDeadLetterExchange = new TestDeadLetterExchange();
    testQueue = new TestQueue(ROUTING_KEY, failingOnFail);
    connection = AmqpConnectionFactory.getInstance().getConnectionFactory().newConnection();
    channel = connection.createChannel();
  }

  @AfterEach
  void delete() throws Exception {
    // Opens a fresh channel, since a broker error during the test may have closed the shared one.
    Channel channel = connection.createChannel();
    channel.queueDelete(TestQueue.class.getCanonicalName());
    channel.queueDelete(AutomaticallyAcknowledgedQueue.class.getCanonicalName());
    channel.exchangeDelete(TestExchange.class.getCanonicalName());
    channel.exchangeDelete(TestDeadLetterExchange.class.getCanonicalName());
    connection.close();
  }

  @Test
  void queueIsBoundToItsExchangeAndDeadLettersRejectedMessages() throws Exception {
    // A server-named queue bound to the dead-letter exchange catches whatever the test queue
    // dead-letters.
    String deadLetters = channel.queueDeclare().getQueue();
    channel.queueBind(deadLetters, amqpDeadLetterExchange.getName(), ROUTING_KEY);
    // Published straight to the exchange with no consumer attached, so awaitMessage can take the
    // message with manual acknowledgement.
    channel.basicPublish(amqpExchange.getName(), ROUTING_KEY, null, "rejected".getBytes(UTF_8));

    // Rejecting with requeue false makes the broker dead-letter the message instead of putting it
    // back on the queue.
    channel.basicReject(awaitMessage(testQueue.getName()).getEnvelope().getDeliveryTag(), false);

    assertEquals("rejected", new String(awaitMessage(deadLetters).getBody(), UTF_8));
  }

  @Test
  void publishMessagePutsAPersistentUtf8TextInTheQueue() throws Exception {
    testQueue.publishMessage("grüße");

    GetResponse response = awaitMessage(testQueue.getName());
    assertEquals("grüße", new String(response.getBody(), UTF_8));
    // Delivery mode 2 is the AMQP persistent mode.
    assertEquals(2, response.getProps().getDeliveryMode());
  }

  @Test
  void subscribeAcknowledgesEachMessageAndDeadLettersAFailure() throws Exception {
    String deadLetters = channel.queueDeclare().getQueue();
    channel.queueBind(deadLetters, amqpDeadLetterExchange.getName(), ROUTING_KEY);
    testQueue.subscribe();

    // with a prefetch count of 1, an unacknowledged message holds back the next; a closed channel loses it
    for (String message : List.of("one", "fail", "three")) {
      testQueue.publishMessage(message);
      // poll gives null after 5 seconds with nothing processed, and that null fails the assertion.
      assertEquals(message, processed.poll(5, TimeUnit.SECONDS));
    }
    // The subscriber rejected the failed message, so it reached the dead-letter queue.
    assertEquals("fail", new String(awaitMessage(deadLetters).getBody(), UTF_8));
  }

  @Test
  void subscribeWithAutomaticAcknowledgementNeitherAcknowledgesNorRejects() throws Exception {
    AutomaticallyAcknowledgedQueue automaticallyAcknowledgedQueue = new AutomaticallyAcknowledgedQueue(failingOnFail);
    automaticallyAcknowledgedQueue.subscribe();

    // acknowledging or rejecting a delivery that the broker has already acknowledged closes the channel
    for (String message : List.of("one", "fail", "three")) {
      automaticallyAcknowledgedQueue.publishMessage(message);
      assertEquals(message, processed.poll(5, TimeUnit.SECONDS));
    }
  }

  @Test
  void checksRefuseBlankOrNullArguments() {
    assertThrows(IllegalArgumentException.class, () -> testQueue.publishMessage(" "));
    assertThrows(IllegalArgumentException.class, () -> testQueue.publishMessage(null));
    IllegalArgumentException blank = assertThrows(
      IllegalArgumentException.class, () -> new TestQueue(" ", processed::add));
    assertEquals("argument routingKey must not be blank", blank.getMessage());

    // Makes getAmqpExchange() return null so that the constructor's check fails; declare()
    // restores the field for the next test.
    amqpExchange = null;
    IllegalArgumentException missing = assertThrows(
      IllegalArgumentException.class, () -> new TestQueue(ROUTING_KEY, processed::add));
    assertEquals("method getAmqpExchange() must not be null", missing.getMessage());
  }

  private GetResponse awaitMessage(String queue) throws Exception {
    // Polls up to 50 times, 100 ms apart, for about 5 seconds in all, because basicGet returns
    // null while the queue is empty.
    for (int attempt = 0; attempt < 50; attempt++) {
      GetResponse response = channel.basicGet(queue, false);
      if (response != null) {
        return response;
      }
      Thread.sleep(100);
    }
    // fail always throws; its generic return type only lets it stand as this method's result.
    return fail("no message in " + queue);
  }
}
