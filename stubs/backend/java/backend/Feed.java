// Backend stand-in: stands in for the sag devices of a pier. After /eng/sag/listen/prepare it publishes one reading
// per bound device each second (the app's SagRealTimeInfoBean JSON) to the local MQTT broker on the topic handed
// out, until the session expires.
package backend;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import static java.nio.charset.StandardCharsets.UTF_8;

final class Feed implements Runnable {
    static final String HOST = "127.0.0.1";
    static final int SECONDS = 60;
    private static final ScheduledExecutorService EXEC = Executors.newScheduledThreadPool(2, r -> {
        Thread t = new Thread(r, "backend-feed");
        t.setDaemon(true);
        return t;
    });
    private static final Map<String, Feed> RUNNING = new HashMap<>();

    private final String topic;
    private final List<String> macs;
    private final double maxOffset, maxAngle, tempLength;
    private final long until;
    private ScheduledFuture<?> future;
    private MqttClient client;
    private int tick;
    private volatile boolean closed;

    private Feed(Model.Pier p, String topic, long until) {
        this.topic = topic;
        this.macs = new ArrayList<>(p.devices);
        this.maxOffset = p.max_offset;
        this.maxAngle = p.max_angle;
        this.tempLength = p.temp_length;
        this.until = until;
    }

    /** Starts (or restarts) the readings of the pier's bound devices on the topic until the given time. */
    static synchronized void start(Model.Pier p, String topic, long until) {
        Feed old = RUNNING.get(topic);
        if (old != null) old.close();
        Feed f = new Feed(p, topic, until);
        RUNNING.put(topic, f);
        f.future = EXEC.scheduleAtFixedRate(f, 0, 1, TimeUnit.SECONDS);
    }

    static synchronized void stopAll() {
        for (Feed f : new ArrayList<>(RUNNING.values())) f.close();
    }

    @Override
    public synchronized void run() {
        if (!closed && System.currentTimeMillis() > until) close();
        if (closed) {
            try {
                if (client != null) {
                    if (client.isConnected()) client.disconnect(0);
                    client.close();
                }
            } catch (Exception e) {
                // Already gone.
            }
            client = null;
            return;
        }
        try {
            if (client == null) {
                client = new MqttClient("tcp://" + HOST + ":1883", "backend-feed-" + System.nanoTime(), new MemoryPersistence());
            }
            if (!client.isConnected()) {
                MqttConnectOptions o = new MqttConnectOptions();
                o.setConnectionTimeout(2);
                client.connect(o);
            }
            for (int k = 0; k < macs.size(); k++) client.publish(topic, reading(k).getBytes(UTF_8), 0, false);
            tick++;
        } catch (Exception e) {
            // The broker is not reachable yet: try again on the next tick.
        }
    }

    /** Stops the ticks; the client is closed by one more run on the feed's thread. */
    private void close() {
        if (closed) return;
        closed = true;
        future.cancel(false);
        synchronized (Feed.class) {
            RUNNING.remove(topic, this);
        }
        EXEC.execute(this);
    }

    /** One device's reading: points 1-2 on sides 1-4, offsets in mm and angles (x1) in seconds. */
    private String reading(int dev) {
        List<Object> items = new ArrayList<>();
        for (int side = 1; side <= 4; side++) {
            for (int point = 1; point <= 2; point++) {
                double phase = (tick + dev * 7 + side * 3 + point) / 4.0;
                double x0 = 12 + side + 0.3 * Math.sin(phase), y0 = 8 + point + 0.3 * Math.cos(phase);
                double x1 = maxAngle * 0.8 * Math.cos(phase), y1 = maxAngle * 0.5 * Math.sin(phase);
                items.add(Backend.m("side", "" + side, "point", "" + point,
                        "origin_x0", f(x0 + 0.12), "origin_y0", f(y0 + 0.12), "origin_x1", f(x1 + 1.5), "origin_y1", f(y1 + 1.5),
                        "x0", f(x0), "y0", f(y0), "x1", f(x1), "y1", f(y1), "max_angle", f(maxAngle),
                        "sensor_id", macs.get(dev) + "-" + side + point, "offset", f(maxOffset * 0.6 * Math.sin(phase)),
                        "max_offset", f(maxOffset), "template_length", f(tempLength),
                        "temperature", f(20 + 3 * Math.sin(tick / 30.0))));
            }
        }
        return Backend.GSON.toJson(Backend.m("mac", macs.get(dev), "listen_time", Api.now(0), "data", items));
    }

    private static String f(double v) {
        return String.format(Locale.US, "%.2f", v);
    }
}
