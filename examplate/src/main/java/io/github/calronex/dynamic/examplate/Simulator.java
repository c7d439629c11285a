/*
 * Keeps one Netty client Bootstrap, configured once in a static block, and uses it to open TCP
 * connections for the device test code.
 */
package io.github.calronex.dynamic.examplate;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.timeout.IdleStateHandler;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Simulator {
    private static final Logger log = LoggerFactory.getLogger(Simulator.class);
    private static final int CORE = Runtime.getRuntime().availableProcessors();
    private static final Bootstrap bootstrap;

    static {
        // Two event-loop threads per available processor, shared by every channel that connect
        // opens.
        NioEventLoopGroup workGroup = new NioEventLoopGroup(CORE * 2);
        bootstrap = new Bootstrap();
        bootstrap.group(workGroup);
        bootstrap.channel(NioSocketChannel.class);
        bootstrap.option(ChannelOption.TCP_NODELAY, true);
        bootstrap.handler(new ChannelInitializer<SocketChannel>() {
            @Override
            protected void initChannel(SocketChannel channel) {
                // Arguments are reader, writer and all-idle times in seconds. Only all-idle is
                // set, to 900.
                channel.pipeline().addLast(new IdleStateHandler(0, 0, 900));
            }
        });
    }

    public static Channel connect(String host, int port) throws Exception {
        try {
           // sync blocks until the connect completes and rethrows its failure. The failure is
           // logged with host and port, then thrown on.
           return bootstrap.connect(host, port).sync().channel();
        } catch (Exception e) {
            log.error("连接失败" + host + ":" + port);
            throw e;
        }
    }
}
