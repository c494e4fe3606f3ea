/*
 * Direct exchange that ExampleQueue returns from getAmqpExchange.
 */
package io.welnetec.amqp.example;

import io.welnetec.amqp.AmqpAbstractDirectExchange;

public class ExampleDirectExchange extends AmqpAbstractDirectExchange {
}
