// Stand-in for the app server's commonj work API: a unit of work run by a WorkManager.
package commonj.work;

public interface Work extends Runnable {

    void release();

    boolean isDaemon();
}
