/*
 * Starts a CommandServer named "command-server" listening on port 21101, the port
 * ApplicationClientExample connects to.
 */
package io.github.calronex.dynamic.examplate;

import io.github.calronex.dynamic.command.server.CommandServer;
import io.github.calronex.dynamic.common.netty.ServerProperties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RouteServerExample {

    private final static Logger log = LoggerFactory.getLogger(RouteServerExample.class);

    public static void main(String[] args) {

        ServerProperties properties = new ServerProperties();
        properties.setName("command-server");
        // The port setting takes an array, so several ports could be listed; this example uses
        // one.
        properties.setPorts(new int[]{21101});

        CommandServer commandServer = new CommandServer(properties);
        commandServer.start();
    }

}
