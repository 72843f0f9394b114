package oracle.ics.common.threadlocal;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps one map of values per thread, so a value put on a thread is seen only by later calls on
 * that same thread.
 */
public final class ThreadLocalProvider {

  /** Marks the keys of the per-thread map; callers use their own enums. */
  public interface ThreadLocalKey {
  }

  private static final ThreadLocalProvider INSTANCE = new ThreadLocalProvider();

  private final ThreadLocal<Map<ThreadLocalKey, Object>> values =
      ThreadLocal.withInitial(HashMap::new);

  private ThreadLocalProvider() {
  }

  public static ThreadLocalProvider getInstance() {
    return INSTANCE;
  }

  /** Returns the value put on this thread under the key, or null. */
  public Object get(ThreadLocalKey key) {
    return values.get().get(key);
  }

  public void put(ThreadLocalKey key, Object value) {
    values.get().put(key, value);
  }
}
