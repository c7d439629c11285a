/*
 * Every five seconds, sends a command for device "1000" through an application client on port
 * 21101 and prints each DownResult as JSON.
 */
package io.github.calronex.dynamic.examplate.route;

import io.github.calronex.dynamic.command.Command;
import io.github.calronex.dynamic.command.DownResult;
import io.github.calronex.dynamic.command.application.ApplicationClient;
import io.github.calronex.dynamic.common.JsonUtils;
import io.github.calronex.dynamic.common.netty.ClientProperties;

import java.nio.charset.StandardCharsets;
import java.util.Random;
import java.util.concurrent.TimeUnit;

public class ApplicationTest {
    public static void main(String[] args) throws InterruptedException {
        ClientProperties clientProperties = new ClientProperties();
        clientProperties.setName("终端1");
        clientProperties.setHost("127.0.0.1");
        clientProperties.setPort(21101);
        ApplicationClient applicationClient = new ApplicationClient(clientProperties);
        applicationClient.start();

        Command command = new Command();
        command.setDeviceId("1000");

        // One Command instance is reused, and each round changes only its commandId and data. A
        // fresh Random can give a negative id; for example, -42 gives commandId "-42" and data the
        // UTF-8 bytes of "-42".
        while (true) {
            TimeUnit.SECONDS.sleep(5);
            System.out.println("循环5s");
            command.setCommandId(String.valueOf(new Random().nextInt()));
            command.setData(command.getCommandId().getBytes(StandardCharsets.UTF_8));
            // Passes a limit of 10 seconds in the given TimeUnit.
            DownResult downResult = applicationClient.sendCmdSync(command, 10, TimeUnit.SECONDS);
            System.out.println(JsonUtils.toJsonString(downResult));
        }
    }
}
