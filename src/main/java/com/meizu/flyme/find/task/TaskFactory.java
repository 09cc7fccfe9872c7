/*
 * Maps 4 to PlaySoundTask, 8192 to VideoResponseTask, and any other type to null, which addTask
 * ignores.
 */
package com.meizu.flyme.find.task;

import com.meizu.flyme.find.info.DeviceBaseInfo;

public class TaskFactory {
    public static BaseTask createTask(int type, long taskId, DeviceBaseInfo device) {
        BaseTask task = null;
        switch (type) {
            case 4:
                task = new PlaySoundTask(taskId, device);
                break;
            case 8192:
                task = new VideoResponseTask(taskId, device);
                break;
        }
        return task;
    }
}
