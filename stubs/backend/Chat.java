// Stands in for the app server's endpoints of chat messages: push to a subscribed receiver, else keep for RELOADMSG.
package backend;

import static backend.Backend.fail;
import static backend.Backend.on;

import com.example.playwithme.config.UrlConfig;

import io.moquette.broker.Server;
import io.moquette.interception.AbstractInterceptHandler;
import io.moquette.interception.messages.InterceptConnectionLostMessage;
import io.moquette.interception.messages.InterceptDisconnectMessage;
import io.moquette.interception.messages.InterceptSubscribeMessage;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class Chat {

    /** the topics each connected MQTT client has subscribed, by client id */
    private static final Map<String, Set<String>> clients = new HashMap<String, Set<String>>();

    static void routes() {
        on(UrlConfig.SEND_CHAT, r -> {
            Store.Account from = r.user();
            Store.Account to = Store.byId(r.p("toMemberId"));
            if (to == null) {
                throw fail("用户不存在");
            }
            if (r.p("content") == null) {
                throw fail("消息不能为空");
            }
            Store.Msg m = new Store.Msg();
            m.id = Store.newId();
            m.type = 1;
            m.content = r.params.get("content");
            m.sendTime = System.currentTimeMillis();
            // the sender as the app addresses members (toMemberId, the session's user id)
            m.account = String.valueOf(from.id);
            m.avatar = from.logoUrl;
            m.nickName = from.nickName;
            // the receiver's own topic, as LogingActivity gives it to MyMqttSet.set_mark
            String topic = to.id + to.mobile;
            if (online(topic)) {
                Backend.publish(topic, Backend.gson.toJson(m));
            } else {
                to.inbox.add(m);
            }
            return null;
        });
    }

    /** Whether a connected push client has subscribed this topic. */
    public static synchronized boolean online(String topic) {
        for (Set<String> topics : clients.values()) {
            if (topics.contains(topic)) {
                return true;
            }
        }
        return false;
    }

    /** Follows the subscriptions of the (new) broker. */
    static synchronized void watch(Server broker) {
        clients.clear();
        broker.addInterceptHandler(new AbstractInterceptHandler() {
            @Override
            public String getID() {
                return "chat";
            }

            @Override
            public void onSubscribe(InterceptSubscribeMessage msg) {
                synchronized (Chat.class) {
                    Set<String> topics = clients.get(msg.getClientID());
                    if (topics == null) {
                        clients.put(msg.getClientID(), topics = new HashSet<String>());
                    }
                    topics.add(msg.getTopicFilter());
                }
            }

            @Override
            public void onDisconnect(InterceptDisconnectMessage msg) {
                gone(msg.getClientID());
            }

            @Override
            public void onConnectionLost(InterceptConnectionLostMessage msg) {
                gone(msg.getClientID());
            }
        });
    }

    private static synchronized void gone(String clientId) {
        clients.remove(clientId);
    }
}
