package com.amazon.alexamediaplayer.runtime.ftv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The host's part of the program's start, under Robolectric: the manifest's Application is
 * created, BOOT_COMPLETED is broadcast, then each intent of the input file
 * ({@code -Dstart.input=<file>}), one a line: the action, then {@code key=value} string extras.
 * The host starts the services and activities that the app asks for and prints what happened.
 * It is not part of the plain test run (its name does not end in Test), and runs the real
 * Application class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AMPRuntimeFTV.class)
public class ProgramStart {

    private static final Pattern EXTRA = Pattern.compile("\\s+([A-Za-z_][\\w.]*)=");

    private final Map<String, ServiceController<? extends Service>> services = new LinkedHashMap<>();
    private int logIndex = 0;
    private int startId = 0;

    @Test
    public void start() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        print("application started: " + app.getClass().getName());
        settle();
        deliver(new Intent(Intent.ACTION_BOOT_COMPLETED));
        String input = System.getProperty("start.input");
        if (input != null && !input.isEmpty()) {
            try (BufferedReader reader = new BufferedReader(new FileReader(input))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    line = line.trim();
                    if (!line.isEmpty() && !line.startsWith("#")) {
                        deliver(parse(line));
                    }
                }
            }
        }
        print("running services: " + services.keySet());
    }

    /** "action key=value key2=value2": a value runs up to the next " key=". */
    static Intent parse(String line) {
        Matcher m = EXTRA.matcher(line);
        List<int[]> keys = new ArrayList<>();
        while (m.find()) {
            keys.add(new int[] {m.start(), m.start(1), m.end(1), m.end()});
        }
        Intent intent = new Intent(keys.isEmpty() ? line : line.substring(0, keys.get(0)[0]));
        for (int i = 0; i < keys.size(); i++) {
            int[] k = keys.get(i);
            int end = i + 1 < keys.size() ? keys.get(i + 1)[0] : line.length();
            intent.putExtra(line.substring(k[1], k[2]), line.substring(k[3], end));
        }
        return intent;
    }

    private void deliver(Intent intent) {
        print("broadcast: " + intent.getAction() + (intent.getExtras() == null ? "" : " " + new TreeSet<>(intent.getExtras().keySet())));
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        settle();
    }

    /** Runs the main looper and does what the app asked of the host until nothing is left. */
    private void settle() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowApplication shadowApp = shadowOf(app);
        boolean busy = true;
        while (busy) {
            shadowOf(Looper.getMainLooper()).idle();
            busy = false;
            Intent started;
            while ((started = shadowApp.getNextStartedService()) != null) {
                busy = true;
                startService(started);
            }
            Intent stopped;
            while ((stopped = shadowApp.getNextStoppedService()) != null) {
                busy = true;
                stopService(component(stopped, true));
            }
            for (String name : new ArrayList<>(services.keySet())) {
                if (shadowOf(services.get(name).get()).isStoppedBySelf()) {
                    busy = true;
                    stopService(name);
                }
            }
            Intent activity;
            while ((activity = shadowApp.getNextStartedActivity()) != null) {
                busy = true;
                showActivity(activity);
            }
        }
        printLogs();
    }

    @SuppressWarnings("unchecked")
    private void startService(Intent intent) {
        String name = component(intent, true);
        if (name == null) {
            print("service not found: " + intent);
            return;
        }
        try {
            ServiceController<? extends Service> controller = services.get(name);
            if (controller == null) {
                controller = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create();
                services.put(name, controller);
                print("service created: " + name);
            }
            controller.withIntent(intent).startCommand(0, ++startId);
            print("service started: " + name + " " + intent.getAction());
        } catch (ClassNotFoundException e) {
            print("service class missing: " + name);
        }
    }

    private void stopService(String name) {
        ServiceController<? extends Service> controller = services.remove(name);
        if (controller != null) {
            controller.destroy();
            print("service stopped: " + name);
        }
    }

    @SuppressWarnings("unchecked")
    private void showActivity(Intent intent) {
        String name = component(intent, false);
        if (name == null) {
            print("activity not found: " + intent);
            return;
        }
        try {
            Activity activity = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(name), intent)
                    .setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            List<String> texts = new ArrayList<>();
            collectTexts(activity.getWindow().getDecorView(), texts);
            print("activity shown: " + name + " texts=" + texts);
        } catch (ClassNotFoundException e) {
            print("activity class missing: " + name);
        }
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }

    private static String component(Intent intent, boolean service) {
        ComponentName component = intent.getComponent();
        if (component != null) {
            return component.getClassName();
        }
        Application app = RuntimeEnvironment.getApplication();
        ResolveInfo info = service
                ? app.getPackageManager().resolveService(intent, 0)
                : app.getPackageManager().resolveActivity(intent, 0);
        if (info == null) {
            return null;
        }
        return service ? info.serviceInfo.name : info.activityInfo.name;
    }

    private void printLogs() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        for (; logIndex < logs.size(); logIndex++) {
            ShadowLog.LogItem item = logs.get(logIndex);
            if (item.type >= Log.INFO) {
                print("  log " + "VDIWEA".charAt(Math.max(0, item.type - 2)) + "/" + item.tag + ": " + item.msg);
            }
        }
    }

    private static void print(String line) {
        System.out.println("[start] " + line);
    }
}
