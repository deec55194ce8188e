/*
 * Shows the alarm's name and what it will play. On save, it sends the typed time to the alarm
 * speaker through setAlarm, together with whichever of the two extras was given. A failure shows
 * the "fail" toast. A success shows the saved toast and finishes the activity. If there is no
 * alarm speaker, or DlnaServiceManager gives no service for it, save does nothing.
 */
package com.galsaza.view.alarm;

import android.app.Activity;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.galsaza.HiFly.R;
import com.galsaza.app.WAApplication;
import com.galsaza.model.alarm.AlarmContextItem;
import com.galsaza.service.DlnaPlayerService;
import com.galsaza.service.DlnaServiceManager;
import com.galsaza.service.callback.ResultCallback;
import com.skin.SkinResources;

import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;

import java.util.Map;

/**
 * Sets an alarm on WAApplication.alarmDevice that plays what it is given: a source
 * ("sourcItemBase") or a preset of the speaker ("presetalarmItem"). The alarm's name is the
 * source's Name, or the alarm name chosen for a preset's slot.
 */
public class AlarmSettingMainActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_setting);
        final SourceItemBase source = (SourceItemBase) getIntent().getSerializableExtra("sourcItemBase");
        final AlarmContextItem preset = (AlarmContextItem) getIntent().getSerializableExtra("presetalarmItem");
        // When the source extra is absent the preset extra must be present. Its slot index minus
        // 17, clamped at 0, picks the name: index 18 gives alarmNames[1], and any index up to 17
        // gives alarmNames[0].
        final String name = source != null ? source.Name : FragAlarmLists.alarmNames[Math.max(0, preset.getPresetIndex() - 17)];
        ((TextView) findViewById(R.id.alarm_name)).setText(name);
        ((TextView) findViewById(R.id.alarm_source)).setText(source != null ? source.Source
                : SkinResources.getString("content_Preset") + " " + preset.getPresetIndex() + ": " + preset.getName());
        final EditText time = findViewById(R.id.alarm_time);
        findViewById(R.id.alarm_save).setOnClickListener(v -> {
            // The service is looked up again on each tap, so a speaker that has gone away by then
            // makes save do nothing.
            DlnaPlayerService service = WAApplication.instance.alarmDevice == null ? null
                    : DlnaServiceManager.getInstance().getService(WAApplication.instance.alarmDevice.uuid);
            if (service == null) return;
            // The source, when present, takes priority over the preset as the alarm's payload; the
            // time text is sent as typed.
            service.setAlarm(name, time.getText().toString(), source != null ? source : preset, new ResultCallback() {
                @Override
                public void onFailure(Throwable t) {
                    WAApplication.instance.showToast(AlarmSettingMainActivity.this, true, SkinResources.getString("fail"));
                }

                @Override
                public void onSuccess(Map map) {
                    WAApplication.instance.showToast(AlarmSettingMainActivity.this, true, SkinResources.getString("playmore_alarm_saved"));
                    // finish is posted to the UI thread because this callback runs on the
                    // request's worker thread.
                    runOnUiThread(AlarmSettingMainActivity.this::finish);
                }
            });
        });
    }
}
