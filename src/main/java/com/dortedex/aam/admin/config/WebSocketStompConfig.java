/*
 * Turns on STOMP messaging over WebSocket for status notifications. Clients subscribe to /topic
 * destinations, which an in-memory broker serves. Frames they send to /app destinations go to
 * application handlers. Each notification path (clock, devices, scheduler, volumes, devicedetail,
 * testtone) is registered once for plain WebSocket and once with a SockJS fallback. Both
 * registrations are limited to the origins read from configuration. Transport limits cap the size
 * of incoming messages and the buffering and timing of outgoing sends.
 */
package com.dortedex.aam.admin.config;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Configuration;
import org.springframework.messaging.simp.config.MessageBrokerRegistry;
import org.springframework.web.socket.config.annotation.EnableWebSocket;
import org.springframework.web.socket.config.annotation.EnableWebSocketMessageBroker;
import org.springframework.web.socket.config.annotation.StompEndpointRegistry;
import org.springframework.web.socket.config.annotation.WebSocketMessageBrokerConfigurer;
import org.springframework.web.socket.config.annotation.WebSocketTransportRegistration;

@Configuration
@EnableWebSocket
@EnableWebSocketMessageBroker
public class WebSocketStompConfig implements WebSocketMessageBrokerConfigurer {

    /**
     * Spring splits a comma-separated property value into the array, so one value allows a single
     * origin. The property must exist, or startup fails.
     */
    @Value("${status-notification.allowed-origins}")
    private String[] allowedOrigins;

    @Override
    public void configureMessageBroker(MessageBrokerRegistry config) {
        // The simple broker keeps subscriptions in memory, so they are lost on restart and are not
        // shared between instances.
        config.enableSimpleBroker("/topic");
        // A client sending to "/app/x" reaches a handler mapped to "x", never the broker directly.
        config.setApplicationDestinationPrefixes("/app");
    }

    @Override
    public void configureWebSocketTransport(WebSocketTransportRegistration wsTransportRegistration) {
        // 1024 * 1024 = 1,048,576 bytes is the largest incoming STOMP message accepted.
        wsTransportRegistration.setMessageSizeLimit(1024 * 1024);
        wsTransportRegistration.setSendBufferSizeLimit(1024 * 1024);
        // 20000 ms = 20 s. If a send to a slow client exceeds this time or the 1 MiB buffer above,
        // Spring closes that session.
        wsTransportRegistration.setSendTimeLimit(20000);
    }

    @Override
    public void registerStompEndpoints(StompEndpointRegistry registry) {
        // The plain endpoint serves native WebSocket clients, and the SockJS twin on the next line
        // serves clients that need a fallback transport. The same pattern repeats for each path
        // below.
        registry.addEndpoint("/stomp/notification/clock").setAllowedOrigins(allowedOrigins);
        registry.addEndpoint("/stomp/notification/clock").setAllowedOrigins(allowedOrigins).withSockJS();
        registry.addEndpoint("/stomp/notification/devices").setAllowedOrigins(allowedOrigins);
        registry.addEndpoint("/stomp/notification/devices").setAllowedOrigins(allowedOrigins).withSockJS();
        registry.addEndpoint("/stomp/notification/scheduler").setAllowedOrigins(allowedOrigins);
        registry.addEndpoint("/stomp/notification/scheduler").setAllowedOrigins(allowedOrigins).withSockJS();
        registry.addEndpoint("/stomp/notification/volumes").setAllowedOrigins(allowedOrigins);
        registry.addEndpoint("/stomp/notification/volumes").setAllowedOrigins(allowedOrigins).withSockJS();
        registry.addEndpoint("/stomp/notification/devicedetail").setAllowedOrigins(allowedOrigins);
        registry.addEndpoint("/stomp/notification/devicedetail").setAllowedOrigins(allowedOrigins).withSockJS();
        registry.addEndpoint("/stomp/notification/testtone").setAllowedOrigins(allowedOrigins);
        registry.addEndpoint("/stomp/notification/testtone").setAllowedOrigins(allowedOrigins).withSockJS();
    }
}
