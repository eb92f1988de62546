package alarms;

import android.app.AlarmManager;
import android.content.Context;

/** Schedules the transport runtime's uploads with AlarmManager; exact picks exact alarms. */
public final class AlarmScheduler {
    public final Context context;
    public final AlarmManager alarmManager;
    public final boolean exact;

    public AlarmScheduler(Context context, boolean exact) {
        this.context = context;
        this.alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        this.exact = exact;
    }
}
