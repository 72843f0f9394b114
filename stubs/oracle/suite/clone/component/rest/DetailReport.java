// Stand-in for the clone service's detail report: one record per artifact, in the order added.
package oracle.suite.clone.component.rest;

import java.util.ArrayList;
import java.util.List;

public class DetailReport {
    private final List<DetailRecord> records = new ArrayList<DetailRecord>();

    public synchronized void addRecord(DetailRecord record) {
        records.add(record);
    }

    public synchronized List<DetailRecord> getRecords() {
        return new ArrayList<DetailRecord>(records);
    }
}
