/*
 * Lets any implementing class log method calls at debug level, through a logger named after its
 * runtime class; logInterfaceMethod also names the declaring type.
 */
package io.welnetec.logging;

import org.slf4j.LoggerFactory;

public interface LoggingMethods {

  default void logClassMethod(String method) {
    LoggerFactory.getLogger(getClass()).debug("{}.{}", getClass().getSimpleName(), method);
  }

  default void logInterfaceMethod(Class<?> type, String method) {
    LoggerFactory.getLogger(getClass()).debug("{}.{} in {}", type.getSimpleName(), method, getClass().getSimpleName());
  }
}
