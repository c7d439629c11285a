/*
 * Runs a standalone terminal client by building connection settings for a local command port in
 * main, passing them to a TerminalClient and starting it.
 */
package io.github.calronex.dynamic.examplate;

import io.github.calronex.dynamic.command.terminal.TerminalClient;
import io.github.calronex.dynamic.common.netty.ClientProperties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Starts only a terminal client against command port 21101, with no gateway.
 */
public class TerminalClientExample {
    private static final Logger log = LoggerFactory.getLogger(TerminalClientExample.class);

    public static void main(String[] args) {
        ClientProperties clientProperties = new ClientProperties();
        clientProperties.setName("终端1");
        clientProperties.setHost("127.0.0.1");
        clientProperties.setPort(21101);
        // All three settings are filled in before the properties reach the client's constructor.
        TerminalClient terminalClient = new TerminalClient(clientProperties);
        terminalClient.start();
    }
}
