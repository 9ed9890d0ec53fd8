/*
 * Holds a static error hook for subscription listeners whose body reads none of its arguments, so
 * calls have no effect.
 */
package app.pusher.events;

import com.pusher.client.channel.SubscriptionEventListener;

public final class SubscriptionErrors {

  /**
   * Null arguments are accepted, since none is dereferenced.
   */
  @SuppressWarnings("UnusedDeclaration")
  public static void reportError(final SubscriptionEventListener listener, final String message,
                                 final Exception cause) {
    // Intentionally does nothing.
  }
}
