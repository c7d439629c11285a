/*
 * Starts a command server named "command-server" on port 21101, the port the example terminal and
 * application clients connect to.
 */
package io.github.calronex.dynamic.examplate.route;

import io.github.calronex.dynamic.command.server.CommandServer;
import io.github.calronex.dynamic.common.netty.ServerProperties;

public class RouterServerTest {
    public static void main(String[] args) {
        ServerProperties properties = new ServerProperties();
        properties.setName("command-server");
        properties.setPorts(new int[]{21101});
        CommandServer commandServer = new CommandServer(properties);
        commandServer.start();
    }
}
