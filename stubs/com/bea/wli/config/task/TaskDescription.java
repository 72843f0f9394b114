// Stand-in for the service bus's task description: the text that names a batch of session tasks.
package com.bea.wli.config.task;

public class TaskDescription {
    private final String description;

    public TaskDescription(String description) {
        this.description = description;
    }
}
