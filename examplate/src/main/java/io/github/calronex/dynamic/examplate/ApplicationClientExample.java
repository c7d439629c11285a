package io.github.calronex.dynamic.examplate;

import io.github.calronex.dynamic.command.Command;
import io.github.calronex.dynamic.command.DownResult;
import io.github.calronex.dynamic.command.application.ApplicationClient;
import io.github.calronex.dynamic.command.application.ResultHandler;
import io.github.calronex.dynamic.common.JsonUtils;
import io.github.calronex.dynamic.common.netty.ClientProperties;

import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ApplicationClientExample {

    private final static Logger log = LoggerFactory.getLogger(ApplicationClientExample.class);

    public static void main(String[] args) throws InterruptedException {


        ClientProperties clientProperties = new ClientProperties();
        clientProperties.setName("终端1");
        clientProperties.setHost("127.0.0.1");
        // 21101 is the port RouteServerExample gives its CommandServer, so the two examples pair
        // up.
        clientProperties.setPort(21101);

        ApplicationClient applicationClient = new ApplicationClient(clientProperties);
        applicationClient.start();

        // The loop has no exit, so main ends only when sleep throws InterruptedException, which
        // propagates out of main.
        while (true) {

            Command command = new Command();
            command.setDeviceId("1111");
            command.setCommandId("1");
            command.setData(new byte[]{1, 2, 3});

            // The sleep comes before the send, so the first command goes out ten seconds after
            // start.
            TimeUnit.SECONDS.sleep(10);
            applicationClient.sendCmdAsync(command, new ResultHandler() {
                @Override
                public void onMsg(DownResult downResult) {
                    log.info("指令结果:{}", JsonUtils.serialize(downResult));
                }
            });
        }
    }


}
