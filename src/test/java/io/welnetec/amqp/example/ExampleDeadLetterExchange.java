/*
 * Dead-letter exchange that ExampleQueue returns from getAmqpDeadLetterExchange.
 */
package io.welnetec.amqp.example;

import io.welnetec.amqp.AmqpAbstractDeadLetterExchange;

public class ExampleDeadLetterExchange extends AmqpAbstractDeadLetterExchange {
}
