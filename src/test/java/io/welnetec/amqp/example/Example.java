/*
 * Tracks the arguments still awaited in a synchronized list shared with the consumer callback, and
 * counts them down on a latch sized to the argument count. With no arguments the wait ends at once
 * with status 0.
 */
package io.welnetec.amqp.example;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Publishes each argument through ExampleQueue, prints each as it is received, and exits. */
public class Example {

  public static void main(String[] args) throws InterruptedException {
    List<String> pending = Collections.synchronizedList(new ArrayList<>(List.of(args)));
    CountDownLatch arrivals = new CountDownLatch(args.length);

    ExampleQueue exampleQueue = new ExampleQueue(message -> {
      System.out.println("received: " + message);
      // remove drops only one occurrence, so a repeated argument needs one arrival per copy.
      // Messages not in the list are printed but not counted.
      if (pending.remove(message)) {
        arrivals.countDown();
      }
    });
    exampleQueue.subscribe();
    for (String message : args) {
      exampleQueue.publishMessage(message);
    }

    if (arrivals.await(5, TimeUnit.SECONDS)) {
      System.exit(0);
    }
    System.err.println("not received: " + pending);
    System.exit(1);
  }
}
