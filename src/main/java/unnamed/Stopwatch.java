/*
 * Reports whether more than the given number of milliseconds have passed since startTime, which
 * callers set.
 */
package unnamed;

public final class Stopwatch
{
  public long startTime;
  private long currentTime;

public final boolean isElapsed(long duration)
  {
    currentTime = System.currentTimeMillis();
    if ((currentTime - startTime) > duration)
      return true;
    return false;
  }
}
