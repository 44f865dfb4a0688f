package com.dorleto.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.IBinder;

import com.dorleto.data.TodoRepository;
import com.dorleto.todo.Todo;
import com.dorleto.utils.AlarmHelper;
import com.dorleto.utils.NotificationUtils;

public class InitRemindService extends IntentService {
    public InitRemindService() {
        super("InitRemindService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        startForeground(3333, NotificationUtils.buildRemindNotification());
        TodoRepository repository = TodoRepository.getInstance();

        for (Todo todo : repository.getAllTodos()) {
            if (todo.hasReminder()) {
                AlarmHelper.setAlarm(getApplicationContext(), todo);
            }
        }
        // The foreground notification is removed by ID once the alarms are set, then the service
        // stops.
        NotificationUtils.cancelNotification(3333);
        stopSelf();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
