package dk.dormevan.one.providers;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

/**
 * Provides a singleton instance of the Bus
 */
public class BusProvider {

  /**
   * ThreadEnforcer.MAIN makes the bus reject posts and registrations made off the main thread.
   */
  private final static Bus BUS = new Bus(ThreadEnforcer.MAIN);

  public static Bus getInstance() {
    return BUS;
  }
}
