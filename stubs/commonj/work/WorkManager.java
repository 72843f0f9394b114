// Stand-in for the app server's commonj work API: runs scheduled Work asynchronously.
package commonj.work;

public interface WorkManager {

    void schedule(Work work);
}
