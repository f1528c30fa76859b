/*
 * Tests MyMQTTService against an embedded moquette broker on a free loopback port, which the
 * service finds through the anchor.mqttUri property. A signed-in patient's topic is
 * mq_app_<userId>_1. The broker's intercept handler records each connect's will and each
 * subscription in seen, which the tests poll with waitFor. startSession opens
 * MainFragmentActivity, finds the MyMQTTService start among the queued service starts and runs it
 * by hand. push stores a message with the backend and publishes it retained on the topic, and the
 * message list must then show it unread. Teardown destroys the list, service and shell before
 * stopping the broker.
 */
package com.weldezo.anchor.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.weldezo.anchor.BackendTestBase;
import com.weldezo.anchor.R;
import com.weldezo.anchor.ui.MainFragmentActivity;
import com.weldezo.anchor.ui.person.MessageListActivity;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

import app.notification.NotificationHelper;
import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;
import io.moquette.interception.AbstractInterceptHandler;
import io.moquette.interception.messages.InterceptConnectMessage;
import io.moquette.interception.messages.InterceptSubscribeMessage;

/** MyMQTTService against an embedded broker on loopback: session start, push messages, reconnect. */
@RunWith(RobolectricTestRunner.class)
public class PushMessagesTest extends BackendTestBase {
    private static final String PHONE = "13800000016";
    private Server broker;
    private String brokerUri;
    /**
     * Written on the broker's threads and read on the test thread, hence a CopyOnWriteArrayList.
     */
    private final List<String> seen = new CopyOnWriteArrayList<>();
    private ServiceController<MyMQTTService> service;
    private ActivityController<MainFragmentActivity> shell;
    private ActivityController<MessageListActivity> list;
    /**
     * Set by startSession, which also derives topic from it.
     */
    private int userId;
    private String topic;

    @Before
    public void startBroker() throws Exception {
        String host = InetAddress.getLoopbackAddress().getHostAddress();
        int port;
        // Port 0 asks the OS for a free loopback port; closing the socket releases that port for
        // the broker to bind.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = socket.getLocalPort();
        }
        Properties config = new Properties();
        config.setProperty("host", host);
        config.setProperty("port", String.valueOf(port));
        // Anonymous access lets both the service and the test's sender connect without
        // credentials; with persistence off, retained messages live only as long as this broker.
        config.setProperty("allow_anonymous", "true");
        config.setProperty("persistence_enabled", "false");
        config.setProperty("telemetry_enabled", "false");
        broker = new Server();
        broker.startServer(new MemoryConfig(config), List.of(new AbstractInterceptHandler() {
            @Override
            public String getID() {
                return "test";
            }

            @Override
            public void onConnect(InterceptConnectMessage msg) {
                // Only connections that carry a will are recorded, so these entries come from the
                // service's connection.
                if (msg.isWillFlag()) {
                    seen.add("will " + msg.getWillTopic() + " " + new String(msg.getWillMessage(), StandardCharsets.UTF_8));
                }
            }

            @Override
            public void onSubscribe(InterceptSubscribeMessage msg) {
                seen.add("subscribe " + msg.getTopicFilter());
            }

            @Override
            public void onSessionLoopError(Throwable error) {
            }
        }));
        brokerUri = "tcp://" + host + ":" + port;
        NotificationHelper.manager = null; // cached from an earlier test's application
        System.setProperty("anchor.mqttUri", brokerUri);
    }

    @After
    public void stopBroker() {
        // Only what a test actually created is non-null; the broker is stopped last, after its
        // clients are gone.
        if (list != null) {
            list.destroy();
        }
        if (service != null) {
            service.destroy();
        }
        if (shell != null) {
            shell.destroy();
        }
        broker.stopServer();
        System.clearProperty("anchor.mqttUri");
    }

    /** Signs a patient in and opens the shell; runs the service that the shell starts. */
    private Intent startSession() {
        userId = signInPatient(PHONE, "abc123").getUserId();
        topic = "mq_app_" + userId + "_1";
        shell = Robolectric.buildActivity(MainFragmentActivity.class).setup();
        Application app = RuntimeEnvironment.getApplication();
        Intent started;
        // The shell can start other services first, so queued starts are taken off in order until
        // MyMQTTService is reached.
        do {
            started = shadowOf(app).getNextStartedService();
        } while (!started.getComponent().getClassName().equals(MyMQTTService.class.getName()));
        // Robolectric does not run started services on its own, so the service is built from the
        // intent and given onCreate and onStartCommand (flags 0, start id 1).
        service = Robolectric.buildService(MyMQTTService.class, started).create().startCommand(0, 1);
        // Returns the next queued service start after MyMQTTService; the first test expects
        // CancelNotifiService.
        return shadowOf(app).getNextStartedService();
    }

    private MessageListActivity openMessageList() {
        list = Robolectric.buildActivity(MessageListActivity.class).setup();
        MessageListActivity screen = list.get();
        // A visible empty view means the list has loaded with no messages, so any row that appears
        // later comes from a push.
        waitFor(() -> screen.emptyView.getVisibility() == View.VISIBLE);
        return screen;
    }

    /** Stores a message for the patient, as the server does, and publishes it on the patient's topic. */
    private void push(String text) throws Exception {
        int id = backend.addMessage(PHONE, "会期提醒", text);
        // The payload carries the stored message's id together with its type and text.
        String payload = new Gson().toJson(Map.of("id", id, "messageType", "会期提醒", "message", text));
        // A client id built from the message id keeps each sender separate from the service's own
        // connection.
        MqttClient sender = new MqttClient(brokerUri, "server" + id, new MemoryPersistence());
        sender.connect();
        // Retained (moquette keeps retained messages of qos 1 only), so a later subscription still gets it.
        sender.publish(topic, payload.getBytes(StandardCharsets.UTF_8), 1, true);
        sender.disconnect();
        sender.close();
    }

    /** The first row of the list, laid out, once it shows this text. */
    private static View rowShowing(MessageListActivity screen, String text) {
        RecyclerView rv = screen.recyclerView;
        // RecyclerView creates rows only during layout, so measuring and laying it out at
        // 1080×1920 by hand makes child 0 exist without a real window.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        View row = rv.getChildCount() == 0 ? null : rv.getChildAt(0);
        // Returns null until the first row's content shows the text, so waitFor keeps retrying.
        return row != null && text.contentEquals(((TextView) row.findViewById(R.id.content)).getText()) ? row : null;
    }

    private static void assertShownUnread(MessageListActivity screen, String text) {
        View[] row = new View[1];
        // The one-slot array carries the row out of the lambda, which can capture only effectively
        // final locals.
        waitFor(() -> (row[0] = rowShowing(screen, text)) != null);
        assertEquals(View.VISIBLE, row[0].findViewById(R.id.message_unread_dot).getVisibility());
    }

    @Test
    public void shellStartsServiceThatConnectsWithWillSubscribesAndHidesItsNotification() {
        Intent cancel = startSession();
        assertEquals(CancelNotifiService.class.getName(), cancel.getComponent().getClassName());
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification is posted while the service runs in the foreground, and it has
        // a small icon.
        assertEquals(1, shadowOf(nm).size());
        assertNotNull(shadowOf(service.get()).getLastForegroundNotification().getSmallIcon());
        Robolectric.buildService(CancelNotifiService.class, cancel).create().startCommand(0, 1);
        // Running CancelNotifiService removes that notification and also deletes channel "100".
        assertEquals(0, shadowOf(nm).size());
        assertNull(nm.getNotificationChannel("100"));

        waitFor(() -> seen.contains("subscribe " + topic));
        // A subscription can only follow the CONNECT, so the will entry is already in seen: it
        // targets the patient's topic, with the user id as a quoted string.
        assertTrue(seen.contains("will " + topic + " {\"terminal_uid\":\"" + userId + "\"}"));
    }

    @Test
    public void publishedMessageAppearsUnreadInMessageList() throws Exception {
        startSession();
        MessageListActivity screen = openMessageList();
        push("明天上午九点复诊");
        // The message was published after the list opened, so the row appears through the MQTT
        // delivery rather than the list's first load.
        assertShownUnread(screen, "明天上午九点复诊");
    }

    @Test
    public void droppedConnectionReconnectsAndSubscribesAgain() throws Exception {
        startSession();
        MessageListActivity screen = openMessageList();
        waitFor(() -> seen.contains("subscribe " + topic));
        // Drops the service's connection from the broker side; the loop below waits up to 10 s for
        // the client to report that it is disconnected.
        broker.disconnectClient(broker.listConnectedClients().iterator().next().getClientID());
        long end = System.currentTimeMillis() + 10000;
        while (MyMQTTService.mqttClient.isConnected()) {
            assertTrue(System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
        // Published after the drop and retained, so the message is delivered only once the service
        // reconnects and subscribes again.
        push("连接断开后的消息");
        assertShownUnread(screen, "连接断开后的消息");
    }
}
