// Stand-in for the app server's commonj work manager: runs each Work on a shared pool of daemon
// threads; daemon (long-lived) Work gets a thread of its own. Pool size: setting ics.workmanager.threads.
package weblogic.jndi;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicInteger;

import commonj.work.Work;
import commonj.work.WorkManager;

class ThreadPoolWorkManager implements WorkManager {

    private final String name;
    private final AtomicInteger count = new AtomicInteger();
    private final ExecutorService pool;

    ThreadPoolWorkManager(String name) {
        this.name = name;
        int threads = Integer.parseInt(WLInitialContextFactory.setting("ics.workmanager.threads", "ICS_WORKMANAGER_THREADS", "4"));
        this.pool = Executors.newFixedThreadPool(threads, this::newThread);
    }

    @Override
    public void schedule(Work work) {
        if (work.isDaemon()) {
            newThread(work).start();
        } else {
            pool.execute(work);
        }
    }

    int getThreads() {
        return ((ThreadPoolExecutor) pool).getMaximumPoolSize();
    }

    void setThreads(int threads) {
        ThreadPoolExecutor executor = (ThreadPoolExecutor) pool;
        executor.setCorePoolSize(Math.min(threads, executor.getMaximumPoolSize()));
        executor.setMaximumPoolSize(threads);
        executor.setCorePoolSize(threads);
    }

    private Thread newThread(Runnable task) {
        Thread thread = new Thread(task, name + "-" + count.incrementAndGet());
        thread.setDaemon(true);
        return thread;
    }
}
